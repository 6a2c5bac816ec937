/*
 * Holds a ListObject source together with its LayerTarget.
 */
package app.sheet;

class LayerPair  {
	ListObject source;
	LayerTarget target;

	LayerPair(ListObject recordReader, LayerTarget layerTarget) {
		source = recordReader;
		target = layerTarget;
	}
	
}
