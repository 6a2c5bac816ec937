/*
 * Interns strings in a chained hash table whose bucket count is always mask plus one, a power of
 * two. The hash seed comes from the time of day, so bucket layout differs between instances.
 * intern and internChars run the same hash over the same characters, so a string and an equal
 * character slice find the same entry. Empty or null input returns "" and is never stored.
 */
package app.sheet;

public class StringInterner
{
	private InternNode[] buckets = new InternNode[31 + 1];
	private int          size;
	private int          mask    = 31;
	private int          seed;

	public StringInterner()
	{
		double date = CellRefParser.toSerial(DateValue.now(), false);
		double r = date - (long)(date);
		// The seed is the fractional part of the day in milliseconds. At noon the fraction is 0.5,
		// giving 43,200,000.
		seed = (int)(r * 24 * 3600 * 1000);
	}

	private String insertNode(String s, int r)
	{
		int k = mask & r;
		InternNode j = new InternNode(s, r, buckets[k]);
		buckets[k] = j;
		// Growth happens when the size before the increment equals the mask. With mask 31 that is
		// the 32nd insertion, so the entry count never exceeds the bucket count.
		if(size++ == mask)
			resize();
		return j.value;
	}

	private void resize()
	{
		// The new mask doubles plus one: 31 becomes 63 with 64 buckets. Each node is relinked by
		// its stored hash, so no hash is recomputed.
		int newCap = (mask * 2) + 1;
		InternNode[] tmp = buckets;
		buckets = new InternNode[newCap + 1];
		for(int i = 0; i < tmp.length; ++i)
		{
			InternNode b = tmp[i];
			while(b != null)
			{
				int k = (b.hash & newCap);
				InternNode nx = b.next;
				b.next = buckets[k];
				buckets[k] = b;
				b = nx;
			}
		}
		mask = newCap;
	}

	private static boolean matches(String s, char[] token, int start, int nEl)
	{
		// Checking length first keeps every token index inside the compared slice.
		if(s.length() != nEl)
			return false;
		for(int i = 0; i < s.length(); ++i)
			if(s.charAt(i) != token[start + i])
				return false;
		return true;
	}

	public String intern(String s)
	{
		int nEl;
		if((s == null) || ((nEl = s.length()) <= 0))
			return "";
		int x = nEl + seed; //hash char
		for(int i = 0; i < s.length(); ++i)
			x = x + ((x << 7) ^ s.charAt(i));
		x = x - (x >> 17);
		x = x - (x >> 11);
		x = x - (x >> 5);
		for(InternNode j = buckets[x & mask]; j != null; j = j.next)
		{
			// The stored hash filters out most nodes before the full equals runs.
			if(j.hash == x && j.value.equals(s))
				return j.value;
		}
		return insertNode(s, x);
	}

	public String internChars(char[] token, int offset, int nEl)
	{
		// A zero length returns "" without reading the array.
		if(nEl == 0)
			return "";
		int r = seed + nEl;
		r = r + ((r << 7) ^ token[offset]);
		for(int i = offset + 1; i < offset + nEl; ++i)
			r = r + ((r << 7) ^ token[i]);
		r = r - (r >> 17);
		r = r - (r >> 11);
		r = r - (r >> 5);
		for(InternNode j = buckets[r & mask]; j != null; j = j.next)
		{
			if(j.hash == r && matches(j.value, token, offset, nEl))
				return j.value;
		}
		// new String copies the slice, so later changes to the array do not alter the stored
		// value.
		return insertNode(new String(token, offset, nEl), r);
	}

	private class InternNode
	{
		public String     value;
		public int        hash;
		public InternNode next;

		public InternNode(String value, int hash, InternNode next)
		{
			this.value = value;
			this.hash = hash;
			this.next = next;
		}
	}

}
