/*
 * Keeps an ordered list of ColorTransform pairs, an integer key in `first` and an integer value in
 * `second`, stored in the inherited `items`. applyEffects walks the list in order and sends each
 * key to one ColorMath operation, scaling the value by 1/100000, or by 1/60000 for keys 14 and 16.
 * The lookup and update methods scan linearly and act only on the first pair whose key matches.
 * addEntry and appendAll can create duplicate keys, while setValue and mergeFrom update an
 * existing key in place.
 */
package app.sheet;

import java.util.Iterator;

class EffectList extends ListBase {

    @Override
    public Object get(int position) {
        return getEntry( position );
    }

    /**
     * Builds a new pair and appends it without looking for an existing key, so a key can end up
     * twice; the index is count minus one, read after the append.
     */
    int addEntry( int key, int value ) {
        ColorTransform pair = new ColorTransform( key, value );
        BlobBuffer.add( items, pair );
        return getCount() - 1;
    }

    /**
     * Appends the given entry itself rather than building a new pair, and returns its index as
     * count minus one.
     */
    public int appendEntry(ColorTransform entry ) {
        BlobBuffer.add( items, entry );
        return getCount() - 1;
    }

    /**
     * With withAll false only a lightness adjustment from key 0 is applied. Otherwise every pair
     * is applied in list order, each result feeding the next, so reordering entries changes the
     * outcome.
     */
    ArgbColor applyEffects(ArgbColor color, boolean withAll ) {

        if (!withAll) {
          // A missing key 0 reads as 0, giving factor 0.0; a value of 50000 gives 0.5.
          return ColorMath.adjustLightness(color, getValue(0, 0) / 100000.0);
        }

        // "Apply" the changed color values by computing the result.

        for (int i = 0; i < getCount(); i++) {
            // The key picks the operation, and the value becomes a double factor, e.g. 25000 /
            // 100000 = 0.25.
            final ColorTransform pair = getEntry(i);
            switch (pair.first) {

                case 0:
                    color = ColorMath.blendLinear( color, pair.second / 100000.d );
                    break;

                case 1:
                    color = ColorMath.scaleLinearChannels( color, pair.second / 100000.d );
                    break;

                case 2:
                    color = ColorMath.withAlpha (color, pair.second / 100000.d );
                    break;

                case 3:
                    color = ColorMath.screen( color, pair.second / 100000.d );
                    break;

                case 4:
                    color = ColorMath.darken (color, (double)pair.second / 100000.d);
                    break;

                case 5:
                    color = ColorMath.withRedFraction(color, (double)pair.second / 100000.d);
                    break;

                case 6:
                    color = ColorMath.scaleRed(color, (double)pair.second / 100000.d);
                    break;

                case 7:
                    color = ColorMath.shiftRed(color, (double)pair.second / 100000.d);
                    break;

                case 8:
                    color = ColorMath.withGreenFraction(color, pair.second / 100000.d);
                    break;

                case 9:
                    color = ColorMath.scaleGreen(color, (double)pair.second / 100000.d);
                    break;

                case 10:
                    color = ColorMath.shiftGreen(color, (double)pair.second / 100000.d);
                    break;

                case 11:
                    color = ColorMath.withBlueFraction(color, pair.second / 100000.d);
                    break;

                case 12:
                    color = ColorMath.scaleBlue(color, (double)pair.second / 100000.d);
                    break;

                case 13:
                    color = ColorMath.shiftBlue(color, (double)pair.second / 100000.d);
                    break;

                case 14:
                    // Keys 14 and 16 divide by 60000 instead, e.g. 5400000 / 60000 = 90.0.
                    color = ColorMath.withHue(color, (double)pair.second / 60000.d);
                    break;

                case 15:
                    color = ColorMath.scaleHue(color, (double)pair.second / 100000.d);
                    break;

                case 16:
                    color = ColorMath.shiftHue(color, (double)pair.second / 60000.d);
                    break;

                case 17:
                    color = ColorMath.withSaturation(color, (double)pair.second / 100000.d);
                    break;

                case 18:
                    color = ColorMath.scaleSaturation(color, (double)pair.second / 100000.d);
                    break;

                case 19:
                    color = ColorMath.shiftSaturation(color, (double)pair.second / 100000.d);
                    break;

                case 20:
                    color = ColorMath.withLightness(color, (double)pair.second / 100000.d);
                    break;

                case 21:
                    color = ColorMath.scaleLightness(color, (double)pair.second / 100000.d);
                    break;

                case 22:
                    color = ColorMath.shiftLightness(color, (double)pair.second / 100000.d);
                    break;

                case 23:
                    // Keys 23 to 27 ignore the pair's value.
                    color = ColorMath.encodeGamma(color);
                    break;

                case 24:
                    color = ColorMath.decodeGamma(color);
                    break;

                case 25:
                    color = ColorMath.invertHue(color);
                    break;

                case 26:
                    color = ColorMath.toGrayscale(color);
                    break;

                case 27:
                    color = ColorMath.invert( color );
                    break;

                // Keys outside 0 to 27 leave the color unchanged.
                default:
                    break;
            }
        }
        return color;
    }

