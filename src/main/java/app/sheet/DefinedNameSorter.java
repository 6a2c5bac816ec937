package app.sheet;

import java.util.HashMap;

class DefinedNameSorter {
	
	static HashMap buildIndexMap(Workbook3 workbook) {
		// Create a set of ordered keys based on the name and the sheet it references.
		IntPairList list = new IntPairList<>();
		ShiftTracker names = workbook.getWindowViews();
		// Sheet index 0 marks a workbook-level name; otherwise it is 1-based, hence the -1.
		for (int i = 0; i < names.getCount(); i++) {
			DefinedName item = names.get(i);
			String key;
			if (item.getSheetIndex() == 0)
				key = item.getName() + "~";
			else
				key = item.getName() + "!" + workbook.get(item.getSheetIndex() - 1).getName().toUpperCase();
			Binding binding = new Binding(item);
			binding.index = i;
			list.put(key, binding);
		}
		names.clear();

		// Build an index map to transform old indexes to new indexes.
		HashMap map = new HashMap();
		{
			for (int i = 0; i < list.size(); i++) {
				Binding binding = (Binding)list.valueAt(i);
				names.add(binding.target, false);
				// Only moved names are mapped; a missing key means the index is unchanged.
				if (binding.index != i)
					map.put(binding.index, i);
			}
		}
		return map;
	}
}
