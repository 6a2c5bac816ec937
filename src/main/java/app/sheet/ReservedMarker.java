/*
 * Class with only an empty constructor and no state.
 */
package app.sheet;

class ReservedMarker
{
	ReservedMarker()
	{
	}
}
