package com.valvimex;

// Binding variable ids used by the generated bindings.
public class DataBindingIds {
    /**
     * setVariable in the bindings compares incoming variable ids against these values.
     */
    public static final int ALL;
    public static final int FILE;
    public static final int TITLE;
    public static final int VM;

    static{
        ALL = 0;
        FILE = 4;
        TITLE = 8;
        VM = 9;
    }
}
