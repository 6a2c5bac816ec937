package app.sheet;

class Series2 {
	
	boolean attached; 
	NameEntry axis; 
	private Color2 source; 
	double scale = 1.0D;
	String format; String label; 
	String title;

	Color2 getSource() {
		return source;
	}
	
	/**
	 * Any assignment, even null, marks the series attached; nothing here clears it.
	 */
	void setSource(Color2 source) {
		attached = true;
		this.source = source;
	}

}
