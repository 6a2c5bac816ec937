package app.sheet;

/** A name bound to a GUID, as GuidStringRecord (type 400) writes it: flags, GUID, id and name. */
class GuidNameEntry {
	int flags;
	byte[] guidBytes = new byte[16];
	int id;
	String name;
}
