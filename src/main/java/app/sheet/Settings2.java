/*
 * Holds view settings whose defaults are zoom 409.5, enabled, not visible and count 0.
 */
package app.sheet;

public class Settings2
{
	
	private boolean flagC;
	
	private double zoom;
	
	private boolean flagB;
	
	int count;
	
	boolean enabled;
	
	boolean visible;
	
	public Settings2()
	{
		this.zoom = 409.5;
		this.enabled = true;
		this.visible = false;
		this.count = 0;
	}
	
	public int getCount()
	{
		return this.count;
	}
	
	/**
	 * isFlagB reports flagC and isFlagD reports flagB, so setFlagC changes what isFlagB returns.
	 */
	public boolean isFlagB()
	{
		return this.flagC;
	}
	
	public double getZoom()
	{
		return this.zoom;
	}
	
	public boolean isFlagD()
	{
		return this.flagB;
	}
	
	public void setFlagC(boolean flagC)
	{
		this.flagC = flagC;
	}
}
