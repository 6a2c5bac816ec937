/*
 * Chart fill settings backed by a fill record that getFillRecord creates on first use, while
 * findFormat reads it without creating it. Most getters and setters go through getFormat, which
 * calls clearTarget first, so even a read notifies the target shape or chart item unless state is
 * 0. Visibility and a fallback fill color are kept locally.
 */
package app.sheet;
import app.util.MathUtils;

public class FillFormat {

    private ArgbColor fillColor = ArgbColor.empty();
    private boolean visible = false;
    private Chart owner;
    RecordSource fillRecord;
    Object target;
    byte[] pictureBytes;

    FillFormat(Chart owner, Object target) {
		this.owner = owner;
        this.target = target;
    }

    Chart getOwner() {
    	return owner;
    }

    /**
     * With no source record, ours is dropped; otherwise ours is created if needed and copied into.
     * The color is shared, not cloned.
     */
    void copyFrom(FillFormat s, CopyContext ctx) {
		this.visible = s.visible;
		this.fillColor = s.fillColor;
		if (s.findFormat() == null) {
	    	fillRecord = null;
		} else {
	    	getFillRecord().copyFrom(s.getFillRecord(), ctx);
	    }
	}


    /**
     * Only takes effect when the record's fill type is 0, the case where getBackColor returns this
     * color.
     */
    void applyFillColor(ArgbColor s) {
		if (getFormat().getFillType() == 0) this.fillColor = s;
    }

    /**
     * Equal when both lack a record; unequal when only one has one; otherwise the records decide.
     */
    boolean isEquivalentTo(FillFormat fill, PlaceholderMarker ti) {
		if (this.visible != fill.visible) return false;
		BaseRecord rec = fill.findFormat();
		BaseRecord lhs = findFormat();
		if (rec != null || lhs != null) {
	    	if (lhs == null || rec == null) return false;
	    	if (!lhs.isEquivalentTo(rec, ti)) return false;
		}
		return true;
    }

    boolean isPatterned() {
		BaseRecord rec = findFormat();
		return rec != null && (rec.getFillType() == 5 || rec.getFillType() == 4 || rec.getFillType() == 3);
    }

    /**
     * 1 normally; 0 while a chart text record is applied in one batch (RunProperties), when a
     * change is not passed on to the target.
     */
    private int state = 1;

    void setState(int state) {
        this.state = state;
    }

    /**
     * Does nothing while state is 0. A ShapeBase2 target also loses its alt data when the workbook
     * setting resetAltData is on.
     */
    void clearTarget() {
		if (target != null && state != 0) {
		    if (target instanceof ChartItemFormat) {
		    	((ChartItemFormat)target).markDisabled(null);
		    } else if (target instanceof ShapeBase2) {
				((ShapeBase2)target).onChanged(null);
            	if (getOwner().getSheet().getWorkbook().getSettings().resetAltData)
            		((ShapeBase2) target).setAltData(null);
			}
		}
    }

    void reset() {
    	clearTarget();
    }

    ColorDefinition getStartColor() {
		if (getFormat().getFillType() == 2)
	    	return getFormat().getSolidFill().fill;
		if (getFormat().getFillType() == 5)
	    	return getFormat().getValueState().primary;
		return null;
    }

    ColorDefinition getEndColor() {
		if (getFormat().getFillType() == 2)
	    	return getFormat().getSolidFill().stroke;
		if (getFormat().getFillType() == 5)
	    	return getFormat().getValueState().secondary;
		return null;
    }

    RecordSource getFillRecord() {
        if (fillRecord == null)
        	fillRecord = new RecordSource(this.owner.getWorkbook().getSettings(), this);
        return fillRecord;
    }

    public ArgbColor getForeColor() {
		if (getFormat().getFillType() == 5)
	    	return getFormat().getValueState().getPrimaryValue();
		else if (getFormat().getFillType() == 2)
	    	return getFormat().getSolidFill().getColor();
		return ArgbColor.empty();
    }

    public BaseRecord getFormat() {
		clearTarget();
		return getFillRecord().getFill();
    }

    public ArgbColor getBackColor() {
		if (getFormat().getFillType() == 0)
	    	return fillColor;
		if (getFormat().getFillType() == 2)
		    return getFormat().getSolidFill().createStrokeShape();
		if (getFormat().getFillType() == 5)
		    return getFormat().getValueState().getSecondaryValue();
		return ArgbColor.empty();
    }

    /**
     * Record types 3, 4 and 5 all come out as 2.
     */
    public int getFillType() {
        if (getFormat().getFillType() == 0) return 0;
        if (getFormat().getFillType() == 1) return 1;
        return 2;
    }

    public boolean isVisible() {
    	return visible;
    }

    /**
     * Percent 25 gives (100 - 25) / 100 = 0.75; with no record the percent is 100, giving 0.
     */
    public double getTransparency() {
		return MathUtils.round((100 - getTransparencyPercent()) / 100.0, 2);
    }

    int getTransparencyPercent() {
		if (findFormat() != null)
		    return getFillRecord().getFill().getTransparencyPercent();
		return 100;
    }

    BaseRecord findFormat() {
		return (fillRecord == null || fillRecord.fill == null) ?
			    null : fillRecord.getFill();
    }

    /**
     * setFillType(2) only switches from types 0 or 1, so a type 3 or 4 fill keeps its type and
     * gets no color.
     */
    public void setForeColor(ArgbColor s) {
		setFillType(2);
		if (getFormat().getFillType() == 2)
		    getFormat().getSolidFill().writeFillRecord(s);
		else if (getFormat().getFillType() == 5)
		    getFormat().getValueState().setPrimaryValue(s);
		clearTarget();
    }

    /**
     * Types other than 0, 1 and 2 change nothing but still notify the target.
     */
    public void setFillType(int type) {
		if (type == 0) getFormat().setFillType(0);
		else if (type == 1) getFormat().setFillType(1);
		else if(type == 2 && (getFormat().getFillType() == 0 || getFormat().getFillType() == 1)) {
		    getFormat().setFillType(2);
		}
		clearTarget();
    }

    public void setVisible(boolean s) {
    	visible = s;
    }

    /**
     * Values outside 0.0 to 1.0 throw before the record is created or touched.
     */
    public void setTransparency(double theValue) {
        if (theValue < 0.0 || theValue > 1.0)
        	throw new CellShiftException(6, "Transparency must between 0.0 (opaque) and 1.0 (clear)");
		getFillRecord().getFill().setTransparency(theValue);
    }

    /**
     * The fill type under the name the series code sets it by.
     */
    void setStyle(int type) {
        setFillType(type);
    }
}
