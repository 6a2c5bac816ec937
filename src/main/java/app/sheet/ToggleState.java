/*
 * Holds an int value and an enabled flag that starts true; copyFrom and equalsState both cover
 * exactly these two fields.
 */
package app.sheet;

class ToggleState {

	int value;
	private boolean enabled = true;
	void copyFrom(ToggleState other){
		this.enabled = other.enabled;
		this.value = other.value;
	}
	void setEnabled(boolean value){
		this.enabled = value;
	}
	boolean isEnabled(){
		return this.enabled;
	}
	
	boolean equalsState(ToggleState other) {
		if (enabled != other.enabled)
			return false;
		if (value != other.value)
			return false;
		return true;
	}
	
}
