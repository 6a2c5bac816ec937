/*
 * Collects values with their indexes and turns them into an order of indexes sorted by value. add
 * puts each value into a bucket. Numbers (Integer, Double and DateValue turned into a number) and
 * strings are kept sorted as they are inserted, while booleans and nulls keep arrival order.
 * toIndexArray joins the buckets into an array sized by the number of add calls. With reversed set
 * it lists numbers and strings ascending, then false, true and null; otherwise it lists null, true
 * and false, then strings and numbers descending.
 */
package app.sheet;

import java.util.ArrayList;

class ValueIndex
{
    @SuppressWarnings("unchecked")
    private ArrayList falseIndexes, ints, nullIndexes, slots = null;
    /**
     * Counts every add call and sizes the array returned by toIndexArray.
     */
    private int count;
    private  ArrayList numbers = new ArrayList();
    boolean nullAllowed, reversed;
    private ArrayList strings;

    /**
     * With nulls disallowed the strings list is created up front; addString creates it on demand
     * otherwise.
     */
    ValueIndex(boolean null_allowed, boolean reverse)
    {
        nullAllowed = null_allowed;
        reversed = reverse;
        if (!nullAllowed) strings = new ArrayList();
    }

    /**
     * Insertion sort: the entry goes before the first one strictly greater, so equal values keep
     * arrival order. Adding 3, 1, 3 at indexes 0, 1, 2 gives 1 (index 1), 3 (index 0), 3 (index
     * 2).
     */
    private void addNumber(double value, int index)
    {
        NumericEntry key = new NumericEntry();
        key.value = value;
        key.index = index;
        boolean b = false;
        for (int i = 0; i < numbers.size(); i++)
        {
            if (value < ((NumericEntry)numbers.get(i)).value)
            {
                numbers.add(i, key);
                b = true;
                break;
            }
        }
        if (!b) BlobBuffer.append(numbers, key);
    }

    private void addString(String value, int index)
    {
        if (strings == null) strings = new ArrayList();
        StringEntry key = new StringEntry();
        key.text = value;
        key.index = index;
        boolean b = false;
        for (int i = 0; i < strings.size(); i++)
        {
            // Inserts only when StringCodec.compare returns exactly -1; on any other result the
            // scan moves on, so equal strings keep arrival order.
            if (StringCodec.compare(value, ((StringEntry)strings.get(i)).text) == -1)
            {
                strings.add(i, key);
                b = true;
                break;
            }
        }
        if (!b) BlobBuffer.append(strings, key);
    }

    private void addBoolean(boolean value, int index)
    {
        ArrayList al;
        // True values go to ints and false values to falseIndexes, each in arrival order.
        if (value)
        {
            if (ints == null) ints = new ArrayList();
            al = ints;
        }
        else
        {
            if (falseIndexes == null) falseIndexes = new ArrayList();
            al  = falseIndexes;
        }
        BlobBuffer.append(al, index);
    }

    @SuppressWarnings("unchecked")
    void add(Object value_, int index)
    {
        count++;
        // Without nullAllowed a null is indexed as the number 0.0 and sorts among the numbers.
        if (value_ == null)
        {
            if (nullAllowed)
            {
                if (nullIndexes == null) nullIndexes = new ArrayList();
                BlobBuffer.append(nullIndexes, index);
                return;
            }
            else
            {
                value_ = 0d;
            }
        }
        Class c = value_.getClass();
        double d = 0; String s = null; boolean b = false;
        // The casts show which type each code handles; a value whose type matches no case is not
        // stored in any bucket.
        switch (TypeCodes.codeFor(c))
        {
            case 18: { s = ((String) value_); break; }
            case 9: { d = (Integer) value_; break; }
            case 14: { d = (Double) value_; break; }
            case 3: { b = (Boolean)value_; break; }
            // Dates are turned into numbers, so they sort together with Integer and Double values.
            case 16: { d = ErrorUtil.getNumericValue((DateValue)value_, false); break; }
            default: return;
        }
        // Strings are checked first, then Boolean, and every other handled type is sorted as a
        // number.
        if (s != null) addString(s, index);
        else if (c == Boolean.class) addBoolean(b, index);
        else addNumber(d, index);
    }

    private final class NumericEntry { double value; int index; }
    private final class StringEntry { String text; int index; }
    private final class Slot { int index; }

    int[] toIndexArray()
    {
        // Numbers ascending, strings ascending, false, true, slots, then nulls; for 3, "a", true
        // and null added at indexes 0 to 3 with nulls allowed, this gives 0, 1, 2, 3.
        if (reversed)
        {
            int index = 0, j;
            int[] array = new int[count];
            if (numbers != null)
            {
                for (j = 0; j < numbers.size(); j++)
                {
                    array[index] = ((NumericEntry)(numbers.get(j))).index;
                    index++;
                }
            }
            if (strings != null)
            {
                for (j = 0; j < strings.size(); j++)
                {
                    array[index] = (((StringEntry)strings.get(j)).index);
                    index++;
                }
            }
            if (falseIndexes != null)
            {
                for (j = 0; j < falseIndexes.size(); j++)
                {
                    array[index] = (Integer)(falseIndexes.get(j));
                    index++;
                }
            }
            if (ints != null)
            {
                for (j = 0; j < ints.size(); j++)
                {
                    array[index] = (Integer)(ints.get(j));
                    index++;
                }
            }
            if (slots != null)
            {
                for (j = 0; j < slots.size(); j++)
                {
                    array[index] = ((Slot)(slots.get(j))).index;
                    index++;
                }
            }
            if (nullIndexes != null)
            {
                for (j = 0; j < nullIndexes.size(); j++)
                {
                    array[index] = (Integer)(nullIndexes.get(j));
                    index++;
                }
            }
            return array;
        }
        else
        {
            // Puts the buckets in the opposite order, with slots, strings and numbers walked from
            // the end. The same input gives 3, 2, 1, 0, and equal numbers come out in reverse
            // arrival order.
            int index = 0;
            int[] array = new int[count];
            if (nullIndexes != null)
            {
                for (int j = 0; j < nullIndexes.size(); j++)
                {
                    array[index] = (Integer)(nullIndexes.get(j));
                    index++;
                }
            }
            if (slots != null)
            {
                for (int j = slots.size() - 1; j >= 0; j--)
                {
                    array[index] = ((Slot)(slots.get(j))).index;
                    index++;
                }
            }
            if (ints != null)
            {
                for (int j = 0; j < ints.size(); j++)
                {
                    array[index] = (Integer)(ints.get(j));
                    index++;
                }
            }
            if (falseIndexes != null)
            {
                for (int i = 0; i < falseIndexes.size(); i++)
                {
                    array[index] = (Integer)(falseIndexes.get(i));
                    index++;
                }
            }
            if (strings != null)
            {
                for (int j = strings.size() - 1; j >= 0; j--)
                {
                    array[index] = (((StringEntry)strings.get(j)).index);
                    index++;
                }
            }
            if (numbers != null)
            {
                for (int j = numbers.size() - 1; j >= 0; j--)
                {
                    array[index] = (((NumericEntry)numbers.get(j)).index);
                    index++;
                }
            }
            return array;
        }
    }
}
