/*
 * Pairs a ControlProperty owner with a Shape source; refCount starts at 1.
 */
package app.sheet;

class ImportEntry  {
	
	ControlProperty owner;
	
	Shape source;
	String name = null, label = null;
	int refCount = 1;

	ImportEntry(ControlProperty prop, Shape source) {
		this.owner = prop;
		this.source = source;
	}
}
