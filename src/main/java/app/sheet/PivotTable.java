/*
 * Holds one pivot table on a sheet: its field lists by axis (through PivotLists), its bounds and
 * cursors on the sheet, option bits, and the records it writes back. refresh reloads the
 * ParsedObject source and rebuilds the field lists when the source's shape changed. It then
 * realigns each field's items with the new cache values, prunes format entries that point at items
 * that no longer exist, and refreshes other tables holding the same source. Layout is computed
 * into a ResultSource kept in layoutCache, which many mutators set to null so the next query
 * recomputes it. writeCache emits either the raw records kept from reading or records regenerated
 * from this state in a fixed order.
 */
package app.sheet;

import app.util.Names;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class PivotTable
{
	boolean pendingFlag;
	int cacheIndex;
	boolean sorted;
	boolean multipleFilters;
	boolean fieldListShown;
	String tableName;
	String cacheName;
	String viewName;
	int dataFieldIndex;
	int rowFieldIndex;
	int colFieldIndex;
	String emptyCaption;
	String errorCaption;
	ArrayList pageItems;
	ArrayList mergedIndexes;
	ParsedObject source;
	ArrayList formatRecords;
	/**
	 * When non-null, writeCache copies these byte arrays out unchanged and getLocation reads the
	 * table bounds from the first one.
	 */
	ArrayList rawRecords;
	/**
	 * syncCacheFields refills this field's items with one cell per data field.
	 */
	CellFormat selectedField;
	/**
	 * Each entry is an int[]; element 0 is compared with a field index by getItemIndexesFor, and
	 * elements from 4 on hold per-level item values read by findParentRow and getMergedRowIndexes.
	 */
	ArrayList rowItems;
	int pageCount;
	ArrayList columnItems;
	/**
	 * rowStart..rowEnd and colStart..colEnd bound the table on the sheet; baseRow is the sheet row
	 * of rowItems entry 0, so a sheet row r maps to rowItems entry r - baseRow.
	 */
	int rowStart;
	int rowEnd;
	int[][] itemIndexes;
	int colStart;
	int[][] fieldIndexes;
	int colEnd;
	int rowCursor;
	int baseRow;
	int colCursor;
	/**
	 * Created on first use by getFieldSetList; read it through that getter, since it may still be
	 * null.
	 */
	PivotAxisList fieldSetList;
	CellFormat cachedField;
	boolean layoutPending;
	boolean readOnly;
	/**
	 * Holds null, a String, an Integer code or a LayerNode; getCacheDefinition, getAxisValue and
	 * getAxisIndex each branch on which of these it is.
	 */
	private Object captionRef;
	/**
	 * rowHeaderCaption is set by setRowCaption and read by getRowHeaderCaption; rowHeaderText is
	 * set by setRowHeaderCaption and read by getRowHeaderText.
	 */
	private String rowHeaderCaption;
	private String rowHeaderText;
	boolean compactMode;
	int indentLevel;
	int lastIndex = -1;
	int cachedIndex = -1;
	boolean showRowHeaders = true;
	boolean showColumnHeaders = true;
	boolean showRowStripes = false;
	boolean showColumnStripes = false;
	int layoutType = 1;
	boolean filterBeforeSort = true;
	boolean columnSubtotals = true;
	boolean itemsFiltered = true;
	boolean rowGrandTotals = true;
	boolean hasFilter = false;
	boolean columnGrandTotals = false;
	boolean layoutLocked = false;
	String guid1 = "{962EF5D1-5CA2-4c93-8EF4-DBF5C05439D2}";
	String guid2 = "{747A6164-185A-40DC-8AA5-F01512510D54}";
	boolean sharedPresent = false;
	boolean serverPrefs = false;
	ViewExtension extension = null;
	boolean grandBit = true;
	boolean pendingZOrder = false;
	int refreshIndex = -1;
	/**
	 * Copied into source.active at the start of each refresh.
	 */
	private boolean sourceActive = true;
	private boolean enabledFlag = true;
	private boolean fieldListVisible = true;
	/**
	 * Guard for cross-table refresh: set while this table refreshes others or is refreshed by
	 * another table, so the chain does not loop.
	 */
	private boolean refreshed = false;
	/**
	 * Lazily created by getLocation, refreshDataSource and setCellValue; set to null by refresh,
	 * removeField, setDisplayType and other mutators so the next use builds a new one.
	 */
	private ResultSource layoutCache = null;
	/**
	 * 19 is 0x13, so by default bits 0x1 (isDataOnRows), 0x2 (isOutlineMode) and 0x10
	 * (isAutoSortEnabled) are set, while 0x4 (isShowErrorCells) and 0x8 (isCompactRowsHeader) are
	 * clear.
	 */
	private byte optionFlags = 19;
	RegionList regions;
	/**
	 * When false, getPivotRange and getDataRange call ensureLayoutComputed first; setDisplayType
	 * clears it.
	 */
	boolean computed;
	TableState tableState;
	PivotLists lists;
	ShapeProperties properties;
	PivotStore store;
	FlagRecordList recordList;
	boolean dirty;
	boolean stale;
	EventList eventList;
	TypedList typedList;
	/** Set once the table was read from a file. */
	boolean loaded;
	/** What the view record read says the table shows: row, column, page and data fields. */
	boolean hasRows;
	boolean hasColumns;
	boolean hasPages;
	boolean hasData;
	/** The table's query tag record, as read. */
	FormulaInfo formulaInfo;

	/**
	 * Starts with computed, dirty and stale set; TableState, PivotLists, ShapeProperties,
	 * EventList and TypedList receive this table as their owner, while the store and record list
	 * are created without one.
	 */
	PivotTable(RegionList r)
	{
		regions = r;
		computed = true;
		tableState = new TableState(this);
		lists = new PivotLists(this);
		properties = new ShapeProperties(this);
		store = new PivotStore();
		recordList = new FlagRecordList();
		dirty = true;
		stale = true;
		eventList = new EventList(this);
		typedList = new TypedList(this);
	}

	// 65534 is the field index that stands for the data field
	private boolean hasNoValidIndexes(CellStyleFlags r)
	{
		int fieldIndex = r.getIndex() & 0xFFFF;
		boolean noneValid = true;
		int itemCount;

		if (fieldIndex == 65534)
		{
			itemCount = getDataFields().size();
		}
		else
		{
			// A field index past the full field list counts as having no valid indexes.
			if (fieldIndex >= getRowFields().size())
				return true;
			if (getRowFields().getItem(fieldIndex).link != null)
				itemCount = getRowFields().getItem(fieldIndex).link.values.size();
			else
				itemCount = -1;
		}

		if (itemCount != -1 && itemCount != 0)
		{
			ArrayList children = r.children;
			// After a removal k1 steps back so the element that shifted into slot k1 is still
			// checked.
			for(int k1=0; k1<children.size(); k1++)
			{
				if(((Integer) children.get(k1)).intValue() >= itemCount)
				{
					children.remove(k1);
					k1--;
				}
			}
			if (children.size() != 0)
				noneValid = false;
		}

		return noneValid;
	}

	/**
	 * For each cache field of source, realigns the field at the same position in getRowFields with
	 * the refreshed cache values. When eventList has entries, each field's current items are first
	 * copied into savedItems, so resetItemIndexes can later translate old item positions by value.
	 * Static fields are skipped. Grouped fields are removed, reset or have their item order
	 * repaired. Other fields have their item list rebuilt from the cache values, keeping old
	 * positions, spans and the selected page item where the value still exists.
	 */
	private void updateFieldItems()
	{
		// update field items and indexes
		if (this.source != null)
		{
			for (int k=0; k<this.source.items.size(); k++)
			{
				// Field k is paired with cache field k, so the full field list must hold at least
				// as many fields as source.items.
				CellFormat field = getRowFields().getItem(k);

				if (eventList.getCount() > 0)
				{
					field.savedItems = (ArrayList) field.getCellItems().entries.clone();
				}

				if (field.isStatic())
				{
					continue;
				}

				if (field.getGroupInfo() != null && field.getGroupInfo().fieldIndex != -1)
				{
					// grouped field
					PivotCacheField parentGroup = (PivotCacheField)this.source.items.get(k);
					PivotCacheField dataGroup = (PivotCacheField)this.source.items.get(field.getGroupInfo().fieldIndex);
					// A hidden parent whose group data holds a single null value is removed from
					// both the cache and the field lists; k steps back because both lists shifted
					// down by one.
					if (parentGroup.hidden && dataGroup.values.size() == 1 && ((ValueSpec)dataGroup.values.get(0)).value == null)
					{
						this.source.items.remove(parentGroup);
						removeField(field);
						k--;
					}
					else if (dataGroup.values.size() == 1 && ((ValueSpec)dataGroup.values.get(0)).value == null)
					{
						// blank field, reset all items
						field.clearIndexes();
						field.reset();
						field.resetItems();
						// The group's layout is dropped and the field is linked back to its own
						// cache field at position k.
						dataGroup.layout = null;
						field.link = (PivotCacheField)this.source.items.get(k);
					}
					else if (field.getGroupInfo().itemOrder != null && dataGroup.values.size() != field.getGroupInfo().itemOrder.size())
					{
						// fix item order
						int oldCount = dataGroup.values.size();
						// The first pass keeps each in-range index once, in first-seen order;
						// entries are Integer or String, the latter converted with
						// ShortMapper.toInt. Example: 3 values and order [2, "0", 2, 5] give [2,
						// 0].
						ArrayList itemOrder = field.getGroupInfo().itemOrder;
						field.getGroupInfo().itemOrder = new ArrayList();

						for(int c1=0; c1<itemOrder.size(); c1++)
						{
							int value;
							if (itemOrder.get(c1) instanceof Integer)
							{
								value = (Integer)itemOrder.get(c1);
							}
							else
							{
								value = ShortMapper.toInt((String)itemOrder.get(c1));
							}

							if (value < oldCount && !field.getGroupInfo().itemOrder.contains(value))
								BlobBuffer.add(field.getGroupInfo().itemOrder, value);
						}
						if (oldCount > field.getGroupInfo().itemOrder.size())
						{
								for(int c1=0; c1<itemOrder.size(); c1++)
								{
									int value;
									if (itemOrder.get(c1) instanceof Integer)
									{
										value = (Integer)itemOrder.get(c1);
									}
									else
									{
										value = ShortMapper.toInt((String)itemOrder.get(c1));
									}

									if (value < oldCount && field.getGroupInfo().itemOrder.contains(value))
									{
										BlobBuffer.add(field.getGroupInfo().itemOrder, value);
										if (oldCount == field.getGroupInfo().itemOrder.size())
											break;
									}
								}
						}
					}
				}
				else
				{
					// regular field, recompute values
					Object oldValue;
					boolean foundValue;
					short index;
					// For a page field (axisType 4) whose selected index is within its items, the
					// selected value is remembered so the selection can be found again after the
					// list is rebuilt.
					if (field.axisType == 4 && (index = field.getSelectedIndex()) >= 0 && index < field.getCellItems().size())
					{
						oldValue = field.getCellItems().itemAt(index).getValue();
						foundValue = true;
					}
					else
					{
						oldValue = null;
						foundValue = false;
					}
					field.rebuild();

					// oldItems is a copy of the item list taken before cellItems is cleared; it
					// supplies the old order, positions and spans for the new cells.
					ArrayList oldItems = (ArrayList) field.getCellItems().entries.clone();
					field.link = (PivotCacheField) this.source.items.get(k);

					CellItemList cellItems = field.cellItems;
					// A field with axisType 0 and no items keeps its empty list and is not
					// rebuilt.
					if ((cellItems == null || cellItems.size() <= 0) && field.axisType == 0)
						continue;

					// tempItems maps each non-null cache value to its index, the last index
					// winning for duplicates; listBlank ends as the index of the last null value,
					// or -1. Example: values [A, null, B] give {A: 0, B: 2} and listBlank 1.
					HashMap tempItems = new HashMap();

					ArrayList values = field.link.values;
					if (values != null)
					{
						int valueCount = values.size();
						int listBlank = -1;
						for(int i1= 0; i1 < valueCount; i1++)
						{
							Object value = ((ValueSpec)field.link.values.get(i1)).value;
							if (value != null)
								tempItems.put(value, i1);
							else
								listBlank = i1;
						}

						field.cellItems.clear();

						boolean blankAdded;
						if(tempItems.size() > 0)
						{
							HashMap usedIndexes = new HashMap();
							// pruneListItems removes old items whose values are gone and reports
							// whether any old item was marked blank.
							boolean listWasBlank = pruneListItems(field, oldItems, tempItems, listBlank);

							// oldMap records the first position in the pruned oldItems of each
							// value; oldBlank is the last position holding a null value.
							HashMap oldMap = new HashMap();
							int oldBlank = -1;
							int oldCount = oldItems.size();
							for (int i2=0; i2<oldCount; i2++) {
								FlaggedCell cell = (FlaggedCell) oldItems.get(i2);
								Object key = cell.getValue();
								if (key == null)
									oldBlank = i2;
								else if (!oldMap.containsKey(key))
									oldMap.put(cell.getValue(), i2);
							}

							// The inverted map is passed to computeNextItemIndex as its newMap.
							HashMap tempItems2 = Maps.invert(tempItems);
							ArrayList tempItems3 = new ArrayList(tempItems.values());
							// With isSorted the cache indexes are visited in ascending order;
							// otherwise in the HashMap's iteration order.
							if(isSorted()) {
								Collections.sort(tempItems3);
							}
							Iterator iter = tempItems3.iterator();

							blankAdded = false;
							// For each cache index the value mapped to it is found and removed
							// from tempItems, so each value yields at most one new cell; no cell
							// is added once the list holds valueCount cells.
							while (iter.hasNext()) {
								int index2 = (Integer) iter.next();
								MapEntryIterator i3 = Maps.entries(tempItems);
								while(i3.hasNext())
								{
									if (((Integer)i3.value()).intValue() != index2)
										continue;

									tempItems.remove(i3.key());

									if (field.cellItems.size() < valueCount)
									{
										FlaggedCell cell = new FlaggedCell(field.cellItems);
										if (field.axisType == 4 && field.isSelectable())
										{
											// Cells of a selectable page field start hidden.
											cell.setHidden(true);
										}
										field.cellItems.addItem(cell);

										int tempIndex;
										// When any old item was marked blank, a cell's index is
										// its own position in the list; otherwise
										// computeNextItemIndex picks it from the old order.
										if (listWasBlank)
											tempIndex = field.cellItems.size() - 1;
										else
											tempIndex = computeNextItemIndex(field, oldItems, usedIndexes, tempItems2, listBlank);

										if (listBlank == -1)
											cell.setIndex(tempIndex);
										else if (field.cellItems.size() == listBlank + 1 && !blankAdded)
										{
											cell.setIndex(tempIndex);
											FlaggedCell blankCell = new FlaggedCell(field.cellItems);
											if (field.axisType == 4 && field.isSelectable())
											{
												blankCell.setHidden(true);
											}
											field.cellItems.addItem(blankCell);
											int blankIndex;
											if (listWasBlank)
												blankIndex = field.cellItems.size()-1;
											else
												blankIndex = computeNextItemIndex(field, oldItems, usedIndexes, tempItems2, listBlank);
											blankCell.setIndex(blankIndex);
											copyItemPosition(oldItems, blankCell, oldMap, oldBlank);
											blankAdded = true;
										}
										else
										{
											cell.setIndex(tempIndex);
											int cellIndex = field.cellItems.size() - 1;
											// Otherwise, if the old list held a null value at this
											// position, a blank cell is added here: at the front
											// when this is the first cell and it holds a value,
											// else at the end.
											if (!blankAdded && cellIndex < oldItems.size() && ((FlaggedCell)oldItems.get(cellIndex)).getValue() == null)
											{
												FlaggedCell blankCell = new FlaggedCell(field.cellItems);
												if (field.axisType == 4 && field.isSelectable())
												{
													blankCell.setHidden(true);
												}

												if (cellIndex == 0 && field.cellItems.itemAt(0).getValue() != null)
													field.cellItems.entries.add(0, blankCell);
												else
													field.cellItems.addItem(blankCell);

												blankCell.setIndex(listWasBlank ? field.cellItems.size()-1 : computeNextItemIndex(field, oldItems, usedIndexes, tempItems2, listBlank));
												copyItemPosition(oldItems, blankCell, oldMap, oldBlank);
												blankAdded = true;
											}
										}
										// The value cell takes position and span from the old item
										// with the same value, when one exists.
										copyItemPosition(oldItems, cell, oldMap, oldBlank);
									}
									break;
								}
							}
						}
						else
							blankAdded = false;

						// A filtered cache field that got no blank cell yet receives one with
						// index listBlank. It is inserted where the first old null-valued,
						// non-blank item stood if that position exists in the new list, else
						// appended, and it takes the position and span of the last old null-valued
						// item.
						if (field.link.isFiltered() && !blankAdded && listBlank < valueCount)
						{
							FlaggedCell cell = new FlaggedCell(field.cellItems);
							cell.setIndex(listBlank);
							int blankIndex = findFirstEmptyItem(oldItems);

							if (blankIndex != -1 && blankIndex < field.cellItems.size())
								field.cellItems.entries.add(blankIndex, cell);
							else
								field.cellItems.addItem(cell);

							for (FlaggedCell c : (ArrayList<FlaggedCell>) oldItems)
							{
								if (c.getValue() == null)
								{
									cell.position = c.position;
									cell.span = c.span;
								}
							}
						}

						// A lone remaining item is made visible even when it was added hidden.
						if (field.cellItems.size() == 1 && field.cellItems.itemAt(0).isHidden())
							field.cellItems.itemAt(0).setHidden(false);

						if (foundValue)
						{
							// A Double old value also matches an Integer item of equal numeric
							// value, e.g. 3.0 and 3.
							boolean found = false;
							double dv = 0;
							for(int f=0; f<field.cellItems.size(); f++)
							{
								FlaggedCell c = field.cellItems.itemAt(f);

								if (oldValue instanceof Double)
								{
									if (c.getValue() instanceof Integer)
									{
										dv = (Integer) c.getValue();
										found = oldValue.equals(dv);
									}
								}

								// The first item equal to the old value, or the first null item
								// when the old value was null, becomes the selection.
								if ((oldValue != null && (found || oldValue.equals(c.getValue()))) || (oldValue == null && c.getValue() == null)) {
									field.setSelectedIndex((short)f);
									break;
								}
								// a value that became blank
								if (oldValue != null || c.getValue() == null)
									continue;
								// Reached when the old value was null and this item holds a value.
								field.setSelectedIndex((short)32765);
								break;
							}
							// Any index at or past the new list size, including the special value
							// on a list shorter than it, falls back to item 0.
							if (field.getSelectedIndex() >= field.cellItems.size())
						 		field.setSelectedIndex((short)0);
						}
					}
				}
			}
		}
	}

	private void refreshOtherPivots()
	{
		// refresh other pivot tables that use the same source as this pivot
		Workbook3 b = regions.owner.getWorkbook();
		// Every sheet of this table's workbook is scanned, this table's own sheet included.
		int sheetCount = b.getCount();
		for (int i = 0; i < sheetCount; i++)
		{
			RegionList r = b.get(i).getRegions();
			int pivotCount = r.getCount();
			for (int j = 0; j < pivotCount; j++)
			{
				PivotTable p = r.get(j);
				// Only tables holding this very ParsedObject object are refreshed.
				if (p != this && p.source == source && !p.refreshed)
				{
					p.refreshed = true;
					p.refresh();
					p.refreshed = false;
				}
			}
		}
	}

	private void removeStaleDataSources()
	{
		// Removes each marked slicer cache whose linkIndex, read as unsigned 32 bits, equals the
		// source's colIndex; with no source or a colIndex of -1 nothing is removed, and k steps
		// back after each removal so no entry is skipped.
		FilterCacheList ds = regions.owner.getWorkbook().getSlicerCaches();
		for (int k=0; k < ds.getCount(); k++)
		{
			SlicerCache e = ds.itemAt(k);
			ParsedObject current = this.source;
			if (current != null)
			{
				int colIndex = current.colIndex;
				if (-1 != colIndex && (e.linkIndex & 0xFFFFFFFFL) == colIndex && e.marked)
				{
					ds.removeAt(k);
					k--;
				}
			}
		}
	}

	private void fixUpItemIndexes()
	{
		// Returns before touching eventList when the field set list is empty.
		int count = getFieldSetList().getCount();
		if (count < 1)
			return;

		// With no data fields maxIndex is -1, so every data-field name maps to -1 and is removed.
		int maxIndex = getDataFields().size() - 1;

		// fix up all item indexes
		for (int i = 0; i < count; i++)
		{
			// Each data-field entry is re-resolved by the name collectItemNames stored for it,
			// since positions can change when rebuildFieldLists builds a new data list.
			ArrayList formats = getFieldSetList().get(i).formats;

			for (int j = 0; j < formats.size(); j++)
			{
				TextFormatting r = (TextFormatting)formats.get(j);
				remapItemNames(r, maxIndex);
			}
		}

		int ct = eventList.getCount();
		ArrayList names = new ArrayList();
		for(int x=0; x < ct; x++)
		{
			ItemCursor e = eventList.getItem(x);
			TextFormatting r = e.scratch;
			remapItemNames(r, maxIndex);
		}
	}

	private void collectItemNames()
	{
		// Must run before rebuildFieldLists: it records data-field names while the stored indexes
		// still refer to the old lists, which fixUpItemIndexes then resolves against the new ones.
		int count = getFieldSetList().getCount();
		for (int i = 0; i < count; i++)
		{
			ArrayList formats = getFieldSetList().get(i).formats;
			for (int j = 0; j < formats.size(); j++)
			{
				TextFormatting r = (TextFormatting)formats.get(j);
				collectRowItemNames(r);
			}
		}

		int ct = eventList.getCount();
		ArrayList names = new ArrayList();
		for(int x=0; x < ct; x++)
		{
			ItemCursor e = eventList.getItem(x);
			TextFormatting r = e.scratch;
			collectRowItemNames(r);
		}
	}

	private void removeEmptyItems()
	{
		// remove empty items
		for (int i = 0; i < getFieldSetList().getCount(); i++)
		{
			ArrayList formats = getFieldSetList().get(i).formats;

			for (int j = 0; j < formats.size(); j++)
			{
				ArrayList children = ((TextFormatting)formats.get(j)).children;

				for (int k = 0; k < children.size(); k++)
				{
					CellStyleFlags child = (CellStyleFlags)children.get(k);

					if (hasNoValidIndexes(child))
					{
						children.remove(k);
						k--;
					}
				}
				if (children.size() == 0)
				{
					formats.remove(j);
					j--;
				}
			}

			if (formats.size() == 0)
			{
				getFieldSetList().removeAt(i);
				i--;
			}
		}
	}

	private void resetItemIndexes()
	{
		// Translates each eventList format's item indexes for non-data fields from positions in
		// the field's savedItems to positions in its current items by matching values; indexes
		// with no match are dropped. It needs savedItems filled by updateFieldItems, then clears
		// savedItems on every field.
		ArrayList removeList = new ArrayList();

		for (int j = 0; j < eventList.getCount(); j++)
		{
			ItemCursor e = eventList.getItem(j);
			for (int k = 0; k < e.scratch.children.size(); k++)
			{
				CellStyleFlags c = (CellStyleFlags)e.scratch.children.get(k);
				if (c != null && (c.getIndex() & 0xFFFF) != 65534)
				{
					ArrayList indexList = c.children;
					for(int i=0; i<indexList.size(); i++)
					{
						int index = findItemIndex(c, (Integer)indexList.get(i));
						if (index == -1)
						{
							indexList.remove(i);
							i--;
						}
						else
							indexList.set(i, index);
					}
				}
			}
		}

		int count = getRowFields().size();
		for(int j=0; j<count; j++)
		{
			getRowFields().getItem(j).savedItems = null;
		}
	}

	private void removeUnusedItems()
	{
		// Indexes are translated first so the range checks below see positions in the rebuilt item
		// lists.
		resetItemIndexes();

		// remove entries that are incorrect
		int ct = eventList.getCount();
		// Entries are collected first and removed after the scan, so ct and the indexes used
		// during the scan stay valid.
		ArrayList remove = new ArrayList();

		for(int x=0; x < ct; x++)
		{
			ItemCursor e = eventList.getItem(x);
			byte tabIndex = e.scratch.tabIndex;

			// A tab index of 0xFF or a valid field position keeps the entry unless one of its
			// children is invalid; any other tab index removes it.
			if ((tabIndex & 0xFF) == 0xFF || (tabIndex & 0xFF) < getRowFields().size())
			{
				boolean invalid = false;
				if (e.scratch.children.size() > 0)
				{
					for(int k=0; k<e.scratch.children.size(); k++)
					{
						CellStyleFlags child = (CellStyleFlags)e.scratch.children.get(k);
						if (child != null)
						{
							int ix = child.getIndex() & 0xFFFF;
							// An index past the full field list, an item index past the linked
							// field's last value, or a data index past the last data field marks
							// the entry invalid. Example: a field with 4 cache values allows item
							// indexes 0 to 3, so an index of 4 is invalid.
							if (ix != 65534 && ix >= getRowFields().size()
									|| ix != 65534 && getRowFields().getItem(ix).link != null
									&& getRowFields().getItem(ix).link.values != null
									&& hasIndexAbove(child.children, getRowFields().getItem(ix).link.values.size() - 1)
									|| ix == 65534 && hasIndexAbove(child.children, getDataFields().size() - 1))
							{
								invalid = true;
								break;
							}
						}
					}
				}
				if (!invalid)
					continue;
			}
			BlobBuffer.add(remove, eventList.getItem(x));
		}

		for (ItemCursor item : (ArrayList<ItemCursor>) remove)
		{
			eventList.removeItem(item);
		}
	}

	private void syncCacheFields()
	{
		// update cached fields
		for (CellFormat f : (ArrayList<CellFormat>) getRowAxisFields().items)
		{
			if (f.getIndex() != -2 && f.getIndex() != 65534)
				f.cellItems.entries = (ArrayList) getRowFields().getItem(f.getIndex()).cellItems.entries.clone();
		}

		for (CellFormat f : (ArrayList<CellFormat>) getColumnFields().items)
		{
			if (f.getIndex() != -2 && f.getIndex() != 65534)
				f.cellItems.entries = (ArrayList) getRowFields().getItem(f.getIndex()).cellItems.entries.clone();
		}

		for (CellFormat f : (ArrayList<CellFormat>) getPageFields().items)
		{
			if (f.getIndex() != -2 && f.getIndex() != 65534)
				f.cellItems.entries = (ArrayList) getRowFields().getItem(f.getIndex()).cellItems.entries.clone();
		}

		if (getSelectedField() != null)
		{
			// The selected field gets one cell per data field, cell n having index n and the nth
			// data field as source.
			getSelectedField().cellItems.entries.clear();
			for (int n=0; n<getDataFields().items.size(); n++)
			{
				CellFormat f2 = (CellFormat)getDataFields().items.get(n);
				FlaggedCell cell = new FlaggedCell(selectedField.cellItems);
				selectedField.cellItems.addItem(cell);
				cell.setIndex(n);
				cell.source = f2;
			}
		}
	}

	/**
	 * Returns the position of the first data field whose name equals field exactly
	 * (case-sensitive), or -1.
	 */
	private int findFieldIndex(String field)
	{
		for (int n=0; n<getDataFields().size(); n++)
		{
			if (field.equals(getDataFields().getItem(n).getName()))
				return n;
		}
		return -1;
	}

	/**
	 * Returns the position of the first old item whose value is null and that is not marked blank;
	 * null list entries are skipped; -1 when none.
	 */
	private static int findFirstEmptyItem(ArrayList oldItems)
	{
		int size = oldItems.size();
		for (int i=0; i<size; i++)
		{
			Object o = oldItems.get(i);
			if (o == null) continue;
			FlaggedCell cell = (FlaggedCell) o;
			if (cell.getValue() == null && !cell.isBlank())
				return i;
		}
		return -1;
	}

	/**
	 * Picks the cache index for the cell just appended at position listIndex (the list size minus
	 * one). A hidden field keeps that position. Past the end of oldItems, the lowest index not yet
	 * in usedIndexes is taken and recorded, or the position when all are used. Within oldItems, an
	 * old null value maps to listBlank, or to the position when there is no blank. An old value
	 * missing from newMap keeps the position; otherwise newMap gives the index. Example: 2 old
	 * items, third cell, usedIndexes {0, 1} gives 2.
	 */
	private int computeNextItemIndex(CellFormat field, ArrayList oldItems, HashMap usedIndexes, HashMap newMap, int listBlank)
	{
		int listIndex = field.cellItems.size() - 1;

		if (!field.isHiddenField())
		{
			int itemCount = field.link.values.size();
			if( listIndex >= oldItems.size())
			{
				for (int k=0; k<itemCount; k++)
				{
					if (!usedIndexes.containsKey(k))
					{
						usedIndexes.put(k, 1);
						return k;
					}
				}

				return listIndex;
			}
			else
			{
				FlaggedCell oldCell = (FlaggedCell)oldItems.get(listIndex);
				Object k = oldCell.getValue();
				if( k == null)
		 		{
					if (listBlank == -1)
						return listIndex;
					else if (!usedIndexes.containsKey(listBlank))
						usedIndexes.put(listBlank, 1);
					return listBlank;
				}
				if (!newMap.containsKey(k))
					return listIndex;
				else
				{
					listIndex = (Integer) newMap.get(oldCell.getValue());

					if (!usedIndexes.containsKey(listIndex))
						usedIndexes.put(listIndex, 1);
				}
			}
		}

		return listIndex;
	}

	/**
	 * Maps value, a position in the field's savedItems, to the position of an item with an equal
	 * value in the current items, or -1 when value is past savedItems or nothing matches; two null
	 * values match through the == test.
	 */
	private int findItemIndex(CellStyleFlags c, int value)
	{
		int ix = c.getIndex();
		ArrayList itemArrayList2 = getRowFields().getItem(ix & 0xFFFF).savedItems;
		if (value >= itemArrayList2.size())
			return -1;

		FlaggedCell item = (FlaggedCell)itemArrayList2.get(value);

		CellItemList itemArrayList = getRowFields().getItem(ix & 0xFFFF).getCellItems();
		int ct = itemArrayList.size();
		for(int x=0; x < ct; x++)
		{
			FlaggedCell si = itemArrayList.itemAt(x);
			if (si.getValue() != null && si.getValue().equals(item.getValue()) || si.getValue() == item.getValue())
			{
				return x;
			}
		}

		return -1;
	}

	/**
	 * Copies position and span from the old item matching the cell: by value through oldMap, or,
	 * for a null value, the old item at listBlank. Callers pass oldBlank as listBlank. With no
	 * match the cell is left unchanged.
	 */
	private void copyItemPosition(ArrayList oldItems, FlaggedCell cell, HashMap oldMap, int listBlank)
	{
		FlaggedCell oldItem = null;
		if (cell.getValue() == null)
		{
			if (listBlank == -1)
				return;
			oldItem = (FlaggedCell) oldItems.get(listBlank);
		}
		else if (!oldMap.containsKey(cell.getValue()))
			return;
		else
			oldItem = (FlaggedCell) oldItems.get((Integer) oldMap.get(cell.getValue()));

		if (oldItem != null) {
			cell.position = oldItem.position;
			cell.span = oldItem.span;
		}
	}

	private void writeRecordBytes(ArrayList records, LittleEndianWriter stream)throws Exception
	{
		// Each entry must be a byte[]; entries are written in list order.
		for (Iterator i8 = records.iterator(); i8.hasNext();) {
			stream.writeBytes((byte[]) i8.next());
		}
	}

	/**
	 * Builds a new full field list from the source and carries settings over by name. A new field
	 * whose name matches an old one copies its settings, axis type and hidden flag. Static fields,
	 * and unmatched grouped fields that still have item names, are appended with their index set
	 * to their new position. Old fields with no place are taken off every axis through
	 * removeField. Finally the axis lists are pointed at the new list and their indexes
	 * re-resolved by name, ignoring case.
	 */
	private void rebuildFieldLists(CellArea range)
	{
		ArrayList oldFields = (ArrayList) lists.fields.items.clone();
		int oldFieldCount = oldFields.size();
		PivotFieldList newFields = new PivotFieldList(this, source);
		ArrayList oldNames = new ArrayList();
		for(int j=0; j<newFields.size(); j++)
			BlobBuffer.add(oldNames, newFields.getItem(j).getName());

		for (int i=0; i<oldFieldCount; i++)
		{
			CellFormat oldField = (CellFormat) oldFields.get(i);
			boolean foundField = false;
			for (int j=0; j<newFields.size(); j++)
			{
				CellFormat newField = newFields.getItem(j);
				if (!Names.same(newField.getName(), oldField.getName()))
					continue;
				newField.copyFrom(oldField);
				newField.axisType = oldField.axisType;
				newField.hidden = oldField.hidden;
				oldNames.remove(newField.getName());
				foundField = true;
				break;
			}
			// keep static fields
			CellFormat location = (CellFormat) oldFields.get(i);
			// A static field is appended even when a new field with its name already took its
			// settings.
			if (location.isStatic())
			{
				if (location.getIndex() != newFields.size())
					location.setIndex(newFields.size());
				newFields.addItem(location);
				foundField = true;
			}
			// keep grouped fields that still have item names
			if (location.getGroupInfo() != null && location.getGroupInfo().itemNames != null && location.getGroupInfo().itemNames.size() > 0 && !foundField)
			{
				if (location.getIndex() != newFields.size())
					location.setIndex(newFields.size());
				newFields.addItem(location);
				foundField = true;
			}

			if (!foundField)
				removeField((CellFormat) oldFields.get(i));
		}

		lists.fields = newFields;

		// make sure the lists share the same items
		for(int k=0; k<lists.rowAxis.items.size(); k++)
		{
			CellFormat f = (CellFormat) lists.rowAxis.items.get(k);
			f.parentList = newFields;
			CellFormat f2;
			f2 = lists.fields.findItemIgnoreCase(f.getName());
			// On the row and column axes index -2 keeps its value; page fields take the new index
			// whenever the name is found.
			if( f.getIndex() != -2 && f2 != null)
				f.setIndex(f2.getIndex());
		}
		for(int k=0; k<lists.columnAxis.items.size(); k++)
		{
			CellFormat f = (CellFormat) lists.columnAxis.items.get(k);
			f.parentList = newFields;
			CellFormat f2;
			f2 = lists.fields.findItemIgnoreCase(f.getName());
			if( f.getIndex() != -2 && f2 != null)
				f.setIndex(f2.getIndex());
		}
		for(int k=0; k<lists.dataAxis.items.size(); k++)
		{
			CellFormat f = (CellFormat) lists.dataAxis.items.get(k);
			CellFormat f2;
			f2 = lists.fields.findItemIgnoreCase(f.getName());
			if( f2 != null )
			{
				// Data fields keep their own index and instead store the position of, and a
				// reference to, the field they summarise.
				f.setLinkedIndex(f2.getIndex());
				f.linkedField = lists.fields.getItem(f2.getIndex());
			}
		}
		for(int k=0; k<lists.pageAxis.items.size(); k++)
		{
			CellFormat f = (CellFormat) lists.pageAxis.items.get(k);
			f.parentList = newFields;
			CellFormat f2;
			f2 = lists.fields.findItemIgnoreCase(f.getName());
			if( f2 != null )
				f.setIndex(f2.getIndex());
		}
	}

	/**
	 * Drops the -1 entries that remapItemNames writes for names no longer found.
	 */
	private void removeNegativeIndexes(CellStyleFlags r)
	{
		ArrayList children = r.children;
		for (int k = 0; k < children.size(); k++)
		{
			if (((Integer) children.get(k)).intValue() < 0)
			{
				children.remove(k);
				k--;
			}
		}
	}

	/**
	 * Replaces the names held from any earlier call, so pending stays aligned by position with
	 * children, as remapItemNames reads pending.get(x) for children entry x.
	 */
	private void collectRowItemNames(TextFormatting r)
	{
		ArrayList children = r.children;

		for(int k=0; k<children.size(); k++)
		{
			CellStyleFlags child = (CellStyleFlags)children.get(k);
			// Only data-field entries are recorded by name; item indexes of other fields are
			// translated by resetItemIndexes.
			if ((child.getIndex() & 0xFFFF) == 65534)
			{
				ArrayList items = child.children;
				child.pending.clear();
				for(int x=0; x < items.size(); x++)
				{
					int i = (Integer) items.get(x);
					BlobBuffer.add(child.pending, getDataFields().getItem(i).getName());
				}
			}
		}
	}

	/**
	 * Replaces each data-field index with the current position of the name recorded for it; names
	 * no longer present, or past maxIndex, become -1 and are then removed. Example: pending [Sum,
	 * Count] with data fields now [Count, Sum] gives children [1, 0].
	 */
	private void remapItemNames(TextFormatting r, int maxIndex)
	{
		ArrayList children = r.children;

		for(int k=0; k<children.size(); k++)
		{
			CellStyleFlags child = (CellStyleFlags)children.get(k);
			if ((child.getIndex() & 0xFFFF) == 65534)
			{
				ArrayList items = child.children;
				for(int x=0; x < items.size(); x++)
				{
					int i = findFieldIndex((String)child.pending.get(x));
					if( i < 0 || i > maxIndex)
						i = -1;
					items.set(x, i);
				}
				removeNegativeIndexes (child);
			}
		}
	}

	/**
	 * True when any entry exceeds curIndex; with curIndex -1, any entry at all counts.
	 */
	private boolean hasIndexAbove(ArrayList indexes, int curIndex)
	{
		for (int u = 0; u < indexes.size(); u++)
		{
			if (((Integer) indexes.get(u)).intValue() > curIndex)
				return true;
		}
		return false;
	}

	/**
	 * A hidden field leaves oldItems as is and reports false. Otherwise old items whose value no
	 * longer exists are removed; a null-valued old item stays only when the new values include a
	 * null (listBlank not -1). Returns true if any old item, removed or not, was marked blank.
	 */
	private boolean pruneListItems(CellFormat field, ArrayList oldItems, HashMap tempItems, int listBlank)
	{
		boolean listWasBlank = false;
		if (field.isHiddenField())
			return false;

		boolean emptyItem = listBlank != -1;

		for (int i=0; i<oldItems.size(); i++)
		{
			FlaggedCell cell = (FlaggedCell) oldItems.get(i);
			if (cell.isBlank())
				listWasBlank = true;
			Object key = cell.getValue();
			if( key == null ? !emptyItem : !tempItems.containsKey(key))
			{
				oldItems.remove(i);
				i--;
			}
		}
		return listWasBlank;
	}

	/**
	 * Fields match by name or by alias; a comparison counts only when both of its sides are
	 * non-null.
	 */
	private boolean sameFieldName(CellFormat newField, CellFormat oldField)
	{
		boolean sameName = newField.getName() != null && oldField.getName() != null && Names.same(newField.getName(), oldField.getName());
		boolean sameCaption = newField.getAlias() != null && oldField.getAlias() != null && Names.same(newField.getAlias(), oldField.getAlias());
		return sameName || sameCaption;
	}

	/**
	 * Drops the field from the full list and from the axis its axisType names (1 row, 2 column, 4
	 * page, 8 data). For other types, a special field removes the data field of the same name.
	 * Once fewer than two data fields remain, the selected field is taken off the column axis when
	 * its axisType is 2, else off the row axis.
	 */
	private void removeField(CellFormat field)
	{
		layoutCache = null;

		lists.fields.items.remove(field);

		switch (field.axisType) {
		case 1:
			lists.rowAxis.items.remove(field);
			break;
		case 2:
			lists.columnAxis.items.remove(field);
			break;
		case 4:
			lists.pageAxis.items.remove(field);
			break;
		case 8:
			lists.dataAxis.items.remove(field);
			break;
		default:
			if (field.isSpecial())
				lists.dataAxis.items.remove(lists.dataAxis.findItemIgnoreCase(field.getName()));
		}

		if (lists.dataAxis.size() < 2 && getSelectedField() != null)
		{
			(getSelectedField().axisType == 2 ? lists.columnAxis : lists.rowAxis).items.remove(getSelectedField());
		}
	}

	/**
	 * Adjusts for columns inserted or deleted at deletePosition; a negative offset deletes.
	 * Returns true, leaving the bounds unchanged, when the deletion covers the whole table.
	 * Example: colStart 3, colEnd 6 and 5 columns deleted at 2 give 2 + 5 - 1 = 6, which reaches
	 * colEnd, so true. A change at or before colStart shifts the bounds and colCursor, a change
	 * inside the table throws, and one after colEnd changes nothing.
	 */
	boolean shiftColumns(int deletePosition, int offsetToShiftOverallLeft)
	{
		if (offsetToShiftOverallLeft < 0)
		{
			if (deletePosition <= colStart && deletePosition - offsetToShiftOverallLeft - 1 >= colEnd)
			{
				return true;
			}
		}

		if (deletePosition <= colStart)
		{
			colStart = colStart + offsetToShiftOverallLeft;
			colCursor = colCursor + offsetToShiftOverallLeft;
			colEnd = colEnd + offsetToShiftOverallLeft;
		}
		else if (deletePosition <= colEnd)
		{
			throw new IllegalArgumentException("The column index should not be inside the pivottable report");
		}

		return false;
	}

	public boolean isRowGrandTotals()
	{
		return (rowGrandTotals);
	}

	public void setCaptionText(String captionValue)
	{
		grandBit = true;

		// Stores a numeric code when NameCodec.codeOf gives one other than 0 or 85; otherwise
		// keeps the string, for which getAxisIndex reports 85.
		int code = NameCodec.codeOf(captionValue);
		captionRef = code != 85 && code != 0 ? Integer.valueOf(code) : captionValue;
	}

	public boolean isColumnGrandTotals()
	{
		return (columnGrandTotals);
	}

	public void setPreserveFormatting(boolean formatting)
	{
		properties.setFlag(formatting, 0x08);
	}

	LayerNode getCacheDefinition()
	{
		// No reference means the workbook's first pivot cache, a string is looked up by name, an
		// integer is a position in the cache list, and a LayerNode is returned as is.
		Object ref = this.captionRef;
		if (ref == null)
		{
			return regions.owner.getWorkbook().getPivotCaches().get(0);
		}
		if (ref instanceof String)
		{
			return regions.owner.getWorkbook().getPivotCaches().findByName((String) this.captionRef);
		}
		if (ref instanceof Integer)
		{
			return regions.owner.getWorkbook().getPivotCaches().get((Integer) this.captionRef);
		}
		if (ref instanceof LayerNode)
		{
			return (LayerNode) ref;
		}

		return regions.owner.getWorkbook().getPivotCaches().get(37);
	}

	public boolean isLayoutLocked()
	{
		return (layoutLocked);
	}

	public void setMultipleFilters(boolean multipleFilters)
	{
		this.multipleFilters = multipleFilters;
	}

	/**
	 * Writes the row axis and then the column axis through one reused AxisFieldsRecord, a
	 * PageRecord when page fields exist, and one serialized reference per data field; empty axes
	 * write nothing.
	 */
	void writeDataSourceParts(LittleEndianWriter stream) throws Exception
	{
		PivotLists fieldLists = this.lists;
		PivotFieldList field1 = fieldLists.rowAxis;
		PivotFieldList field2 = fieldLists.columnAxis;
		PivotFieldList field4 = fieldLists.pageAxis;
		PivotFieldList field8 = fieldLists.dataAxis;

		int r = field1.size();
		int c = field2.size();

		AxisFieldsRecord drp = new AxisFieldsRecord();
		if (r != 0)
		{
			drp.load(field1);
			drp.write(stream);
		}
		if (c != 0)
		{
			drp.load(field2);
			drp.write(stream);
		}
		if (field4.size() != 0)
		{
			PageRecord df = new PageRecord();
			df.load(field4);
			df.write(stream);
		}
		if (field8.size() != 0)
		{
			TextRecordWriter df = new TextRecordWriter();
			for(int k=0; k<field8.size(); k++)
			{
				df.serialize(field8.getItem(k).reference);
				df.write(stream);
			}
		}
	}

	public boolean isItemsFiltered()
	{
		return (itemsFiltered);
	}

	public void setSingleItem(boolean singleItem)
	{
		lists.setFlag(singleItem, 0x02);
	}

	public void refreshCellRange()
	{
		// With page fields the rows above the table are cleared too, from rowStart - count - 1 to
		// rowStart - 2. Example: rowStart 10 and 2 page fields clear rows 7 to 8.
		int rx = getPageFields().size();
		Worksheet ai = this.regions.owner.getCells();
		if (rx > 0)
		{
			int first = rowStart;
			ai.clearRange(first - rx - 1, colStart, first - 2, colEnd);
		}

		ai.clearRange(rowStart, colStart, rowEnd, colEnd);

		layoutCache = null;
	}

	public boolean isOutlineMode()
	{
		int bits = (int)optionFlags&0xFF;
		return (bits & 0x2) != 0;
	}

	public void setRowHeaderCaption(String rowHeaderCaption)
	{
		this.rowHeaderText = rowHeaderCaption;
	}

	void ensureLayoutComputed()
	{
		// The flag is set before computing, and the result goes into a new ResultSource, not
		// layoutCache; with no source or nothing parsed only the flag changes.
		computed = true;
		ResultSource result = new ResultSource(this);
		ParsedObject current = this.source;
		if (current != null && current.getParsed() != null)
		{
			CellEvaluator calc = new CellEvaluator(regions.owner, 3, new CalcOptions());
			result.compute(calc);
			calc.release();
		}
	}

	public boolean isCompactRowsHeader()
	{
		int bits = (int)optionFlags&0xFF;
		return (bits & 0x8) != 0;
	}

	public void setColumnSubtotals(boolean b)
	{
		columnSubtotals = b;
	}

	int getRowItemCount()
	{
		ArrayList items = this.rowItems;
		return items == null ? 0 : items.size();
	}

	public boolean isAutoSortEnabled()
	{
		int bits = (int)optionFlags&0xFF;
		return (bits & 0x10) != 0;
	}

	public void setRowGrandTotals(boolean show)
	{
		this.rowGrandTotals = show;
	}

	int getColumnItemCount()
	{
		ArrayList items = this.columnItems;
		return items == null ? 0 : items.size();
	}

	public boolean isDataOnRows()
	{
		int bits = (int)optionFlags&0xFF;
		return (bits & 0x1) != 0;
	}

	public void setColumnGrandTotals(boolean show)
	{
		this.columnGrandTotals = show;
	}

	/**
	 * Tag 0 gives the full field list; 1, 2, 4 and 8 are the same axis codes removeField reads
	 * from axisType.
	 */
	public PivotFieldList getFieldArea(int tag)
	{
		switch (tag)
		{
		case 0: return getRowFields();

		case 1: return getRowAxisFields();

		case 2: return getColumnFields();

		case 4: return getPageFields();

		case 8: return getDataFields();

		default: throw new IllegalArgumentException("Invalid pivot field type");
		}
	}

	public boolean isShowErrorCells()
	{
		int bits = (int)optionFlags&0xFF;
		return (bits & 0x4) != 0;
	}

	public void setLayoutLocked(boolean layoutLocked)
	{
		this.layoutLocked = layoutLocked;
	}

	void clearCache()
	{
		layoutCache = null;
	}

	/**
	 * The row, counted from the first data row, of the data field at position: data fields laid
	 * out on rows take one row each; on columns they share the first row.
	 */
	int getDataOffset(int position)
	{
		return isDataOnRows() ? position : 0;
	}

	/**
	 * Drops what the table computed (layout and line items) when it leaves its sheet; its source
	 * stays set, so the list can still tell whether another table shares it.
	 */
	void dispose()
	{
		layoutCache = null;
		rowItems = null;
		columnItems = null;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public void setItemsFiltered(boolean filtered)
	{
		this.itemsFiltered = filtered;
	}

	public int getCacheId()
	{
		return tableState.getId();
	}

	public boolean isAllowMultiselect()
	{
		return properties.hasFlag(0x80);
	}

	public void setOutlineMode(boolean outline)
	{
		// Each option setter ORs its bit in or ANDs with the complement (0xFD clears 0x2); the
		// cast keeps optionFlags a byte, and the getters mask it with 0xFF.
		optionFlags = (byte)(outline ? (optionFlags | 0x2) : (optionFlags & 0xFD));
	}

	/**
	 * Returns lists.fields, the full list that field indexes on every axis point into; the row
	 * axis alone is getRowAxisFields.
	 */
	public PivotFieldList getRowFields()
	{
		return lists.fields;
	}

	/**
	 * With raw records, the bounds are unsigned 16-bit words at offsets 4, 6, 8 and 10 of the
	 * first record. Otherwise the layout is recomputed only when isRefreshed (layoutPending) is
	 * set and the source is parsed.
	 */
	public CellArea getLocation()
	{
		int cols;
		CellArea range = new CellArea();
		if (hasCachedRecords())
		{
			byte[] rec = (byte[]) rawRecords.get(0);
			range.firstRow = ByteCodec.readWord(rec, 4) & 0xFFFF;
			range.lastRow = ByteCodec.readWord(rec, 6) & 0xFFFF;
			range.firstColumn = ByteCodec.readWord(rec, 8) & 0xFFFF;
			cols = ByteCodec.readWord(rec, 10) & 0xFFFF;
		}
		else
		{
			if (isRefreshed() && source.getParsed() != null)
			{
				if (layoutCache == null)
				{
					layoutCache = new ResultSource(this);
				}
				// A new evaluator is created for each computation and released right after.
				CellEvaluator calc = new CellEvaluator(regions.owner, 3, new CalcOptions());
				layoutCache.compute(calc);
				calc.release();
			}
			// Without a fresh computation these are the bounds last computed or last moved by
			// shiftRows and shiftColumns.
			range.firstRow = rowStart;
			range.firstColumn = colStart;
			range.lastRow = rowEnd;
			cols = colEnd;
		}
		range.lastColumn = cols;

		return range;
	}

	public void setCompactRowsHeader(boolean compactRowHeader)
	{
		optionFlags = (byte)(compactRowHeader ? (optionFlags | 0x8) : (optionFlags & 0xF7));
	}

	public PivotFieldList getColumnFields()
	{
		return lists.columnAxis;
	}

	public CellArea getRowLocation()
	{
		// The location is extended upward over the page-field area: one row per page field plus
		// one, or 2 rows with none, clamped at row 0. Example: rowStart 5 with 3 page fields gives
		// first row 1.
		int offset = lists.pageAxis.size() == 0 ? 2 : lists.pageAxis.size() + 1;

		int first = this.rowStart - offset;
		int row = first <= 0 ? 0 : first;

		CellArea range = getLocation();
		range.firstRow = row;
		return range;
	}

	public void setAutoSortEnabled(boolean autoSort)
	{
		optionFlags = (byte)(autoSort ? (optionFlags | 0x10) : (optionFlags & 0xEF));
	}

	public boolean isCompact()
	{
		return lists.hasFlag(1);
	}

	public String getDescription()
	{
		return properties.description;
	}

	public void setDataOnRows(boolean dataOnRows)
	{
		optionFlags = (byte)(dataOnRows ? (optionFlags | 0x1) : (optionFlags & 0xFE));
	}

	public String getRowHeaderCaption()
	{
		return rowHeaderCaption;
	}

	public void setShowErrorCells(boolean showErrors)
	{
		optionFlags = (byte)(showErrors ? (optionFlags | 0x4) : (optionFlags & 0xFB));
	}

	public CellArea getPivotRange()
	{
		// The header part runs from rowStart to the row before baseRow; its columns go from
		// colCursor to colEnd, or are only colCursor with no column fields.
		if (!computed)
			ensureLayoutComputed();
		CellArea a = new CellArea();
		a.firstRow = rowStart;
		a.lastRow = baseRow-1;
		a.firstColumn = colCursor;
		a.lastColumn = getColumnFields().size() == 0 ? colCursor : colEnd;
		return a;
	}

	public boolean isGridDropZones()
	{
		return lists.hasFlag(8);
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	public boolean isStale()
	{
		return stale;
	}

	public boolean isSourceActive()
	{
		return sourceActive;
	}

	public void setAllowMultiselect(boolean bl)
	{
		properties.setFlag(bl, 0x80);
	}

	public CellArea getBodyRange()
	{
		// The body starts on the row after the header, ends on the data range's last row and uses
		// the header's columns.
		CellArea header = getPivotRange();
		CellArea rows = getDataRange();
		CellArea a = new CellArea();
		a.firstRow = header.lastRow + 1;
		a.firstColumn = header.firstColumn;
		a.lastRow = rows.lastRow;
		a.lastColumn = header.lastColumn;
		return a;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setDescription(String description)
	{
		properties.description = description;
	}

	public CellFormat getSelectedField()
	{
		return selectedField;
	}

	public boolean isFilterBeforeSort()
	{
		return filterBeforeSort;
	}

	public PivotFieldList getDataFields()
	{
		return lists.dataAxis;
	}

	public boolean isShowHeaders()
	{
		return properties.hasFlag(0x20);
	}

	public boolean isRefreshOnLoad()
	{
		return recordList.isFlagSet();
	}

	public boolean isShowDropZones()
	{
		return (properties.hasFlag(0x40));
	}

	public boolean isFieldListShown()
	{
		return (fieldListShown);
	}

	public boolean isShowDrillIndicators()
	{
		return (properties.hasFlag(2));
	}

	public boolean isAutoFormat()
	{
		return (properties.hasFlag(0x04));
	}

	// returns the row of the item that groups the given row at the given level, or 0
	int findParentRow(int index, int level)
	{
		// index is a sheet row, turned into a rowItems entry through baseRow. A candidate matches
		// when its first level + 1 values equal this row's elements 4 onward, it is a subtotal or
		// at level + 1, and all its later values are 32767; the first match's sheet row is
		// returned.
		int[] row = (int[]) rowItems.get(index - baseRow);
		int key = row[0];
		new ArrayList();
		int size = rowItems.size();
		for (int k = 0; k < size; k++)
		{
			IndexRow other = new IndexRow((int[]) rowItems.get(k));
			boolean differs = false;
			for (int i = 0; i <= level; i++)
			{
				if (row[i + 4] != other.values[i])
				{
					differs = true;
					break;
				}
			}
			if (!differs && (other.isSubtotal() || other.level == level + 1))
			{
				boolean restEmpty = true;
				for (int i = level + 1; i < other.values.length; i++)
				{
					if (other.values[i] != 32767)
					{
						restEmpty = false;
						break;
					}
				}
				if (restEmpty)
					return k + baseRow;
			}
		}
		return 0;
	}

	public boolean isFieldListVisible()
	{
		return (fieldListVisible);
	}

	public boolean isShowTotals()
	{
		return (properties.hasFlag(1));
	}

	public void refresh()
	{
		// The cached layout is dropped first so later location queries recompute it.
		layoutCache = null;

		ParsedObject current = this.source;
		if (current == null)
			throw new CellShiftException(19, "this data source is not supported.");

		// Only a source of kind 1 is accepted; both failures use code 19.
		if (current.getKind() != 1)
			throw new CellShiftException(19, "this data source is not supported.");

		// The source is reset, reloaded and has its data cleared before its reader is checked, so
		// the checks below see the reloaded state.
		this.source.active = isSourceActive();
		this.source.reader.reset();
		this.source.load();
		this.source.clearData();

		// The source must resolve to exactly one target.
		if (this.source.reader.size() != 1)
			throw new CellShiftException(19, "this name or range is not supported.");

		CellTarget target = (CellTarget)this.source.reader;
		if (target.getSourceRef() != null)
		{
			WorksheetRange range = target.range;
			ArrayList items = new ArrayList();
			ParsedObject current2 = this.source;
			if (current2.items != null)
			{
				current2.readItems(items);
			}
			// The field lists are rebuilt when the source range moved, when the field count
			// differs from the cache fields plus the items read, or when the source is marked
			// modified; names must be collected before the rebuild and resolved after it.
			if ((range != null && !target.getSourceRef().getRange().sameAs(range.getArea()))
					|| getRowFields().size() != this.source.getCount() + items.size() || this.source.modified)
			{
				collectItemNames();
				rebuildFieldLists(target.getSourceRef().getRange());
				fixUpItemIndexes();
			}
		}

		// Items are realigned before the axis copies are synced, and removeUnusedItems needs the
		// savedItems that updateFieldItems filled.
		updateFieldItems();

		syncCacheFields();

		removeUnusedItems();
		removeEmptyItems();
		removeStaleDataSources();

		// The table that starts the refresh marks itself and refreshes every table sharing its
		// source once; those are marked while they refresh, so they do not pass it on again. All
		// marks are cleared afterwards, so a later refresh reaches the sharing tables again.
		if (!refreshed)
		{
			refreshed = true;
			refreshOtherPivots();
			refreshed = false;
		}
	}

	public String getName()
	{
		String name = properties.name;
		return (name == null ? "" : name);
	}

	public void setCacheName(String cacheName)
	{
		this.cacheName = cacheName;
	}

	/**
	 * For a column field, returns its column-axis position plus rowStart + 1; for a row field, its
	 * row-axis position; for any other axis type, its data-field position; -1 if absent. Example:
	 * rowStart 4 and the second column field give 6.
	 */
	int indexOfFieldPosition(CellFormat field)
	{
		int axisType = field.axisType;
		if( axisType == 2 )
		{
			int n = getColumnFields().size();
			for(int k=0; k<n; k++)
			{
				if (sameFieldName(getColumnFields().getItem(k), field))
					return k + this.rowStart + 1;
			}
		}
		else if( axisType == 1 )
		{
			int n = getRowAxisFields().size();
			for(int k=0; k<n; k++)
			{
				if (sameFieldName(getRowAxisFields().getItem(k), field))
					return k;
			}
		}
		else
		{
			int n = getDataFields().size();
			for(int k=0; k<n; k++)
			{
				if (sameFieldName(getDataFields().getItem(k), field))
					return k;
			}
		}
		return -1;
	}

	public boolean isSorted()
	{
		return sorted;
	}

	public void setTableName(String name)
	{
		tableName = name;
	}

	public String getTableStyle()
	{
		String name = tableState.name;
		// A table without its own style name uses the style name of the workbook's pivot caches.
		return (name == null ? regions.owner.getWorkbook().getPivotCaches().getStyleName() : name);
	}

	public void setGridDropZones(boolean enableDataDrag)
	{
		lists.setFlag(enableDataDrag, 0x08);
		// Turning the zones off also sets display type 1, which clears computed and the cached
		// layout.
		if (!enableDataDrag)
			setDisplayType(1);
	}

	/**
	 * Lists sheet rows where a row field whose subtotals are hidden changes value between
	 * consecutive row items. Counting starts below the column header rows (column field count + 1,
	 * or 1). Only the first rowFieldCount - 1 row fields are checked, and one with a negative
	 * index never counts. The loop returns as soon as k reaches the last row item, before
	 * comparing that pair.
	 */
	public ArrayList getMergedRowIndexes()
	{
		ArrayList result = new ArrayList();

		if (this.rowItems != null)
		{
			int row = this.rowStart;
			if (getColumnFields() != null && getColumnFields().size() > 0)
				row += getColumnFields().size()+1;
			else
				row++;

			int rowFieldCount = getRowAxisFields().size();
			if (rowFieldCount < 1)
				return result;
			boolean[] merged = new boolean[rowFieldCount-1];
			for(int k=0; k<rowFieldCount-1; k++)
			{
				CellFormat f = getRowAxisFields().getItem(k);
				if (f.getIndex() < 0)
					merged[k] = false;
				else
					merged[k] = f.isSubtotalsHidden();
			}
			int[] prevCol = new int[rowFieldCount+4], curCol = new int[rowFieldCount+4];
			int k = 0;
			while (k < this.rowItems.size()-1)
			{
				row++;
				prevCol = (int[]) this.rowItems.get(k);
				k++;
				curCol = (int[]) this.rowItems.get(k);

				if (k == this.rowItems.size()-1)
					return result;

				for (int i2 = 0; i2 < merged.length; i2++)
				{
					if (prevCol[i2+4] != curCol[i2+4] && merged[i2])
					{
						BlobBuffer.add(result, row);
					}
				}
			}
			return result;
		}

		return result;
	}

	/**
	 * Clears computed and the layout, stores the type and sets each field's layout byte: 0xa0 for
	 * types 2, 4, 7, 10 and 11; 0x20 for 3, 5, 6, 8 and 9; 0 for 12 to 16 and 18; other types
	 * leave it. With more than one row axis field, types 5 to 8 and 11 mark every row axis field
	 * but the last dirty, and the other listed types mark the first one.
	 */
	public void setDisplayType(int i)
	{
		layoutCache = null;
		computed = false;
		tableState.setType(i);

		for( int n=0; n<getRowFields().size(); n++ )
		{
			FieldOptions options = getRowFields().getItem(n).extraValue;
			switch( i )
			{
			case 2: case 4: case 10:
				options.layout = (byte)0xa0;
				if( getRowAxisFields().size() > 1 )
					break;
				continue;
			case 3: case 9:
				options.layout = 0x20;
				if( getRowAxisFields().size() > 1 )
					break;
				continue;
			case 5: case 6: case 8:
				options.layout = 0x20;
				if( getRowAxisFields().size() > 1 )
					for(int k=0; k<getRowAxisFields().size()-1; k++ )
						getRowAxisFields().getItem(k).setDirtyFlag(true);
				continue;
			case 7: case 11:
				options.layout = (byte)0xa0;
				if( getRowAxisFields().size() > 1 )
					for(int k=0; k<getRowAxisFields().size()-1; k++ )
						getRowAxisFields().getItem(k).setDirtyFlag(true);
				continue;
			case 12: case 13: case 14: case 15: case 16: case 18:
				options.layout = 0x0;
				if( getRowAxisFields().size() > 1 )
					break;
				continue;
			default:
				continue;
			}
			getRowAxisFields().getItem(0).setDirtyFlag(true);
		}
	}

	/**
	 * Returns the sheet rows (baseRow plus position) of row items whose element 0 equals
	 * pivotFieldIndex.
	 */
	ArrayList getItemIndexesFor(int pivotFieldIndex)
	{
		ArrayList positions = new ArrayList();
		int size = rowItems.size();
		for (int p = 0; p < size; p++)
		{
			if (((int[]) rowItems.get(p))[0] == pivotFieldIndex)
				BlobBuffer.add(positions, baseRow + p);
		}
		return positions;
	}

	public boolean isRowSubtotals()
	{
		return (tableState.hasBit(0x20));
	}

	public void setCompact(boolean v)
	{
		lists.setFlag(v, 1);
	}

	/**
	 * Tests each cell of the header range (justRows) or of one data column against operator with
	 * formula, collecting [row number, cell format] pairs where the result is boolean true. The
	 * data column is row columns right of the data range's first column: first column 2 and row 3
	 * give column 5.
	 */
	ArrayList collectMatchingRows(ComparisonOperator operator, boolean justRows, CellEvaluator formula, int row)
	{
		ArrayList indexes = new ArrayList();
		CellArea range = new CellArea();
		if (justRows)
		{
			range = getPivotRange();
		}
		else
		{
			range = getDataRange();
			range.lastColumn = range.firstColumn += row;
		}

		SheetAreaCursor iter;
		if (range.isSingleColumn())
		{
			iter = new SheetAreaCursor(this.regions.owner.getCells(), range.firstRow, (short) range.firstColumn, range.lastRow, (short) range.firstColumn, true, 5, false);
		}
		else
		{
			iter = new SheetAreaCursor(this.regions.owner.getCells(), range, true, 5);
		}

		while (iter.moveNext())
		{
			CellValue cell = iter.getOutline();
			operator.setLeft(CountValue.of(cell.type, cell.value));
			Evaluator res = operator.evaluateWith(formula);
			if (res.getKind() == 1 && ((BooleanValue) res).getValue())
			{
				BlobBuffer.add(indexes, new int[] {iter.getStyle().getRowNumber(), cell.format});
			}
		}

		return indexes;
	}

	public boolean isShowEmptyRows()
	{
		return properties.hasFlag(0x10);
	}

	public void setRowCaption(String rowCaption)
	{
		this.rowHeaderCaption = rowCaption;
	}

	/**
	 * Reuses or creates layoutCache, invalidates the owner's session so stale values are not read,
	 * and refreshes with a fresh evaluator that is released afterwards.
	 */
	void refreshDataSource()
	{
		if (layoutCache == null)
		{
			layoutCache = new ResultSource(this);
		}
		regions.owner.getSession().invalidate();
		CellEvaluator calc = new CellEvaluator(regions.owner, 3, new CalcOptions());
		layoutCache.refresh(calc);
		calc.release();
	}

	public String getDataCaption()
	{
		return lists.dataCaption;
	}

	public void setStale(boolean stale)
	{
		this.stale = stale;
	}

	public String getDataSourceName()
	{
		String name = this.properties.source;
		return name == null ? "" : name;
	}

	public void setShowHeaders(boolean showHeaders)
	{
		properties.setFlag(showHeaders, 0x20);
	}

	public int getAxisType()
	{
		// Only bit 0 of properties.flags decides the result.
		if ((byte)(properties.flags & 0xFFFF & 1) != 1)
			return 0;
		return 1;
	}

	public void setRefreshOnLoad(boolean refreshOnLoad)
	{
		recordList.setBit8(refreshOnLoad);
		layoutCache = null;
	}

	/**
	 * The sort type sits in bits 1 to 6 of properties.flags. Example: flags 0x0B give (0x0A) >> 1
	 * = 5.
	 */
	public int getSortType()
	{
		return (properties.flags & 0xFFFF & 0x7E) >> 1;
	}

	public void setShowDropZones(boolean show)
	{
		properties.setFlag(show, 0x40);
	}

	void setCellValue(FormatSettings f, String s)
	{
		if (layoutCache == null)
		{
			layoutCache = new ResultSource(this);
		}
		layoutCache.assignText(f, s);
	}

	public PivotFieldList getPageFields()
	{
		return lists.pageAxis;
	}

	public void setFieldListShown(boolean shown)
	{
		this.fieldListShown = shown;
	}

	public TypedList getTypedList()
	{
		return typedList;
	}

	public void setShowDrillIndicators(boolean show)
	{
		properties.setFlag(show, 0x02);
	}

	public PivotAxisList getFieldSetList()
	{
		if (fieldSetList == null)
		{
			fieldSetList = new PivotAxisList(this, regions.owner);
		}
		return fieldSetList;
	}

	public void setAutoFormat(boolean autoFormat)
	{
		properties.setFlag(autoFormat, 0x04);
	}

	/**
	 * Gives the text for captionRef: the string itself, a LayerNode's name, or NameCodec.textOf
	 * for a numeric code; null when unset.
	 */
	public String getAxisValue()
	{
		Object ref = this.captionRef;
		if (ref == null)
		{
			return null;
		}
		if (ref instanceof String)
		{
			return (String) ref;
		}
		if (ref instanceof LayerNode)
		{
			return ((LayerNode) ref).getName();
		}

		return NameCodec.textOf((Integer) ref);
	}

	public void setFieldListVisible(boolean fieldListVisible)
	{
		this.fieldListVisible = fieldListVisible;
	}

	/**
	 * Copies the raw records unchanged when the table kept them. Otherwise regenerates, in this
	 * order: sheet info, fields, axis parts, row then column item lists, count record, the
	 * properties' child records, one group per format entry, chart record, table state, and
	 * finally the extra records or a default set.
	 */
	void writeCache(LittleEndianWriter s) throws Exception
	{
		ArrayList records = this.rawRecords;
		if (records != null)
		{
			writeRecordBytes(records, s);
			return;
		}

		// regenerate records
		new SheetInfoRecord(lists).write(s);

		writeFields(s);
		writeDataSourceParts(s);

		FieldListRecord flr2 = new FieldListRecord();
		flr2.load(rowItems);
		flr2.write(s);
		flr2.load(this.columnItems);
		flr2.write(s);

		// styleRef must hold the count of entries written below before the count record is written.
		int written = 0;
		for (int k=0; k<eventList.getCount(); k++)
		{
			ItemCursor e = eventList.getItem(k);
			// Entries with mode 1 and index -1 are left out here and in the write loop below, so
			// the count matches what is written.
			if (!(e.mode == 1 && e.index == -1))
				written++;
		}
		properties.styleRef = (short)written;
		new CountRecord(properties).write(s);

		ArrayList children = properties.children;
		if (children != null)
		{
			writeRecordBytes(children, s);
		}

		for (int k=0; k<eventList.getCount(); k++)
		{
			ItemCursor e = eventList.getItem(k);
			if (e.mode == 1 && e.index == -1)
				continue;

			PivotFormatRecord dr = new PivotFormatRecord(e);
			WorkbookCellStyle g = e.current();
			CellDataRecord dr2 = new CellDataRecord(g);
			// The format record carries the cell data record's record count, and that cell data
			// record is written last in its entry's group, after the header and flag records.
			dr.putWord(dr2.getRecordCount());
			dr.write(s);

			TextFormatting r = e.scratch;
			new ShapeHeaderRecord(r).write(s);

			for(int i=0; i<r.children.size(); i++)
			{
				CellStyleFlags r2 = (CellStyleFlags)r.children.get(i);
				new CellStyleFlagsRecord(r2).write(s);

				if (r2.children.size() > 0)
				{
					new CellIndexRecord(r2.children).write(s);
				}
			}
			dr2.write(s);
		}

		// A failure while loading or writing the chart record is swallowed so the remaining
		// records are still written.
		try
		{
			ChartRecord chr = new ChartRecord();
			chr.load(store);
			chr.write(s);
		}
		catch(Exception e)
		{
		}

		new TableStateRecord(this.tableState).write(s);

		if (recordList.getCount() > 0)
		{
			CellFormat field = null;
			for (int k = 0; k < recordList.getCount(); k++)
			{
				byte[] b = recordList.getRecord(k);
				// Records starting with 0 have subtypes 30 and 2 regenerated from this table;
				// records starting with 23 are copied raw, except subtype 25. Subtype 0 of 23,
				// when its 16-bit value at offset 8 is positive, names the field, looked up
				// ignoring case, that later subtype 25 records are written for; anything else is
				// copied raw.
				if( b[0] == 0)
				{
					if( b[1] == 30 )
						PivotSerializer.writeRecord(s, 0, 30, this, null, null);
					else if( b[1] == 2)
						PivotSerializer.writeRecord(s, 0, 2, this, null, null);
					else
						PivotSerializer.writeRaw(s, recordList.getRecord(k));
				}
				else if(b[0] == 23)
				{
					if( b[1] == 0 )
					{
						short ch = ByteCodec.readShort(b, 8);

						if( ch > 0 )
						{
							String key = NameCodec.decodeName(new int[] { 10 }, ch, b);
							field = getRowFields().findItemIgnoreCase(key);
						}
						PivotSerializer.writeRaw(s, recordList.getRecord(k));
					}
					else if( b[1] == 25 )
						PivotSerializer.writeRecord(s, 23, 25, this, null, field);
					else
						PivotSerializer.writeRaw(s, recordList.getRecord(k));
				}
				else
					PivotSerializer.writeRaw(s, recordList.getRecord(k));
			}
		}
		else
		{
			PivotSerializer.writeDefault(s, this);
		}
	}

	public int getAxisIndex()
	{
		// Returns 0 when unset, 85 for a stored string, the code of a LayerNode's name, or the
		// stored code itself.
		Object ref = this.captionRef;
		if (ref == null)
		{
			return 0;
		}
		if (ref instanceof String)
		{
			return 85;
		}
		if (ref instanceof LayerNode)
		{
			return NameCodec.codeOf(((LayerNode) ref).getName());
		}

		return (Integer) ref;
	}

	public void setShowTotals(boolean showTotals)
	{
		properties.setFlag(showTotals, 1);
	}

	void setRefreshedFlag(boolean wasRefreshed)
	{
		// isRefreshedFlag reads this same bit; isRefreshed reads layoutPending instead.
		tableState.setBit(wasRefreshed, 2);
	}

	public boolean isPreserveFormatting()
	{
		return properties.hasFlag(8);
	}

	public void setName(String name)
	{
		properties.name = name;
	}

	/**
	 * Same rules as shiftColumns for rows, also moving rowCursor and baseRow. Example: rowStart
	 * 10, rowEnd 20 and 3 rows inserted at 5 give 13 to 23.
	 */
	boolean shiftRows(int deletePosition, int offsetToShiftOverallDown, Selection ref)
	{
		if (offsetToShiftOverallDown < 0)
		{
			if (deletePosition <= rowStart && deletePosition - offsetToShiftOverallDown - 1 >= rowEnd)
			{
				return true;
			}
		}

		if (deletePosition <= rowStart)
		{
			rowStart = rowStart + offsetToShiftOverallDown;
			rowCursor = rowCursor + offsetToShiftOverallDown;
			baseRow = baseRow + offsetToShiftOverallDown;
			rowEnd = rowEnd + offsetToShiftOverallDown;
		}
		else if (deletePosition <= rowEnd)
		{
			throw new IllegalArgumentException("The row index should not be inside the pivottable report");
		}

		return false;
	}

	public boolean isMultipleFilters()
	{
		return multipleFilters;
	}

	public void setSorted(boolean sorted)
	{
		this.sorted = sorted;
	}

	public boolean isRefreshedFlag()
	{
		return (tableState.hasBit(0x02));
	}

	public void setTableStyle(String tableStyleName)
	{
		tableState.name = tableStyleName;
	}

	public boolean isRefreshed()
	{
		return (layoutPending);
	}

	public void setRowSubtotals(boolean show)
	{
		tableState.setBit(show, 0x20);
	}

	public PivotFieldList getRowAxisFields()
	{
		return lists.rowAxis;
	}

	public void setShowEmptyRows(boolean show)
	{
		properties.setFlag(show, 0x10);
	}

	/**
	 * Returns the first row item position that is partial with a key equal to index, or 0 when
	 * none is.
	 */
	int findFieldByIndex(int index)
	{
		for(int k=0; k<rowItems.size(); k++)
		{
			IndexRow nfi = new IndexRow((int[]) rowItems.get(k));
			if( nfi.isPartial() && nfi.getKey() == index )
				return k;
		}

		return 0;
	}

	public boolean isSingleItem()
	{
		return lists.hasFlag(2);
	}

	public void setFilterBeforeSort(boolean b)
	{
		filterBeforeSort = b;
	}

	public String getRowHeaderText()
	{
		return rowHeaderText;
	}

	public void setDataSourceName(String dataSourceName)
	{
		this.properties.source = dataSourceName;
	}

	void writeFields(LittleEndianWriter s2) throws Exception
	{
		// Each field writes its view record, its item list when non-empty, then its options
		// record, in full field list order.
		for (CellFormat f : (ArrayList<CellFormat>) getRowFields().items)
		{
			FieldViewRecord fmt = new FieldViewRecord();
			fmt.load(f);
			fmt.write(s2);

			CellItemList items = f.cellItems;
			if (items != null && items.size() != 0)
				f.cellItems.writeTo(s2);

			FieldOptionsRecord sx = new FieldOptionsRecord();
			sx.load(f.extraValue);
			sx.write(s2);
		}
	}

	public CellArea getDataRange()
	{
		if (!computed)
			ensureLayoutComputed();
		CellArea a = new CellArea();
		a.firstRow = baseRow;
		// With no row fields the range is a single row ending at colCursor; otherwise it runs to
		// rowEnd and to colCursor - 1.
		a.lastRow = getRowAxisFields().size() == 0 ? baseRow : rowEnd;
		a.firstColumn = colStart;
		a.lastColumn = getRowAxisFields().size() == 0 ? colCursor : colCursor-1;
		return a;
	}

	/**
	 * 0 clears bit 0 of properties.flags, 1 sets it, and any other value changes nothing.
	 */
	public void setAxisType(int flags)
	{
		switch (flags)
		{
		case 0:
			properties.flags = properties.flags & 0xFFFE;
			break;
		case 1:
			properties.flags = 1 | properties.flags;
			break;
		default:
			return;
		}
	}

	boolean hasCachedRecords()
	{
		return rawRecords != null;
	}

	public boolean isColumnSubtotals()
	{
		return columnSubtotals;
	}

	public void setSortType(int type)
	{
		// type is shifted into bits 1 to 6 after those bits are cleared; type 5 sets 0x0A.
		properties.flags = type << 1 | properties.flags & ~0x7E;
	}

	/** The data pseudo-field (index -2) of a table with more than one data field, as the BIFF view reader makes it. */
	CellFormat rootCell;

	/**
	 * The data-field marker (field index 65534) on the row or column axis: the field that places
	 * several data fields side by side; null when neither axis holds it.
	 */
	CellFormat getValuesField()
	{
		for (int k = 0; k < getRowAxisFields().size(); k++)
		{
			if ((getRowAxisFields().getItem(k).getIndex() & 0xFFFF) == 65534)
				return getRowAxisFields().getItem(k);
		}
		for (int k = 0; k < getColumnFields().size(); k++)
		{
			if ((getColumnFields().getItem(k).getIndex() & 0xFFFF) == 65534)
				return getColumnFields().getItem(k);
		}
		return null;
	}

	/** The caption of the data field's header (the values caption). */
	public void setDataCaption(String caption)
	{
		lists.dataCaption = caption;
	}

	public void setEnabled(boolean enabled)
	{
		enabledFlag = enabled;
	}

	/** View flags of the binary pivot view record that the table keeps as read. */
	boolean drillEnabled, filterFlag, subtotalFlag, rowDataFlag, rowTotalsFlag, columnTotalsFlag, fieldsInline,
			filterOn, autoRefresh, ready, indexed;
	int axisField, displayFlags, displayMode, fileVersion;
	byte sortFlags;
	/** The two strings that open the view record's variable part. */
	Layout layout = new Layout();
	/** Records of the binary pivot view kept unread, by kind (316-319, 320-321, 322-323). */
	ArrayList recordsA, recordsB, recordsC;

	static class Layout
	{
		String startOffset;
		String endOffset;
	}

	void setDrillEnabled(boolean enabled)
	{
		drillEnabled = enabled;
	}

	void setFilterFlag(boolean flag)
	{
		filterFlag = flag;
	}

	void setRowDataFlag(boolean flag)
	{
		rowDataFlag = flag;
	}

	void setRowTotalsFlag(boolean flag)
	{
		rowTotalsFlag = flag;
	}

	void setColumnTotalsFlag(boolean flag)
	{
		columnTotalsFlag = flag;
	}

	void setSortFlags(byte flags)
	{
		sortFlags = flags;
	}

	/** The entries records 558 and 1147 of a binary pivot table part give (SheetRecordParser). */
	private SheetEntryList sheetList;

	/**
	 * Created on first use, so callers never get null.
	 */
	SheetEntryList getSheetList()
	{
		if (sheetList == null)
			sheetList = new SheetEntryList();
		return sheetList;
	}
}
