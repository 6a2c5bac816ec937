package app.sheet;

public class SaveOptions
{
	int             order;
	protected int   zoom = 0;
	private boolean                          enabled = false;
	private String                           title   = null;
	private boolean                          selected = false;
	private boolean              locked = false;
	private boolean              hidden = false;
	private boolean              frozen = false;
	private boolean                  printing = false;
	boolean                          visible = true;
	String                           caption = null;
	private FontSettings             font    = null;

	boolean tabSelected;

	RenderListener listener;
	boolean                  scrollable = false;
	boolean autoScroll = false;

	SaveOptions()
	{
	}

	int getMaxValue()
	{
		return 32768;
	}

	void setZoom(int widthP)
	{
		this.zoom = widthP;
	}

	/**
	 * A null source leaves this object unchanged. Only tab selection, title, enabled, visible,
	 * hidden and caption are copied. Zoom, locks, freeze, printing, selection, font, listener and
	 * scroll flags keep their values.
	 */
	void copyFrom(SaveOptions vo2)
	{
		if(vo2 == null)
			return;
		this.tabSelected = vo2.tabSelected;
		this.title = vo2.title;
		this.enabled = vo2.enabled;
		this.visible = vo2.visible;
		this.hidden = vo2.hidden;
		this.caption = vo2.caption;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public boolean isFrozen()
	{
		return frozen;
	}

	public int getZoom()
	{
		return zoom;
	}

	public boolean isPrinting()
	{
		return printing;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public FontSettings getFont()
	{
		return font;
	}

	// Width subclasses lay their output out with (StandardRow fixes it at 20).
	int width;

	// The workbook's own format when it is saved (Workbook.saveTo sets it).
	int zoomLevel;
	// Save switches: update the charts first, clear the workbook after saving, create the target's
	// directory, write every part, relink formulas and merge regions while writing; cancelled stops
	// a write before it starts.
	boolean refreshCharts;
	boolean clearAfterSave;
	boolean createDirectory;
	boolean fullWrite;
	boolean relink;
	boolean coalesce;
	boolean cancelled;

	boolean isRefreshCharts()
	{
		return refreshCharts;
	}

	boolean isClearAfterSave()
	{
		return clearAfterSave;
	}

	boolean isCreateDirectory()
	{
		return createDirectory;
	}

	boolean isFullWrite()
	{
		return fullWrite;
	}

	boolean relinkFormulas()
	{
		return relink;
	}

	boolean coalesceRegions()
	{
		return coalesce;
	}

	// The sheet writers' name for clearAfterSave: each sheet's cells are dropped once written.
	boolean shouldClear()
	{
		return clearAfterSave;
	}

	/** The file format the options save to (1 comma separated, 11 tab separated ...). */
	int formatType;

	// The position the options stand at (order): the first style entry the save passes look at.
	int getIndex()
	{
		return order;
	}
}
