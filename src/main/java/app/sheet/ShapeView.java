/*
 * A chart shape view holding a mode (3 by default), four margins, a position lock flag, a
 * visibility flag and a lazily created RangeList of styles. applyMode changes the mode along with
 * the enabled, visible and printable state. copyFrom carries all of these over, and when the
 * source and target contexts differ in mode it can turn a hidden shape into mode 7.
 */
package app.sheet;

import java.util.ArrayList;

public class ShapeView extends ShapeBase2
{
	private RangeList styleHolder;
	int depth = 1;
	private int mode = 3;
	private ArrayList children = new ArrayList();
	private int leftMargin = 0, topMargin = 0, rightMargin = 0, bottomMargin = 0;
	private boolean locked4 = false;
	private boolean visible = false;
	boolean dirty5 = false;

	ShapeView(Chart parent)
	{
		super(parent);
		// The default text comes from the chart options only when the chart has options.
		if(parent.getChartOptions() != null)
			useDefaultText = parent.getChartOptions().getDefaultText();
		setDepth(2);
	}

	int getTopMargin()
	{
		return topMargin;
	}

	int getRightMargin()
	{
		return rightMargin;
	}

	int getBottomMargin()
	{
		return bottomMargin;
	}

	RangeList getStyleHolder()
	{
		return styleHolder;
	}

	boolean isLocked4()
	{
		return locked4;
	}

	void resetStyleHolder()
	{
		styleHolder = null;
	}

	int getLeftMargin()
	{
		return leftMargin;
	}

	void setMode(int mode)
	{

		this.mode = mode;
	}

	void copyFrom(ShapeView src, CopyContext qsr)
	{
		super.copyFrom(src, qsr);
		mode = src.mode;
		// Only when the modes differ and the source shape is not visible under source mode 1 does
		// the copy become mode 7 with printable, visible flag and enabled cleared. Otherwise the
		// source mode is kept.
		if(qsr.getSourceMode() != qsr.getTargetMode())
		{
			if(!src.visible && qsr.getSourceMode() == 1)
			{
				mode = 7;
				printable = false;
				visibleFlag = false;
				enabled = false;
			}
		}
		locked4 = src.locked4;
		// A new holder owned by this view is made only when the source holder has entries.
		// Otherwise this view keeps whatever holder it already had.
		if(src.styleHolder != null && src.styleHolder.getCount() != 0)
		{
			styleHolder = new RangeList(getOwner());
			styleHolder.copyFrom(src.styleHolder);
		}
		visible = src.visible;
		dirty5 = src.dirty5;

		this.leftMargin = src.leftMargin;
		this.topMargin = src.topMargin;
		this.rightMargin = src.rightMargin;
		this.bottomMargin = src.bottomMargin;
	}

	public RangeList getOrCreateStyleHolder()
	{
		if(styleHolder == null)
		{
			styleHolder = new RangeList(getOwner());
		}
		return styleHolder;
	}

	public ArrayList getChildren()
	{
		// Returns the live list, so callers add and remove children directly.
		return children;
	}

	public int getMode()
	{
		return mode;
	}

	public boolean isVisible()
	{
		return visible;
	}

	void setLocked4(boolean fixed)
	{
		this.locked4 = fixed;
	}

	void setLeftMargin(int leftMargin)
	{
		this.leftMargin = leftMargin;
	}

	void setTopMargin(int topMargin)
	{
		this.topMargin = topMargin;
	}

	void setRightMargin(int rightMargin)
	{
		this.rightMargin = rightMargin;
	}

	void setBottomMargin(int bottomMargin)
	{
		this.bottomMargin = bottomMargin;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		// Every call marks the view dirty, even when the value does not change.
		dirty5 = true;
	}

	public void applyMode(int mode)
	{
		if(mode == 7)
		{
			// This reads the previous mode before the assignment below. Switching to 7 from mode
			// 4, 3 or 1 locks the position.
			if(this.mode == 4 || this.mode == 3 || this.mode == 1)
				this.locked4 = true;
			getOwner().getDataLabelSettings().setPrintable(true);
		}
		else
		{
			// Any mode other than 7 turns enabled, the visible flag and printable back on.
			setEnabled(true);
			setVisibleFlag(true);
			setPrintable(true);
		}
		this.mode = mode;
	}

	/*
	 * The legend's position record (AnchorRecord.writeOffset): its place in 4000ths of the chart,
	 * whether its size is left to the chart, the offset its size in points is taken less by (its
	 * margins), and the minimum size the layout found (0: none).
	 */
	int minWidth, minHeight;

	int getX()
	{
		return getLeft();
	}

	int getY()
	{
		return getTop();
	}

	boolean isPositionLocked()
	{
		return locked4;
	}

	int getOffsetX()
	{
		return leftMargin;
	}

	int getOffsetY()
	{
		return topMargin;
	}

	int getMinX()
	{
		return minWidth;
	}

	int getMinY()
	{
		return minHeight;
	}
}
