package app.sheet;

public class FlaggedRecord extends SaveOptions {

	private boolean hidden = false;

	public boolean isHidden2() {
		return hidden;
	}

	boolean flag;

	{
		// Runs for every constructor, so each instance starts with save format (zoom) 14.
		zoom = 14;
	}
	
	public FlaggedRecord() {
	}

	FlaggedRecord(SaveOptions r) {
		zoom = 14;
		copyFrom(r);
	}

}
