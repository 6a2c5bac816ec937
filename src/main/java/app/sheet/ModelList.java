package app.sheet;

class ModelList extends ListBase {
  private Sheet context;

	ModelList(Sheet context) {
		this.context = context;
	}

	@Override
	public Object get(int index) {
		return getItem(index);
	}

	// keeps the highest id seen so far up to date before appending
	int add(ModelHolder element) {
		// maxId only rises. An id at or below it leaves it unchanged.
		if (context.getCounters().maxId < element.getId())
			context.getCounters().maxId = element.getId();
		BlobBuffer.add(items, element);
		// Returns the appended element's index.
		return items.size() - 1;
	}

	public ModelHolder getItem(int index) {
		return (ModelHolder) items.get(index);
	}
}
