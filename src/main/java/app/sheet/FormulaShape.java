/*
 * Evaluates shape formulas against a Shape context. Each LiteralValue holds a label and text made
 * of an operator name followed by space-separated operands, and evaluate picks the operator by its
 * position in the operations list. Operands resolve through resolveValue to the context's width or
 * height, an earlier result in a shared map, or a number. evaluateAll runs the adjust values in
 * order, storing each result on its item and in the map so later formulas can use it.
 * evaluate(Object) then reads those stored values back for path coordinates.
 */
package app.sheet;

import java.util.HashMap;
import java.util.Iterator;
import app.text.FontList;

public class FormulaShape extends DataRecord4 {
    /**
     * The switch cases in evaluate follow the positions in this array, so reordering or inserting
     * a name changes which formula runs.
     */
    private static final FontList operations = new FontList(new String[]{"*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin", "sqrt", "tan", "val"});
    private Shape context;
    private String name2;
    private EntryList2 guides;
    private AdjustValueList adjustments;

    FormulaShape(Shape context) {
        this.context = context;
    }

    /**
     * Copies adjust values as new LiteralValue objects built from label and text, and builds
     * guides on this shape's own context, so the copy shares no items with the source.
     */
    void copyFrom(DataRecord4 other) {
        super.copyFrom(other);
        FormulaShape source = (FormulaShape)other;
        if (source.adjustments != null) {
            this.adjustments = new AdjustValueList();
            Iterator iterator = source.adjustments.iterator();

            while(iterator.hasNext()) {
                LiteralValue item = (LiteralValue)iterator.next();
                this.adjustments.addValue(new LiteralValue(item.getLabel(), item.getText()));
            }
        }

        if (source.guides != null) {
            this.guides = new EntryList2(this.context);
            this.guides.clear();
            this.guides.copyEntriesFrom(source.guides);
        }

    }

    boolean isEmpty() {
        return true;
    }

    /**
     * w and h are checked first, so a map entry with either label is never reached; here they are
     * the unrotated width and height.
     */
    double resolveValue(HashMap variables, String token) {
        if ("w".equals(token)) {
            return this.context.getWidth();
        } else if ("h".equals(token)) {
            return this.context.getHeight();
        } else if (variables.get(token) != null) {
            return (Double)variables.get(token);
        } else {
            return ShortMapper.toDouble(token);
        }
    }

    double evaluate(LiteralValue guide, HashMap variables) {
        if (guide.getText() != null) {
            // Each operator reads fixed operand positions, so text with fewer parts than it needs
            // throws ArrayIndexOutOfBoundsException.
            String[] parts = StringCodec.split(guide.getText(), new char[]{' '});
            switch(operations.indexOf(parts[0])) {
                case 0:
                    return this.resolveValue(variables, parts[1]) * this.resolveValue(variables, parts[2]) / this.resolveValue(variables, parts[3]);
                case 1:
                    return this.resolveValue(variables, parts[1]) + this.resolveValue(variables, parts[2]) - this.resolveValue(variables, parts[3]);
                case 2:
                    return (this.resolveValue(variables, parts[1]) + this.resolveValue(variables, parts[2])) / this.resolveValue(variables, parts[3]);
                case 3: {
                    double condition = this.resolveValue(variables, parts[1]);
                    double whenPositive = this.resolveValue(variables, parts[2]);
                    double otherwise = this.resolveValue(variables, parts[3]);
                    // Only a strictly positive condition picks the second operand; zero picks the
                    // third.
                    return condition > 0.0D ? whenPositive : otherwise;
                }
                case 4:
                    return Math.abs(this.resolveValue(variables, parts[1]));
                case 5: {
                    double x = this.resolveValue(variables, parts[1]);
                    double ratio = this.resolveValue(variables, parts[2]) / x;
                    // Gives the angle of atan(second / first) in sixty-thousandths of a degree:
                    // "at2 1 1" gives 45 * 60000 = 2700000.
                    return Math.atan(ratio) * 180.0D / 3.141592653589793D * 60000.0D;
                }
                case 6: {
                    double radius = this.resolveValue(variables, parts[1]);
                    double x = this.resolveValue(variables, parts[2]);
                    double y = this.resolveValue(variables, parts[3]);
                    double ratio = y / x;
                    // "cat2 10 3 4" gives 10 * cos(atan(4 / 3)) = 10 * 0.6 = 6.
                    return radius * Math.cos(Math.atan(ratio));
                }
                case 7:
                    // The angle operand goes straight to Math.cos, so it is taken as radians; sin
                    // and tan below do the same.
                    return this.resolveValue(variables, parts[1]) * Math.cos(this.resolveValue(variables, parts[2]));
                case 8:
                    return Math.max(this.resolveValue(variables, parts[1]), this.resolveValue(variables, parts[2]));
                case 9:
                    return Math.min(this.resolveValue(variables, parts[1]), this.resolveValue(variables, parts[2]));
                case 10: {
                    double x = this.resolveValue(variables, parts[1]);
                    double y = this.resolveValue(variables, parts[2]);
                    double z = this.resolveValue(variables, parts[3]);
                    // Length of a three-part vector: "mod 3 4 0" gives 5.
                    return Math.sqrt(x * x + y * y + z * z);
                }
                case 11: {
                    // pins the second value between the first and the third
                    double lower = this.resolveValue(variables, parts[1]);
                    double value = this.resolveValue(variables, parts[2]);
                    double upper = this.resolveValue(variables, parts[3]);
                    double result = lower;
                    if (!(value < lower)) {
                        if (value > upper) {
                            result = upper;
                        } else {
                            result = value;
                        }
                    }

                    // "pin 0 15 10" gives 10, and "pin 0 -2 10" gives 0.
                    return result;
                }
                case 12: {
                    double radius = this.resolveValue(variables, parts[1]);
                    double x = this.resolveValue(variables, parts[2]);
                    double y = this.resolveValue(variables, parts[3]);
                    double ratio = y / x;
                    // "sat2 10 3 4" gives 10 * sin(atan(4 / 3)) = 8.
                    return radius * Math.sin(Math.atan(ratio));
                }
                case 13:
                    return this.resolveValue(variables, parts[1]) * Math.sin(this.resolveValue(variables, parts[2]));
                case 14:
                    return Math.sqrt(this.resolveValue(variables, parts[1]));
                case 15:
                    return this.resolveValue(variables, parts[1]) * Math.tan(this.resolveValue(variables, parts[2]));
                case 16: {
                    // A plain number or a known label returns unscaled. w, h or any other token
                    // instead becomes a size that is divided by the screen dpi, times 72, then
                    // scaled by emusPerPoint.
                    if (NameValidator.isNumeric(parts[1])) {
                        return ShortMapper.toDouble(parts[1]);
                    }

                    if (variables.get(parts[1]) != null) {
                        return (Double)variables.get(parts[1]);
                    }

                    int size;
                    if ("w".equals(parts[1])) {
                        // On a quarter-turn rotation w and h swap, so w reads the height.
                        if (this.context.isRotatedQuarter()) {
                            size = this.context.getHeight();
                        } else {
                            size = this.context.getWidth();
                        }
                    } else if ("h".equals(parts[1])) {
                        if (!this.context.isRotatedQuarter()) {
                            size = this.context.getHeight();
                        } else {
                            size = this.context.getWidth();
                        }
                    } else {
                        // Any other token uses the smaller side.
                        size = Math.min(this.context.getWidth(), this.context.getHeight());
                    }

                    return (double)size / UnitConverter.getScreenDpi() * 72.0D * CellConstants.emusPerPoint;
                }
                default:
                    break;
            }
        }

        // Null text or an unknown operator name gives 0.
        return 0.0D;
    }

