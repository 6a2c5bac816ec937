/*
 * Keeps measurements as integer thousandths of an inch alongside a scale, line spacing and a flag
 * word whose bits 0x800, 0x400 and 0x200 back the hidden, locked and collapsed accessors. The inch
 * setters and getters convert to and from those units, and copyFrom and equalsMetrics cover the
 * same eight fields.
 */
package app.sheet;

public class LayoutMetrics {

	private int widthUnits;
	private int heightUnits;
	private int offsetUnits;
	private int sizeUnits;
	/**
	 * 0xe00 sets bits 0x800, 0x400 and 0x200, so isHidden, isLockedFlag and isCollapsed all start
	 * true.
	 */
	private int defaultFlags = 0xe00;
	private int lineSpacing = 0;
	private double scale = 1.0;
	int version = 0x13;
	
	public void setOffsetInches(double value) {
		// Rounds to the nearest thousandth for non-negative input: 1.2346 gives 1234.6 + 0.5,
		// truncated to 1235; negative input truncates toward zero after adding 0.5.
		offsetUnits = (int) (value * 1000 + 0.5);
	}

	public void setScale(double value) {
		scale = value;
	}

	public void setHeightInches(double value) {
		heightUnits = (int) (value * 1000 + 0.5);
	}

	public void setLineSpacing(int n) {
		lineSpacing = n;
	}

	int getFlags() {
		return defaultFlags;
	}

	void setFlags(int value) {
		defaultFlags = value;
	}

	void copyFrom(LayoutMetrics source) {
		this.defaultFlags = source.defaultFlags;
		this.lineSpacing = source.lineSpacing;
		this.scale = source.scale;
		this.version = source.version;
		this.widthUnits = source.widthUnits;
		this.heightUnits = source.heightUnits;
		this.sizeUnits = source.sizeUnits;
		this.offsetUnits = source.offsetUnits;
	}
	void setHidden(boolean hidden){
		// The clearing mask 0xf7ff also drops any bits above the low 16.
		this.setFlags(hidden? this.getFlags() | 0x800: this.getFlags() & 0xf7ff);
	}
	void setWidthUnits(int value) {
		widthUnits = value;
	}
	void setLocked(boolean value){
		// Bit 0x400; clearing with 0xfbff likewise keeps only the low 16 bits.
		this.setFlags(value? this.getFlags() | 1024: this.getFlags() & 0xfbff);
	}
	boolean isHidden(){
		return (this.getFlags() & 0xffff & 2048) != 0;
	}

	boolean equalsMetrics(LayoutMetrics other) {
		if (this.defaultFlags != other.defaultFlags)
			return false;
		if (this.lineSpacing != other.lineSpacing)
			return false;
		// Doubles compare with !=, so a NaN scale never matches, not even itself.
		if (this.scale != other.scale)
			return false;
		if (this.version != other.version)
			return false;
		if (this.widthUnits != other.widthUnits)
			return false;
		if (this.heightUnits != other.heightUnits)
			return false;
		if (this.sizeUnits != other.sizeUnits)
			return false;
		if (this.offsetUnits != other.offsetUnits)
			return false;
		return true;
	}


	void setHeightUnits(int value) {
		heightUnits = value;
	}

	void setVisible(boolean visible) {
		// Sets or clears bit 0x200, the same bit isCollapsed reads.
		setFlags(visible ? getFlags() | 512 : getFlags() & 0xfdff);
	}
	boolean isLockedFlag(){
		return (this.getFlags() & 0xffff & 1024) != 0;
	}
	void setOffsetUnits(int value) {
		offsetUnits = value;
	}
	boolean isCollapsed(){
		return (this.getFlags() & 0xffff & 512) != 0;
	}

	int getWidthUnits() {
		return widthUnits;
	}

	void setSizeUnits(int value) {
		sizeUnits = value;
	}

	int getHeightUnits() {
		return heightUnits;
	}

	int getOffsetUnits() {
		return offsetUnits;
	}
	
	public double getWidthInches(){
		// Reads sizeUnits, which setSizeInches writes; getWidthInches2 reads widthUnits.
		return this.sizeUnits / 1000.0;
	}
	public double getWidthInches2(){
		return this.widthUnits / 1000.0;
	}
	public double getOffsetInches(){
		return this.offsetUnits / 1000.0;
	}
	public double getScale(){
		return this.scale;
	}
	public double getHeightInches(){
		return this.heightUnits / 1000.0;
	}
	public int getLineSpacing(){
		return this.lineSpacing;
	}
	
	int getSizeUnits() {
		return sizeUnits;
	}
	public void setSizeInches(double value) {
		sizeUnits = (int) (value * 1000 + 0.5);
	}
	public void setWidthInches(double value) {
		widthUnits = (int) (value * 1000 + 0.5);
	}
	
	
	
}
