/*
 * Reads a chain of 512-byte sectors into the inherited OffsetTable, taking each sector as 128
 * unsigned 32-bit entries, and writes the table back with padding. copyChunks asks
 * CompoundFileSectors.readSectorChain for the sector table described by params, seeks input to
 * each listed sector and appends its entries with addValue. writeTail serializes the held values
 * at input's current position and pads them with marker entries. It then stores the new size in
 * params.sectorCount and records the chain through CompoundFileSectors.writeSectorChain.
 */
package app.sheet;

import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;

class ChunkedCopier extends OffsetTable {
    private ReadSource input;
    private ChainInfo params;

    ChunkedCopier(ReadSource input, ChainInfo params) {
        this.input = input;
        this.params = params;
    }

    boolean copyChunks() throws java.lang.Exception {
        ReadSource input = this.input;
        ChainInfo params = this.params;
        OffsetTable table = CompoundFileSectors.readSectorChain(input, params.sectorCount, params.first, params.count);

        // One 512-byte buffer is reused for every sector, and reader decodes it after its stream
        // is rewound to 0 on each pass.
        byte[] sector = new byte[512];
        DataInput reader = new DataInput(new ByteBufferStream(sector), Encodings.defaultCharset());

        // The mask compares index as an unsigned 32-bit value against sectorCount.
        for (long index = 0L; (index & 4294967295L) < this.params.sectorCount; index += 1L) {
            this.input.seek(SectorUtil.sectorOffset(table.getValue(index), true));

            // A read of zero or fewer bytes ends with false, and entries already appended stay in
            // the table.
            if (this.input.read(sector, 0, 512) <= 0) {
                return false;
            }

            reader.getStream().seek(0L);

            // Each 512-byte sector holds 128 four-byte entries.
            for (int entry = 0; entry < 128; entry++) {
                this.addValue(reader.readUInt32());
            }
        }

        return true;
    }

    void writeTail() throws java.lang.Exception {
        ByteBufferStream buffer = super.writeValues();
        DataOutput writer = new DataOutput(input, Encodings.defaultCharset());

        // The sector number of the current write position becomes the chain start passed to
        // writeSectorChain.
        long position = SectorUtil.offsetToSector(this.input.position(), true);
        int count = this.size();
        // padding is derived from count plus countSectorsNeeded(count, 128), again at 128 entries
        // per sector.
        int padding = SectorStreamIO.countSectorsNeeded(SectorStreamIO.countSectorsNeeded(count, 128) + count, 128);

        this.input.write(buffer.getBuffer(), 0, (int) buffer.length());

        for (int entry = 0; entry < padding; entry++) {
            // Every padding slot gets the same constant 4294967293.
            writer.writeUInt32(4294967293L);
        }

        int total = count + padding;
        int sectors = SectorStreamIO.countSectorsNeeded(total, 128);

        // Past 109 sectors, the excess is counted in groups of 127. For each group, one 4294967293
        // entry and one 4294967292 entry are written, and sectors is recomputed to include those 2
        // × extra entries.
        if (sectors > 109) {
            sectors -= 109;
            int extra = SectorStreamIO.countSectorsNeeded(sectors, 127);

            for (int entry = 0; entry < extra; entry++) {
                writer.writeUInt32(4294967293L);
            }

            for (int entry = 0; entry < extra; entry++) {
                writer.writeUInt32(4294967292L);
            }

            sectors = SectorStreamIO.countSectorsNeeded(total + extra * 2, 128);
        }

        // sectorCount is overwritten so that writeSectorChain and later readers see the new size.
        this.params.sectorCount = sectors;
        // The writer is aligned before the chain is recorded.
        SectorUtil.align(writer);
        CompoundFileSectors.writeSectorChain(this.input, position, sectors, this.params);
    }
}