    void setName(String name) {
        this.name2 = name;
    }

    String getName() {
        return this.name2;
    }

    EntryList2 getGuides() {
        return this.guides;
    }

    AdjustValueList getAdjustments() {
        return this.adjustments;
    }

    AdjustValueList ensureAdjustments() {
        if (this.adjustments == null) {
            this.adjustments = new AdjustValueList();
        }

        return this.adjustments;
    }

    /**
     * Both passes share one map, and a label is stored only the first time it appears. A duplicate
     * label therefore keeps its first result, and the second pass sees the first pass's values.
     */
    void evaluateAll() {
        HashMap variables = new HashMap();
        int count = this.ensureAdjustments().getCount();
        if (count > 0) {
            for(int i = 0; i < count; ++i) {
                LiteralValue guide = this.ensureAdjustments().get(i);
                double result = this.evaluate(guide, variables);
                if (variables.get(guide.getLabel()) == null) {
                    variables.put(guide.getLabel(), result);
                }

                // The first pass stores the result truncated to int; the second pass stores the
                // full double.
                guide.setValue((int)result);
            }
        }

        int adjustmentCount = this.ensureAdjustments().getCount();
        if (adjustmentCount != 0) {
            for(int i = 0; i < adjustmentCount; ++i) {
                LiteralValue adjustment = this.ensureAdjustments().get(i);
                double result = this.evaluate(adjustment, variables);
                if (variables.get(adjustment.getLabel()) == null) {
                    variables.put(adjustment.getLabel(), result);
                }

                adjustment.setValue(result);
            }

        }
    }

    /**
     * Created on first use and bound to this shape's context.
     */
    public EntryList2 ensureGuides() {
        if (this.guides == null) {
            this.guides = new EntryList2(this.context);
        }

        return this.guides;
    }


    /**
     * A path coordinate that is not a plain number: the value evaluateAll left on the guide or
     * adjust value of that name, else the token read as w, h or a number.
     */
    double evaluate(Object coordinate) {
        // Labels are matched in list order, so the first adjust value with that label wins; no
        // match falls through to resolveValue with an empty map.
        String token = String.valueOf(coordinate);
        int count = this.ensureAdjustments().getCount();
        for (int i = 0; i < count; ++i) {
            LiteralValue guide = this.ensureAdjustments().get(i);
            if (token.equals(guide.getLabel())) {
                return guide.getValue();
            }
        }
        return this.resolveValue(new HashMap(), token);
    }
}
