/*
 * Gathers formatted text into rows of runs. Callers append raw text to the shared text buffer and
 * call flushPending to turn it into a FormatTemplate recorded at the current output length;
 * markInsertion records marks at that length too. finish closes a row, turning the stored
 * positions into offsets taken from srcLen or mirrored about it when reversed, and adds one entry
 * to each per-row list. The getters copy those lists into arrays.
 */
package app.sheet;

import app.sheet.BlobBuffer;
import app.sheet.ValueMath;

import java.util.ArrayList;

class RunCollector {
	/**
	 * rowRuns, rowOffsets, runLengths, runFlags, counts and lengthsOut each gain exactly one
	 * element per finish call, possibly null. The pending lists and deferred are cleared per row,
	 * while indices keeps growing.
	 */
	private ArrayList rowRuns= new ArrayList();
	private ArrayList rowOffsets= new ArrayList();
	private ArrayList runLengths= new ArrayList();
	private ArrayList runFlags= new ArrayList();
	private ArrayList pendingRuns= new ArrayList();
	private ArrayList pendingOffsets= new ArrayList(); // output position of each pending run
	private ArrayList counts= new ArrayList();
	/**
	 * Holds the argument flags of every template flushed so far, across all rows. counts stores
	 * its size at each finish, giving cumulative end positions per row.
	 */
	private ArrayList indices= new ArrayList();
	private ArrayList lengthsOut= new ArrayList();
	private ArrayList deferred= new ArrayList(); // output positions of insertion marks
	private int totalCount= 0;
	private int pendingCount= 0;
	/**
	 * Output length at the end of the previous finish, used to spot a reversed row whose first run
	 * starts exactly there.
	 */
	private int lastLength= 0;
	private FormatSectionParser owner;
	private StringBuilder textBuilder;
	private StringBuilder outBuilder;

	public RunCollector(FormatSectionParser owner, StringBuilder text, StringBuilder out) {
		this.owner= owner;
		this.textBuilder= text;
		this.outBuilder= out;

	}

	// Takes the text accumulated in text buffer to form a run
	public void flushPending() {

		// An empty buffer makes no run, so a second call right after the first adds nothing.
		if (textBuilder.length() < 1)
			return;

		FormatTemplate element= new FormatTemplate(owner, ValueMath.asString(textBuilder));
		textBuilder.setLength(0);
		pendingCount+= element.getLength();
		if (element.getArgFlags() != null) {
			for (int i : element.getArgFlags())
				BlobBuffer.add(indices, i);
		}
		BlobBuffer.add(pendingRuns, element);
		BlobBuffer.add(pendingOffsets, outBuilder.length());
	}

	// For deferred codes
	public void markInsertion(boolean f) {
		// A true mark stores the output length p and a false one stores -p-1, so a false mark at
		// p=0 is still told apart as -1.
		if (f)
			BlobBuffer.add(deferred, outBuilder.length());
		else
			BlobBuffer.add(deferred, -outBuilder.length() - 1);
	}

