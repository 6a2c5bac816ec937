/*
 * Holds scale, format, label, title and axis fields; setSource also sets attached to true.
 */
package app.sheet;

class Series2 {
	
	boolean attached; 
	NameEntry axis; 
	private ArgbColor source; 
	double scale = 1.0D;
	String format; String label; 
	String title;

	ArgbColor getSource() {
		return source;
	}
	
	void setSource(ArgbColor source) {
		attached = true;
		this.source = source;
	}

}
