/*
 * Reads and writes a shape's formatting in its PropertyTable by numeric property id, and each
 * getter supplies a default for an absent id. Inset and padding values are stored in EMUs and
 * divided by CellConstants.emusPerPoint to give points. The two show flags share id 575 and are
 * told apart by the second argument. getCanvas fetches the table again on every call.
 */
package app.sheet;

class PropertyBridge {

	private Shape context;

	public PropertyBridge(Shape context) {
		this.context = context;

	}

	PropertyTable getCanvas() {
		return context.getProperties().getTable();

	}

	void setMarkerWidth(double value) {
		// This writes id 516, the same id that getOpacity reads.
		getCanvas().setFloat(516, (float) value);
	}

	void setColor(ArgbColor color) {
		getCanvas().setValue(513, 1, color);
	}

	void setShowFirst(boolean enabled) {
		getCanvas().setFlag(575, 1, enabled);
	}

	public int getMode() {
		return getCanvas().getInt(512, 0);
	}


	void setShowSecond(boolean enabled) {
		getCanvas().setFlag(575, 0, enabled);
	}

	ArgbColor getFillColor() {
		 // When id 513 is unset, the fill defaults to the colour built from 0x808080, and the
		 // border uses 0xCBCBCB under id 514.
		 ArgbColor defaultValue = ArgbColor.fromArgb(0x808080);  
		return getCanvas().getColor(513, defaultValue);
	}  

	ArgbColor getBorderColor() {
		 ArgbColor defaultValue = ArgbColor.fromArgb(0xCBCBCB);
		return getCanvas().getColor(514, defaultValue);
	}

	double getOpacity() {
		return getCanvas().getFloat(516, 1F);
	}

	double getInsetLeft() {
		// The default is 25400 EMUs, and like every inset it is converted to points by dividing by
		// emusPerPoint.
		return getCanvas().getInt(517, 25400) /  CellConstants.emusPerPoint ;
	}

	double getInsetTop() {
		return getCanvas().getInt(518, 25400) / CellConstants.emusPerPoint ;
	} 

	double getInsetRight() {
		return getCanvas().getInt(519, 25400) /  CellConstants.emusPerPoint ;
	} 

	double getInsetBottom() {
		return getCanvas().getInt(520, 25400) / CellConstants.emusPerPoint ;
	} 

	double getScale() {
		return getCanvas().getFloat(521, 1F);
	} 

	double getRotation() {
		return getCanvas().getFloat(522, 0F);
	} 

	double getOffsetX() {
		return getCanvas().getFloat(523, 0F);
	} 

	double getScaleY() {
		return getCanvas().getFloat(524, 1F);
	}

	double getOffsetY() {
		return getCanvas().getFloat(525, 0F);
	} 

	double getSkew() {
		return getCanvas().getFloat(526, 0F);
	}

	double getFrameCount() {
		// This is an int value widened to double, with a default of 256.
		return getCanvas().getInt(527, 256);
	}

	double getPaddingTop() {
		// Padding defaults to 0 EMUs, so an unset padding is 0 points.
		return getCanvas().getInt(528, 0) /  CellConstants.emusPerPoint ;
	}

	double getPaddingBottom() {
		return getCanvas().getInt(529, 0) /  CellConstants.emusPerPoint ;
	}

	boolean isShowFirst() {
		return getCanvas().getFlag(575, 1, false);
	} 

	boolean isShowSecond() {
		return getCanvas().getFlag(575, 0, false);
	}

}