	public void finish(boolean reverse, int srcLen) {

		// Text still in the buffer becomes the row's last run before the row is closed.
		this.flushPending();

		BlobBuffer.add(runFlags, reverse);
		BlobBuffer.add(runLengths, pendingCount);
		totalCount+= pendingCount;
		pendingCount= 0;
		BlobBuffer.add(counts, indices.size());

		if (pendingRuns.size() > 0) {
			FormatTemplate[] runs= new FormatTemplate[pendingRuns.size()];
			int[] offsets= new int[runs.length];

			for (int i= 0; i < offsets.length; i++) {
				runs[i]= (FormatTemplate) pendingRuns.get(i);
				int offset= (Integer) pendingOffsets.get(i);
				// Forward offsets are taken relative to srcLen, and reversed ones run back from
				// it. With srcLen 10, output position 14 gives 4 forward or -4 reversed.
				offsets[i]= reverse ? srcLen - offset : offset - srcLen;
			}
			// If an offset immediately follows previous run, mark it as to end of run
			if (reverse) {
				// In reverse, the first offset is compared with where the previous row ended;
				// forward, the last offset is compared with the current output end.
				if (offsets[0] == srcLen - lastLength)
					offsets[0]= Integer.MAX_VALUE;
			} else {
				if (offsets[offsets.length - 1] == outBuilder.length() - srcLen)
					offsets[offsets.length - 1]= Integer.MAX_VALUE;
			}

			BlobBuffer.add(rowRuns, runs);
			BlobBuffer.add(rowOffsets, offsets);
			pendingRuns.clear();
			pendingOffsets.clear();

		} else {
			BlobBuffer.add(rowRuns, null);
			BlobBuffer.add(rowOffsets, null);
		}

		// Add any deferred codes
		if (deferred.size() > 0) {
			int[] lengths= new int[deferred.size()];
			for (int i= 0; i < lengths.length; i++) {
				int offset= (Integer) deferred.get(i);
				// A negative entry is decoded to its position, converted like a positive one and
				// encoded again as -(value)-1; reversed positions also lose one. Forward with
				// srcLen 0, a false mark at 5 becomes -6 and a true one 5.
				if (offset < 0) {
					offset= -offset - 1;
					offset= -(reverse ? srcLen - offset - 1 : offset - srcLen);
					offset--;
				} else
					offset= reverse ? srcLen - offset - 1 : offset - srcLen;

				lengths[i]= offset;
			}

			deferred.clear();

			BlobBuffer.add(lengthsOut, lengths);
		} else
			BlobBuffer.add(lengthsOut, null);

		// store last length to mark run offsets that follow immediately
		lastLength= outBuilder.length();
	}

	public StringBuilder getText() {
		return textBuilder;
	}

	public StringBuilder getOutput() {
		return outBuilder;
	}

	public int getCount() {
		return totalCount;
	}

	/**
	 * This and the next three getters return null until finish has run at least once. Rows
	 * finished without runs come back as null entries.
	 */
	public FormatTemplate[][] getRuns() {
		if (rowRuns.size() > 0) {
			FormatTemplate[][] arr= new FormatTemplate[rowRuns.size()][];
			for (int i= 0; i < arr.length; i++)
				if (rowRuns.get(i) != null)
					arr[i]= (FormatTemplate[]) rowRuns.get(i);
			return arr;

		} else
			return null;
	}

	public int[][] getOffsets() {
		if (rowRuns.size() > 0) {
			int[][] arr= new int[rowOffsets.size()][];
			for (int i= 0; i < arr.length; i++)
				if (rowOffsets.get(i) != null)
					arr[i]= (int[]) rowOffsets.get(i);
			return arr;
		} else
			return null;
	}

	public int[] getRunMarks() {

		if (rowRuns.size() > 0) {
			int[] arr= new int[runLengths.size()];
			for (int i= 0; i < arr.length; i++)
				arr[i]= (Integer) runLengths.get(i);
			return arr;
		} else
			return null;
	}

	// indicates run is in reverse order
	public boolean[] getRunFlags() {
		if (rowRuns.size() > 0) {
			boolean[] arr= new boolean[runFlags.size()];
			for (int i= 0; i < arr.length; i++)
				arr[i]= (Boolean) runFlags.get(i);
			return arr;
		} else
			return null;
	}

	public int[] getIndices() {
		if (indices.size() > 0) {
			int[] arr= new int[indices.size()];
			for (int i= 0; i < arr.length; i++)
				arr[i]= (Integer) indices.get(i);
			return arr;
		} else
			return null;
	}

	/**
	 * Checks indices rather than counts, so the result is null whenever no template had argument
	 * flags, even after rows were finished.
	 */
	public int[] getCounts() {
		if (indices.size() > 0) {
			int[] arr= new int[counts.size()];
			for (int i= 0; i < arr.length; i++)
				arr[i]= (Integer) counts.get(i);
			return arr;
		} else
			return null;
	}

	/**
	 * One entry per finish call, which is null for rows without insertion marks.
	 */
	public int[][] getLengths() {
		if (lengthsOut.size() > 0) {
			int[][] arr= new int[lengthsOut.size()][];
			for (int i= 0; i < arr.length; i++)
				if (lengthsOut.get(i) != null)
					arr[i]= (int[]) lengthsOut.get(i);
			return arr;
		} else
			return null;
	}
}
