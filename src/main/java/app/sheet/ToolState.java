/*
 * Holds per-window display options for a Board and answers the WindowOptions calls. Flags set
 * through the interface are read back under other names. isVisible returns the grid flag, isActive
 * the headers flag, isHovered the value from setFrozen and isPressed the right-to-left flag. The
 * plot style is created lazily from the host, and the fill color follows the host theme until
 * setPane fixes it. release frees resources at most once, and dispose also unregisters from
 * Registry.
 */
package app.sheet;

import app.sheet.Registry;
import geom2.IntRect;
import geom2.PlotStyle;
import geom2.Table;

class ToolState implements WindowOptions
{

    private Table state = Table.empty();
    
    Table getState()
    {
        return state;
    }
    
    void setState(Table s)
    {
        state = s;
    }
    
    private int index = 0;
    
    /**
     * Starts with the theme's dk1 color and with grid, headers, frozen and right-to-left all on,
     * plus an empty anchor. The listener set is tied to the same board.
     */
    ToolState(Board sW)
    {
        worksheetWindow = sW;
        useDefault = true;
        shapeFillColor = worksheetWindow.getPreviewHelper().getTheme().getColor("dk1");
        input = new LineRenderer(sW, 13);
        showGrid = true;
        showHeaders = true;
        trafficLightsVisible = true;
        rightToLeft = true;
        anchor = IntRect.empty();
        listeners = new ListenerSet(worksheetWindow);
    }

    ListenerSet getListeners()
    {
        return listeners;
    }
    
    int getIndex()
    {
        return index;
    }

    void setIndex(int i)
    {
        index = i;
    }

    private Board worksheetWindow;
    
    private boolean useDefault;
    
    private ArgbColor shapeFillColor;
    
    private LineRenderer input;
    
    private PlotStyle graphic;
    
    private int count = 0;
    
    int getCount()
    {
        return count;
    }
    
    void setCount(int c)
    {
        count = c;
    }
    
    @Override
    public void setPane(ArgbColor c)
    {
        useDefault = false;
        shapeFillColor = c;
    }

    @Override
    public void setSelectionModel(PlotStyle g)
    {
        graphic = g;
    }

    /**
     * Built on the first call from the host's stage size, and the index is copied from the host's
     * layout at that moment only; later calls return the same object.
     */
    public PlotStyle getGraphic()
    {
        if (graphic == null)
        {
            graphic = ArrayUtil.createRange(getHost().getStageSize());
            setIndex(getHost().getLayoutCopy().getIndex());
        }
        return graphic;
    }

    Board getHost()
    {
        return worksheetWindow;
    }
    
    LineRenderer getInput()
    {
        return input;
    }
    
    @Override
    public void setShowGrid(boolean b)
    {
       showGrid = b;
    }

    @Override
    public void setShowHeaders(boolean b)
    {
        showHeaders = b;
    }

    private boolean showGrid;
    
    private boolean showHeaders = true;

    @Override
    public boolean isActive()
    {
        return showHeaders;
    }

    public boolean isVisible()
    {
        return showGrid;
    }
    
    private boolean trafficLightsVisible = true;
    
    private boolean rightToLeft;
    
    @Override
    public void setFrozen(boolean b)
    {
        trafficLightsVisible = b;
    }
    
    @Override
    public void setRightToLeft(boolean b)
    {
        rightToLeft = b;
    }

    public ArgbColor getColor()
    {
        // Until setPane is called, the color tracks the host: a theme index above 40 gives lt1,
        // and 40 or below gives dk1. The color stored by the constructor is not read in this mode.
        if (useDefault)
        {
            if (getHost().getThemeIndex()>40)
                return getHost().getPreviewHelper().getTheme().getColor("lt1");
            else
                return getHost().getPreviewHelper().getTheme().getColor("dk1");
        }
        else
            return shapeFillColor;
    }

    public boolean isHovered()
    {
        return trafficLightsVisible;
    }
    
    public boolean isPressed()
    {
        return rightToLeft;
    }
    
    /**
     * Hands back the LineRenderer created in the constructor as the Options view.
     */
    @Override
    public Options getSheetSettings()
    {
        return input;
    }
    
    @Override
    protected void finalize() throws Exception
    {
        // Only marks the state released, so a dispose after this no longer frees the plot style or
        // listeners.
        release(false);
    }
    
    private boolean released = false;
    
    protected void release(boolean doAll)
    {
        // The released flag makes any second call a no-op, whichever of finalize and dispose came
        // first.
        if (!released)
        {
            if (doAll)
            {
                if (graphic != null)
                    graphic.dispose();
                if (listeners != null)
                {
                    for (Listener curlistener: listeners)
                        curlistener.dispose();
                }
            }
            released = true;
        }
    }

    @Override
    public void dispose()
    {
        release(true);
        // Runs on every dispose, even when release did nothing.
        Registry.unregister(this);
    }
    
    IntRect anchor;
    
    private ListenerSet listeners;

}