    public ColorTransform getEntry(int i ) {
        return (ColorTransform) items.get( i );
    }

    /**
     * For each pair of other, overwrites the value of the first pair in this list with the same
     * key, or appends a new pair when none matches. Each entry costs a full scan of this list.
     */
    void mergeFrom( EffectList other) {
        for (int i = 0; i < other.getCount(); i++) {
            final ColorTransform entry = other.getEntry(i);
            boolean replaced = false;
            // Pairs appended earlier in this loop are visible to later searches, so a key repeated
            // in other becomes one entry holding its last value.
            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                ColorTransform pair = (ColorTransform) iterator.next();
                if( pair.first == entry.first ) {
                    pair.second = entry.second;
                    replaced = true;
                    break;
                }
            }
            if( !replaced ) {
                this.addEntry( entry.first, entry.second );
            }
        }
    }

    /**
     * Returns the first pair with the key, or null when none matches.
     */
    ColorTransform findEntry(int key ) {
        for( int index = 0; index < getCount(); index++ ) {
            if( getEntry(index).first == key ) {
                return getEntry( index );
            }
        }
        return null;
    }

    /**
     * Updates the first pair with key k, or appends a new one; unlike addEntry, it returns no
     * index.
     */
    void setValue( int k, int v ) {
        for( int index = 0; index < getCount(); index++ ) {
            if( getEntry( index ).first == k ) {
                getEntry( index ).second = v;
                return;
            }
        }
        ColorTransform pair = new ColorTransform( k, v );
        BlobBuffer.add( items, pair );
    }

    /**
     * Appends every pair of l as a new pair through addEntry, with no check for keys already
     * present.
     */
    void appendAll(EffectList l ) {
        for( int i = 0; i < l.getCount(); i++ ) {
            final ColorTransform entry = l.getEntry( i );
            addEntry( entry.first, entry.second );
        }
    }

    /**
     * Value of the first pair with key k, or d when none matches.
     */
    int getValue( int k, int d ) {
        for( int i = 0; i < getCount(); i++ ) {
            if( getEntry( i ).first == k ) {
                return getEntry( i ).second;
            }
        }
        return d;
    }

    /**
     * The argument is a key, not a position; only the first pair with that key is removed, and a
     * missing key changes nothing.
     */
    void removeEntry( int i ) {
        for( int index = 0; index < getCount(); index++ ) {
            if( getEntry( index ).first == i ) {
                items.remove( index );
                break;
            }
        }
    }

    /**
     * Equal when counts match and each of this list's values equals bl's value for that key. A
     * missing key in bl reads as 0, so {(3,0)} against {(4,7)} counts as equal. With duplicate
     * keys, each one is checked against bl's first match.
     */
    boolean sameAs(EffectList bl ) {
        if( this.getCount() == bl.getCount() ) {
            for (int i = 0; i < this.getCount(); i++) {
                final ColorTransform pair = getEntry(i);
                if (pair.second != bl.getValue(pair.first, 0)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends entry, as appendEntry.
     */
    int add(ColorTransform entry) {
        return appendEntry(entry);
    }
}
