/*
 * Stores a zoom value with percent and aspect flags; setZoom silently drops out-of-range values,
 * allowing 0 to 100 in percent mode and 1 to 1000 otherwise.
 */
package app.sheet;

public class ZoomSettings {
		
	/**
	 * Copies the fields directly, bypassing setZoom's range check.
	 */
	void copyFrom(ZoomSettings source) {
		percentZoom = source.percentZoom;
		keepAspect = source.keepAspect;
		zoom = source.zoom;
	}	
	
	public int getZoom()
	{
		return zoom;
	}
	
	public boolean isKeepAspect() {
		return keepAspect;
	}
	
	public boolean isPercentZoom() 
	{
		return percentZoom;
	}

	public void setKeepAspect(boolean value) {
		keepAspect = value;
	}
    
	public void setPercentZoom(boolean value) {
		percentZoom = value;
	}
    
	/**
	 * Checks the mode at call time, so a stored 500 stays after percentZoom is switched on.
	 */
	public void setZoom(int value) {
		if (percentZoom) {
	    	if (value < 0 || value > 100)
	    		return;
	    } else {
	    	if (value <= 0 || value > 1000)
	    		return;
	    }
		zoom = value;
	}
	
    private boolean percentZoom = false;
    private boolean keepAspect = false;
    private int zoom = 10;	
}
