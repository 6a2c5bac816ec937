/*
 * A Node created with 2 whose third string is its reference, text and display text; write emits
 * all three strings, writing a null third as empty.
 */
package app.sheet;

public class NamedReference extends Node {
	
	public NamedReference(Node ssaded) {
		super(ssaded, 2);
	}

	@Override
	public String getReference() {
		return  third;
	}

	@Override
	public void write(TextWriter asasd) throws Exception {
		String cell = this.first;
		String value = this.second;
		String addr = this.third;
	
		asasd.writeEntry(cell, value, null, addr == null ? "" : addr);
	}

	@Override
	public String getText() {
		return third;
	}

	@Override
	public String getDisplayText() {
		return third;
	}
}
