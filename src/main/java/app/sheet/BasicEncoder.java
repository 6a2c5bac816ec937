package app.sheet;

/**
 * The formula encoder of the xls stream (TagTreeEncoder outside single mode): a 2-byte length
 * field, and each function argument passed with the operand class the function table gives it.
 */
class BasicEncoder extends FormulaEncoder {

    BasicEncoder(Workbook3 context) {
        super(context);
    }

    /**
     * One class per argument of a function call (FunctionDef.argumentClass); null for operators,
     * names and functions the table does not know, whose arguments all take class 32.
     */
    @Override
    int[] getArgumentClasses(TagNode tag, int requiredClass, int scope) {
        if (tag.getName() == null || tag.getChildren() == null) {
            return null;
        }
        FunctionDef function = FunctionDef.lookup(FunctionDef.normalize(tag.getName()));
        if (function == null) {
            return null;
        }
        int[] classes = new int[tag.getChildren().size()];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = function.argumentClass(i);
        }
        return classes;
    }

    @Override
    boolean usesLongRef() {
        return false;
    }
}
