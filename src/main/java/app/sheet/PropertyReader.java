/*
 * Reads a shape's drawing options from its property table by numeric key, passing a fallback value
 * for each, and converts EMU lengths to points by dividing by CellConstants.emusPerPoint.
 */
package app.sheet;

class PropertyReader {
	private Shape source;

	public PropertyReader(Shape group) {
		source = group;
	}

	PropertyTable getProperties() {
		// Fetched on every call, so each getter reflects the shape's current properties.
		return source.getProperties().getTable();
	}

	double getTopMargin() {
		return getProperties().getInt(645, 457200)
				/ CellConstants.emusPerPoint;
	}

	ArgbColor getShadowStyle() {
		return getProperties().getColor(647, ArgbColor.empty());
	}

	boolean isAutoSize() {
		return getProperties().getFlag(703, 3, false);
	}

	boolean isLocked() {
		return getProperties().getFlag(703, 2, false);
	}

	double getRotation() {
		return getProperties().getFloat(704, 0f);
	}

	double getSkew() {
		return getProperties().getFloat(705, 0f);
	}

	double getMaxHeight() {
		return getProperties().getInt(715, 1250000)
				/ CellConstants.emusPerPoint;
	}

	double getMinHeight() {
		// The fallback here is negative, -1250000, mirroring getMaxHeight's 1250000.
		return getProperties().getInt(716, -1250000)
				/ CellConstants.emusPerPoint;
	}

	double getMaxWidth() {
		return getProperties().getInt(717, 9000000)
				/ CellConstants.emusPerPoint;
	}

	int getMaxCount() {
		return getProperties().getInt(723, 50000);
	}

	int getOffset() {
		return getProperties().getInt(724, 0);
	}

	boolean isHidden() {
		return getProperties().getFlag(767, 0, false);
	}

	// PathRenderer's 3-D rotation: 705 turns the shape about the x axis and 704 about the y axis
	// (degrees); the option table holds no turn about z.
	boolean isActive() {
		// getAngleZ is always 0, so only the x and y turns decide this.
		return getAngleX() != 0 || getAngleY() != 0;
	}

	double getAngleX() {
		return getSkew();
	}

	double getAngleY() {
		return getRotation();
	}

	double getAngleZ() {
		return 0;
	}
}
