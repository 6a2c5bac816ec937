package app.sheet;

/**
 * Captions of a pivot table's data field: the summary function's name that stands before
 * " of " and the field's name ("Sum of Sales").
 */
class AddressFormat {

    // Indexed by the data field's function code as the pivot records store it (0 sum .. 10 varp);
    // count and count-numbers read alike.
    private static final String[] FUNCTIONS = {"Sum", "Count", "Average", "Max", "Min", "Product",
            "Count", "StdDev", "StdDevp", "Var", "Varp"};

    static String toLabel(int function) {
        return function >= 0 && function < FUNCTIONS.length ? FUNCTIONS[function] : FUNCTIONS[0];
    }
}
