/*
 * Serializes a shape context's drawing data, pictures and container records into one record of
 * type 235, followed by type-60 continuation records when the data exceeds the block size.
 * writeTo(ShapeContext) sizes the output, then streams a header, a block-allocator table, picture
 * records and container bytes through writeData, which spills into new chunk buffers via
 * flushBlock. flushBlock logs each buffer's filled length in blockOffsets, which
 * writeTo(LittleEndianWriter) later uses as record lengths, so the ShapeContext pass must run
 * first.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

import app.sheet.BlobBuffer;

class RecordWriter extends RecordBase {
	private byte[] buffer;

	private int position;

	private int remaining;

	private ShapeContext source;

	private long totalSize;

	private Workbook3 owner;

	private short blockSize;

	ArrayList blockOffsets;

	private ArrayList chunks;

	private ArrayList records;

	RecordWriter(Workbook3 workbook, int overhead) {
		setType(235);
		owner = workbook;
		// Each record body holds at most 8224 - overhead bytes; larger output is split into chunks
		// of that size.
		blockSize = (short) (8224 - overhead);
	}

	private void computeRecordSize() throws Exception {
		// With no pictures, records stays null and totalSize keeps its prior value, 0 for a new
		// writer.
		PictureList drawings = source.pictures;
		if (drawings == null)
			return;
		if (drawings.getCount() == 0)
			return;
		records = new ArrayList();
		for (int drawIndex = 0; drawIndex < drawings.getCount(); drawIndex++) {
			Entry drawing = drawings.getEntry(drawIndex);
			if (drawing.isPicture()) {
				records.add((PictureData) drawing);
			} else {
				records.add(((PictureEntry) drawing).getPicture());
			}
		}
		// sizes are summed as unsigned 32-bit values, each with an 8-byte header
		long recordChildSize = 0L;
		Iterator recordIt = records.iterator();
		while (recordIt.hasNext()) {
			PictureData pictureData = (PictureData) recordIt.next();
			recordChildSize = (recordChildSize & 0xffffffffL)
					+ ((0xffffffffL & pictureData.getRecordSize()) + 8L);
		}
		// E.g. two pictures of 100 and 50 bytes give (108 + 58) + 8 = 174.
		totalSize = ((recordChildSize & 0xffffffffL) + 8L);
	}

	@Override
	void writeTo(LittleEndianWriter byteSink) throws Exception {
		int offset;
		// blockOffsets is null only when no buffer was ever flushed, so the whole data array goes
		// out; otherwise its first entry is the first buffer's filled length.
		if (blockOffsets == null) {
			offset = getLength();
		} else
			offset = ((Integer) blockOffsets.get(0));
		byteSink.writeShort(getType());
		byteSink.writeShort((short) offset);
		byteSink.writeBytes(data, offset);
		if (chunks != null) {
			int index = 0;
			while (index < chunks.size()) {
				byte[] chunk = (byte[]) chunks.get(index);
				index++;
				// Chunk i's length is blockOffsets[i]; the last chunk, if never flushed, is
				// written at its full length.
				int next = ((index >= blockOffsets.size()) ? chunk.length
						: (Integer) blockOffsets.get(index));
				// each further chunk is written as a continuation record
				byteSink.writeUInt16(60);
				byteSink.writeShort((short) next);
				byteSink.writeBytes(chunk, next);
			}
		}
	}

	@Override
	void writeData(byte[] chunk) {
		int srcPos = 0;
		int remainingBytes;
		boolean overflow;
		while (true) {
			remainingBytes = (chunk.length - srcPos);
			// When the chunk is larger than the space left, fill the buffer to its end, flush it
			// and loop on the rest in the next buffer.
			if (remainingBytes > buffer.length - position) {
				remainingBytes = (buffer.length - position);
				overflow = true;
			} else
				overflow = false;
			System.arraycopy(chunk, srcPos, buffer, position, remainingBytes);
			srcPos += remainingBytes;
			if (!overflow)
				break;
			position = buffer.length;
			flushBlock();
		}

		position += remainingBytes;
		// A buffer filled exactly is flushed at once, so the next write starts in a fresh chunk.
		if (position == buffer.length)
			flushBlock();
	}

	ArrayList getChunks() {
		return chunks;
	}

	void writeHeader(BlockAllocator sink) {
		// Its first 24 bytes go straight into buffer; writeTo(ShapeContext) calls it just after
		// its own 8-byte header, while the first buffer still has room.
		buffer[position + 2] = 6;
		buffer[(position + 3)] = -16;
		System.arraycopy(
				ByteCodec.intToBytes(sink.getBlockSize()),
				0, buffer, position + 4, 4);
		position += 8;
		System.arraycopy(ByteCodec.intToBytes(sink
				.getSizeInfo().start), 0, buffer,
				position, 4);
		position += 4;
		System.arraycopy(ByteCodec
				.intToBytes((sink.getBlocks().size() + 1)), 0,
				buffer, position, 4);
		position += 4;
		System.arraycopy(ByteCodec.intToBytes(sink
				.getSizeInfo().end), 0, buffer,
				position, 4);
		position += 4;
		System.arraycopy(ByteCodec.intToBytes(sink
				.getSizeInfo().step), 0, buffer,
				position, 4);
		position += 4;
		Iterator blockIt = sink.getBlocks().iterator();
		while (blockIt.hasNext()) {
			Coordinates block = (Coordinates) blockIt.next();
			System.arraycopy(ByteCodec.intToBytes(block.x), 0,
					buffer, position, 4);
			System.arraycopy(ByteCodec.intToBytes(block.y), 0,
					buffer, position + 4, 4);
			position += 8;
			// Flushes before a block pair would cross the buffer end; e.g. at position 8220 of
			// 8224 the 4 unused bytes go back into remaining and the next pair starts a new chunk.
			if (position == buffer.length || position + 8 > buffer.length) {
				flushBlock();
			}
		}
	}

	void writeTo(ShapeContext shapeCtx) throws Exception {
		source = shapeCtx;
		computeRecordSize();
		// n is the body length; the record adds its 8-byte header, so remaining counts header and
		// body.
		int n = (int) (source.getSize() + (totalSize & 0xffffffffL));
		remaining = (n + 8);
		position = 0;
		// E.g. blockSize 8224 and n 10000: remaining 10008 gives a first buffer of 8224, leaving
		// 1784 for one later chunk.
		if (remaining > blockSize) {
			setLength(blockSize);
			chunks = new ArrayList();
			remaining -= getLength();
		} else {
			setLength((short) remaining);
			remaining = 0;
		}
		data = new byte[getLength()];
		buffer = data;
		buffer[position] = 15;
		buffer[position + 2] = 0;
		buffer[(position + 3)] = -16;
		System.arraycopy(ByteCodec.intToBytes(n), 0, buffer, position + 4, 4);
		position += 8;
		writeHeader(shapeCtx.getBlockAllocator());
		writeRecords();
		ArrayList containerData = source.getExtraRecords();
		Iterator dataIt;
		if (containerData == null || containerData.size() == 0) {

			// default bytes used when the context supplies no records of its own
			byte[] containerBytes = new byte[] {

					51, 0, 11, -16, 18, 0, 0, 0, -65, 0, 8, 0, 8, 0, -127, 1, 9, 0, 0, 8, -64, 1, 64, 0, 0, 8,
					64, 0, 30, -15, 16, 0, 0, 0, 13, 0, 0, 8, 12, 0, 0, 8, 23, 0, 0, 8, -9, 0, 0, 16

			};
			writeData(containerBytes);

		} else {

			dataIt = containerData.iterator();
			while (dataIt.hasNext()) {
				byte[] dataBytes = (byte[]) dataIt.next();
				writeData(dataBytes);
			}

		}
		buffer = null;
	}

	void writeRecords() {
		if (records == null)
			return;
		if (records.size() == 0)
			return;
		byte[] buf = new byte[8];
		System.arraycopy(
				ByteCodec.intToBytes((records.size() << 4) | 15), 0,
				buf, 0, 2);
		buf[2] = 1;
		buf[3] = -16;
		// The container length excludes its own 8-byte header, the one counted in totalSize.
		System.arraycopy(ByteCodec.uintToBytes((totalSize & 0xffffffffL) - 8L),
				0, buf, 4, 4);
		writeData(buf);
		Iterator recordIt = records.iterator();
		while (recordIt.hasNext()) {
			PictureData record = (PictureData) recordIt.next();

			buf = new byte[8 + record.getDataSize()];
			record.writeTo(buf);
			writeData(buf);
			if (record.getImage() != null && record.getImage().getData() != null)
				writeData(record.getImage().getData());
		}
	}

	void flushBlock() {
		// Bytes left unused in a buffer flushed early are added back, so later chunks grow to keep
		// the total capacity.
		if (position < buffer.length)
			remaining += (buffer.length - position);
		if (blockOffsets == null)
			blockOffsets = new ArrayList();
		BlobBuffer.add(blockOffsets, position);
		if (remaining == 0)
			return;
		if (remaining <= blockSize) {
			buffer = new byte[remaining];
			remaining = 0;
		} else {
			buffer = new byte[blockSize];
			remaining -= blockSize;
		}
		BlobBuffer.add(chunks, buffer);
		position = 0;
	}
}
