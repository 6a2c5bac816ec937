/*
 * Holds thirty independent boolean cell flags, each false until set, read through getters and
 * written through plain setters that store the value and do nothing else.
 */
package app.sheet;

public class CellStyleFlags2 {
	/**
	 * Only editable, hidden, grouped and collapsed are read through get-prefixed getters; the
	 * other flags use the is prefix.
	 */
	public boolean getEditable()
	{
		return editable;
	}
	
	public boolean getHidden()
	{
		return hidden;
	}
		
	public boolean getGrouped()
	{
		return grouped;
	}
	
	public boolean getCollapsed()
	{
		return collapsed;
	}
	
    /**
     * No setter touches any flag but its own: setVisible leaves hidden alone, setLocked leaves
     * readOnly alone, and setExpanded and setCollapsed are independent, so both may read true at
     * once.
     */
    public void setBold(boolean value) {
    	bold = value;
    }
    public void setItalic(boolean value) {
    	italic = value;
    }
    public void setVisible(boolean value) {
    	visible = value;
    } 
    public void setFilled(boolean value) {
    	filled = value;
    } 
    public void setGuarded(boolean value) {
    	guarded = value;
    } 
    public void setIndented(boolean value) {
    	indented = value;
    } 
    public void setBordered(boolean value) {
    	bordered = value;
    } 
    public void setVertical(boolean value) {
    	vertical = value;
    } 
    public void setCentered(boolean value) {
    	centered = value;
    } 
    public void setRotated(boolean value) {
    	rotated = value;
    } 
    public void setJustified(boolean value) {
    	justified = value;
    } 
    public void setAligned(boolean value) {
    	aligned = value;
    } 
    /**
     * setDirty is the only way dirty changes; none of the other setters marks the flags dirty.
     */
    public void setDirty(boolean value) {
    	dirty = value;
    } 
    public void setFixed(boolean value) {
    	fixed = value;
    } 
    public void setPinned(boolean value) {
    	pinned = value;
    } 
    public void setLocked(boolean value) {
    	locked = value;
    }
    public void setDistributed(boolean value) {
    	distributed = value;
    } 
    public void setExpanded(boolean value) {
    	expanded = value;
    }
    public void setPrintable(boolean value) {
    	printable = value;
    } 
    /**
     * setEditable, setGrouped and setCollapsed pair with get-prefixed getters rather than
     * is-prefixed ones.
     */
    public void setEditable(boolean value) {
    	editable = value;
    } 
    public void setGrouped(boolean value) {
    	grouped = value;
    } 
    public void setCollapsed(boolean value) {
    	collapsed = value;
    } 

	/**
	 * selected, wrapText, shrinkToFit, merged, underline, readOnly, strikeout and hidden have
	 * getters but no setters, and nothing in this class writes them, so they read false.
	 */
	public boolean isSelected(){
   		return selected;
   	}
   	
   	public boolean isBold(){
   		return bold;
   	}
   	
   	public boolean isItalic(){
   		return italic;
   	}
   	
   	public boolean isWrapText(){
   		return wrapText;
   	}
   	
   	public boolean isVisible(){
   		return visible;
   	}   	
   	
   	public boolean isShrinkToFit(){
   		return shrinkToFit;
   	}
   	
   	public boolean isMerged(){
   		return merged;
   	}
   	
   	public boolean isFilled(){
   		return filled;
   	}
  	
   	public boolean isGuarded(){
   		return guarded;
   	}
  	
   	public boolean isIndented(){
   		return indented;
   	}
   	
   	public boolean isBordered(){
   		return bordered;
   	}
  	
   	public boolean isVertical(){
   		return vertical;
   	}

   	public boolean isCentered(){
   		return centered;
   	}
   	
   	public boolean isRotated(){
   		return rotated;
   	}
   	
   	public boolean isJustified(){
   		return justified;
   	}
   	
   	public boolean isAligned(){
   		return aligned;
   	}
   	
   	public boolean isDirty(){
   		return dirty;
   	}
   	
   	public boolean isFixed(){
   		return fixed;
   	}
   	
   	public boolean isPinned(){
   		return pinned;
   	}
   	
   	public boolean isUnderline(){
   		return underline;
   	}
   	
   	public boolean isLocked(){
   		return locked;
   	}
   	
   	public boolean isDistributed(){
   		return distributed;
   	}

   	public boolean isReadOnly(){
   		return readOnly;
   	}
   	
   	public boolean isStrikeout(){
   		return strikeout;
   	}
   	
   	public boolean isExpanded(){
   		return expanded;
   	}
   	
   	public boolean isPrintable(){
   		return printable;
   	}
   	
   	/**
   	 * Primitive booleans, so there is no unset state separate from false.
   	 */
   	private boolean visible;
   	private boolean locked;
   	private boolean dirty;
   	private boolean readOnly;   	
   	private boolean bold;
   	private boolean italic;
   	private boolean underline;
   	private boolean strikeout;
   	private boolean hidden;
   	private boolean wrapText;
   	private boolean shrinkToFit;
   	private boolean merged;
   	private boolean filled;
   	private boolean rotated;
   	private boolean vertical;
   	private boolean indented;
   	private boolean guarded;
   	private boolean bordered;
   	private boolean aligned;
   	private boolean justified;
   	private boolean centered;
   	private boolean distributed;
   	private boolean selected;
   	private boolean fixed;
   	private boolean grouped;
   	private boolean pinned;
   	private boolean expanded;
   	private boolean collapsed;
   	private boolean printable;
   	private boolean editable;
   					
}
