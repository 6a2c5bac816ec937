/*
 * Builds a chart record of id 0x1067 that stores a bit mask of a chart group's point indexes. It
 * needs a series in the owner's series list whose chart group is this source, and the point
 * indexes in ascending order. The first two bytes hold the count from that series' chart. Mask
 * bytes follow at offsets 2 to ceil(count/8)+1, and the last four bytes stay zero.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The CellFlagsRecord class, represents cell flags records.
 */
class CellFlagsRecord extends RecordBase {

    CellFlagsRecord(ChartSeriesSource source) {
        super();
        setRecordId(0x1067);
        Series series = null;
        Iterator iterator = source.getOwner().getOwner().getSeriesList().iterator();
        while (iterator.hasNext()) {
            Series object = (Series) iterator.next();
            if (object.getChartGroup() == source) {
                series = object;
                break;
            }
        }
        int maxSeriesIndex = series.getChart().getCount();
        int errorBarStreamSize = (int) Math.ceil(maxSeriesIndex / 8.0);
        setDataSize((short) (errorBarStreamSize + 6));
        data = new byte[getDataSize()];
        System.arraycopy(ByteCodec.toBytes(maxSeriesIndex), 0, data, 0, 2);
        int dataPointIndex = source.getPointIndexes().length - 1;
        int bitCount = 8;
        // Mask bytes fill from the last offset back to 2 while point indexes are walked from last
        // to first, each becoming bit count-index-1. For example, count 10 with indexes {1, 8}
        // gives bit 1 for index 8, so offset 3 is 0x02. Index 1 gives bit 8, which fails the check
        // against 8, so it waits for the next byte. There it passes 16 and gives 0x01 at offset 2.
        for (int k = errorBarStreamSize + 2 - 1; k > 1; k--) {
            ArrayList highBarLevel = new ArrayList();
            // the index carries over between bytes
            for (; dataPointIndex >= 0; dataPointIndex--) {
                int bitNumber = maxSeriesIndex - source.getPointIndexes()[dataPointIndex] - 1;
                if (bitNumber < bitCount) {
                    BlobBuffer.add(highBarLevel, (int) Math.pow(2, (bitNumber % 8)));
                } else {
                    break;
                }
            }
            int errorBarMask = 0;
            for (int i = 0; i < highBarLevel.size(); i++) {
                Integer c = (Integer) highBarLevel.get(i);
                errorBarMask |= c.intValue();
            }

            // Only the first byte of the encoded mask is copied, because bitNumber % 8 keeps each
            // value below 256.
            System.arraycopy(ByteCodec.toBytes(errorBarMask), 0, data, k, 1);
            bitCount += 8;
        }
    }
}
