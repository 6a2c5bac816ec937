/*
 * Holds how a chart series is drawn: line width, fill and line colours, marker size, index range,
 * offsets, depth and band width, plus line-format fields such as dash rule, alignment and
 * arrow-head modes. Almost every member is a plain field with a getter and a setter. isAutoColor
 * and isEmpty derive their result from the fill colour, the border style and the visible flag.
 */
package app.sheet;

import app.util.ValueUtils;

class SeriesStyle {

	private float lineWidth;

	private boolean visible = false;
	private int rank = 0;

	private int markerSize = 6;
	/**
	 * The defaults are a black fill, a white line and marker size 6; every other field starts at
	 * zero or false.
	 */
	private ArgbColor fillColor = ArgbColor.black();  
	private ArgbColor lineColor = ArgbColor.white();  

	private int borderStyle = 0;

	/**
	 * Both indexes are stored as given, with no check that minIndex is not above maxIndex.
	 */
	private int minIndex = 0, maxIndex = 0;

	private int offsetX =0, offsetY =0;

	private int depth =0;
	private int bandWidth =0;
	

	private ShapeStyle2 owner;

	SeriesStyle(ShapeStyle2 style) { this.owner = style; }

	public float getLineWidth() { return lineWidth; }

	public void setLineWidth(float s) { lineWidth = s;  }

	public int getRank() { return rank;  }

	public void setRank(int r) { rank = r;	}

	public boolean isAutoColor() {  

		// The result is true when the fill colour is empty or null and the border style is 0;
		// otherwise the visible flag decides. borderStyle has no setter and starts at 0, so an
		// empty fill always gives true.
		if (  ValueUtils.isEmptyOrNull(fillColor) && (getBorderStyle() == 0))
			return true;

		return visible;
	}

	public ArgbColor getFillColor() { return fillColor;   }

	public ArgbColor getLineColor() { return lineColor; }

	public void setFillColor(ArgbColor v) { fillColor = v; }

	public void setVisible(boolean v) { visible = v;  }

	public void setMarkerSize(int n) { markerSize = n;}

	public int getMarkerSize() { return markerSize;	}

	public void setMinIndex(int n) { minIndex = n;}

	public int getMinIndex() { return minIndex;	}

	public void setMaxIndex(int n) { maxIndex = n;   }

	public int getMaxIndex() {  return maxIndex;   }

	public int getBorderStyle() { return borderStyle;  }

	public void setOffsetX(int n) { offsetX = n; }

	public int getOffsetX() { return offsetX; }
	
	public void setOffsetY(int n) { offsetY = n; }

	public int getOffsetY() { return offsetY; }
	
	public void setDepth(int n) { depth = n; }

	public int getDepth() { return depth; }
	
	public void setBandWidth(int n) { bandWidth = n; }

	public int getBandWidth() { return bandWidth; }
	

	/*
	 * The line's form as a shape's line format gives it (ElementConverter): whether it is a single
	 * line, its dash rule and pen alignment, its colour, and the kind, width and length of the
	 * arrow heads at its start (left, right, first) and end (after, before, hang).
	 */
	private boolean singleLine;
	private int lineRule;
	private int alignment;
	private int leftMode, rightMode, firstMode;
	private int afterMode, beforeMode, hangMode;

	public void setSingleLine(boolean v) { singleLine = v; }

	public boolean isSingleLine() { return singleLine; }

	public void setLineRule(int n) { lineRule = n; }

	public int getLineRule() { return lineRule; }

	public void setAlignment(int n) { alignment = n; }

	public int getAlignment() { return alignment; }

	/**
	 * setColor writes lineColor, which is the field getLineColor returns.
	 */
	public void setColor(ArgbColor v) { lineColor = v; }

	public void setLeftMode(int n) { leftMode = n; }

	public int getLeftMode() { return leftMode; }

	public void setRightMode(int n) { rightMode = n; }

	public int getRightMode() { return rightMode; }

	public void setFirstMode(int n) { firstMode = n; }

	public int getFirstMode() { return firstMode; }

	public void setAfterMode(int n) { afterMode = n; }

	public int getAfterMode() { return afterMode; }

	public void setBeforeMode(int n) { beforeMode = n; }

	public int getBeforeMode() { return beforeMode; }

	public void setHangMode(int n) { hangMode = n; }

	public int getHangMode() { return hangMode; }
	/** True when the series has no stroke to draw (isAutoColor, as ShapeStyle2.scaledRect reads it). */
	public boolean isEmpty() { return isAutoColor(); }
}
