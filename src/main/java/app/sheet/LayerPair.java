package app.sheet;

/**
 * Holds a record reader with its layer target; neither is checked for null.
 */
class LayerPair  {
	RecordReader2 source;
	LayerTarget target;

	LayerPair(RecordReader2 recordReader, LayerTarget layerTarget) {
		source = recordReader;
		target = layerTarget;
	}
	
}
