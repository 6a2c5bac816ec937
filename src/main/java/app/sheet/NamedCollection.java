package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class for collections made up of Property objects.<br>
 * Instances of this class provide access to objects through associated names.
 */
public abstract class NamedCollection implements Iterable{
	
	private ArrayList items = new ArrayList();

	protected NamedCollection(){}

	/**
	 * Appends a new Property to this collection.
	 */
	Property insert(int listType, int flags, String name, Object value, boolean alt){
		// Appends without checking for an existing name; callers that need unique names remove
		// first.
		Property result = new Property(
			this,
			listType,
			flags,
			name,
			value,
			alt
			);
		BlobBuffer.addItem(items, result);
		return result;
	}

	/**
	 * Checks for the presence of the specified name in this collection.
	 * @param name
	 * @return true if the name is found, otherwise false.
	 */
	public boolean contains(String name){
		return indexOf(name) != -1;
	}
	
	/**
	 * Gets the Property at the specified index in this collection. 
	 * @param index
	 * @return
	 */
	public Property get(int index){
		return (Property)items.get(index);
	}
	
	/**
	 * Finds the Property in the collection that corresponds to the specified name.
	 * <br>
	 * If the name does not exist, returns null.
	 * @param name
	 * @return
	 */
	public Property find(String name){
		// Null or empty names are rejected with code 7 before any lookup.
		if (!Args.isNotEmpty(name)){
			throw new CellShiftException(7, "The argument cannot be null or empty string.");
		}
		Args.notNull(name, "name");
		Property p;
		for (int n=0; n<items.size(); n++){
			p = (Property)items.get(n);
			// Names match case-insensitively because both sides are lowercased.
			if (StringCodec.sameText(p.getName().toLowerCase(), name.toLowerCase())){
				return p;
			}
		}
		return null;
	}

	/**
	 * Gets the index of the Property associated with the specified name.
	 * @param name
	 * @return the zero based index or -1 if name not found.
	 */
	public int indexOf(String name){
		// A null name throws NullPointerException here unless the collection is empty, in which
		// case -1 is returned.
		for (int n=0; n<items.size(); n++){
			if (StringCodec.sameText(
				((Property)items.get(n)).getName().toLowerCase(), 
				name.toLowerCase()
			)){
				return n;
			}
		}
		return -1;
	}
	
	/**
	 * Removes the Property specified by name.<br>
	 * Nothing is removed if the specified name is not in this collection. 
	 * @param name The name of the Property to remove.
	 */
	public void removeNamed(String name){
		Args.notNull(name, "name");
		int n = indexOf(name);
		if (n != -1){
			removeAt(n);
		}
	}
	
	/**
	 * Removes the Property at the specified index from this collection.
	 * @param index The index of the Property object to remove. 
	 */
	public void removeAt(int index){
		// The entry is removed first, then the first alternate entry whose masked flags equal its
		// raw flags; getCount is re-read, so the shortened list is scanned.
		Property p = get(index);
		items.remove(index);
		for(int n=0; n<getCount(); n++){
			Property q = get(n);
			if (q.isAlternate() && (q.getMaskedFlags() == p.getRawFlags())){
				items.remove(n);
				break;
			}
		}
	}
	
	/**
	 * Gets the number of Property objects in this collection.
	 * @return
	 */
	public int getCount(){
		return items.size();
	}
	
	@Override
	public Iterator iterator() {
		return items.iterator();
	}
	
}
