/*
 * Holds a cell's formatting values, with defaults such as Arial, size 200, and locked, wrapped and
 * shrink set true. copyFrom overwrites every field from another style, and the getters read the
 * fields back, some under names that differ from the field they return.
 */
package app.sheet;

public class CellStyle2 {
	private CellContext colorBlock;
	private boolean locked = true;
	
	int indentLevel = -1;
	
	private int alignment = 0;
	boolean shrink = true;
	boolean flagI = false;
	boolean flagJ = false;


	private boolean underlined;
	private String fontName;
	private String fontFamily = "Arial";
	/**
	 * Stored in twentieths: getFontSize masks to the low 16 bits and divides by 20, so 200 reads
	 * as 10.0.
	 */
	private int fontSize = 200;
	private boolean bold = false;
	private boolean hidden = false;
	private boolean wrapped = true;
	boolean flagExtra = false;
	private SheetCursor protection = new SheetCursor();
	private int rotation = CellConstants.useMemoryPerformance;
	private FontColor fontColor = null;
	private Settings2 shadow = null;
	private LookupTable border = null;
	private Culture fill;
	protected int styleIndex;
	
	Culture getFill(){
		return fill;
	}

	/**
	 * A null source leaves this style unchanged; otherwise all fields, styleIndex included, take
	 * the source's values, and object fields such as border and protection end up shared between
	 * the two styles.
	 */
	void copyFrom(CellStyle2 style){
		if (style == null)
			return;
		shrink = style.shrink; 
		flagI = style.flagI; 
		flagJ = style.flagJ; 
		border = style.border; 
		shadow = style.shadow; 
		wrapped = style.wrapped; 
		fill = style.fill;
		colorBlock = style.colorBlock;
		hidden = style.hidden;
		bold = style.bold;
		flagExtra = style.flagExtra;
		alignment = style.alignment;
		protection = style.protection;
		styleIndex = style.styleIndex;
		locked = style.locked;
		underlined = style.underlined;
		fontName = style.fontName;
		rotation = style.rotation;
		fontFamily = style.fontFamily;
		fontSize = style.fontSize;
		fontColor = style.fontColor;
		indentLevel = style.indentLevel;
		
	}
	
	boolean isHidden() {
		return this.hidden;
	}
	
	public Settings2 getShadow() {
		return shadow;
	}
	public boolean isWrapped() {
		return wrapped;
	}
	public boolean isShrink() {
		return shrink;
	}
	public LookupTable getBorder() {
		return this.border;
	}
	public boolean isBold() {
		return this.bold;
	}
	public Placeholder3 getPattern(){
		return null;
	}
	public int getAlignment() {
		return alignment;
	}
	public CellContext getColorBlock() {
		return colorBlock;
	}
	public SheetCursor getProtection() {
		return protection;
	}
	public int getIndex() {
		return styleIndex;
	}
	public int getRotation() {
		return rotation;
	}
	/**
	 * True only when the protection flags equal 0x800000 exactly; any other bit set alongside it
	 * gives false.
	 */
	public boolean isRightToLeft(){
		return protection.getFlags() == 0x800000;
	}
	public boolean isVisible(){
		// Returns the locked field, which starts true.
		return locked;
	}
	public boolean isItalic() {
		// Returns the underlined field.
		return underlined;
	}
	public String getFontName() {
		return fontName;
	}
	public String getFontFamilyName() {
		return fontFamily;
	}
	public CellStyle2() {
		styleIndex = 0;
	}
	
	public CellStyle2(int index) {
		styleIndex = index;
	}

	public double getFontSize() {
		return (fontSize & 0xffff) / 20f;
	}
	public FontColor getFontColor() {
		return this.fontColor;
	}
}
