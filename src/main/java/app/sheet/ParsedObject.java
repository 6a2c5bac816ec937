/*
 * Base for an object whose raw bytes in data are parsed lazily into parsed. A first byte of 0xC1
 * selects BinaryParser over a ByteReader; anything else selects TextParser over a text stream.
 * Both start at offset and are handed this object. A successful parse drops data, after which
 * neither getParsed nor hasData parses again. hasData can answer for a requested form straight
 * from the first raw byte without parsing. Subclasses supply the emptiness test and the item,
 * sheet-change and serialization operations.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

import app.sheet.ByteBufferStream;

abstract class ParsedObject
{

    ItemList14 parentNode;
    RowWriter parsed;
    ArrayList items;
    boolean valid;
    /**
     * Start position passed to either parser.
     */
    int offset;
    ArrayList children;
    int rowIndex = -1;
    int colIndex = -1;
    DateValue context;
    int count;
    boolean active = true;
    String appName = "Acme";
    String version = "3";
    String title = null;
    String description = null;
    int typeCode = 2730;
    int lastIndex = -1;
    boolean dirty;
    boolean modified = false;
    boolean compressed;
    FlagRecordList flags;
    boolean readOnly;
    String name = null;
    double scale = -1.0;
    ShapeCollection owner;
    ObjectSettings settings;
    /**
     * Raw bytes; null once parsed successfully or after clearData.
     */
    byte[] data;
    byte[] buffer;
    int level = -1;
    ItemList14 current = null;
    TableValue reader;
    HashMap lookup;
    int depth = -1;
    ArrayList pending = null;

    /**
     * Exceptions from either parser are caught and dropped. data then stays set, so a later call
     * parses again. The finally block closes the text stream whether or not parsing succeeds.
     */
    private void parseStream()
    {
        try
        {
	        if( isEmpty() )
	        {
	            return;
	        }
	
	        // 0xC1 marks binary data, anything else is parsed as text
	        if( ( data[ 0 ] & 0xFF ) == 0xC1 )
	        {
				BinaryParser binParser = new BinaryParser( this );
				ByteReader SBR1 = new ByteReader( data );
				binParser.parse( SBR1, this.offset );
	        }
	        else
	        {
	        	 ByteBufferStream MStr1 = new ByteBufferStream( data );
	    		 try
	    		 {
	    			 TextParser txtParser = new TextParser( this );
	    			 TextStream Str2=new TextStream(MStr1);
	    			 txtParser.parse( Str2, this.offset );
	    		 }
	    		 finally
	    		 {
	    			 MStr1.close();
	    		 }
	        }
	        data = null;
        }
        catch( Exception t )
        {
        }
    } 

    abstract byte getKind();

    abstract int indexOf(String name);

    abstract void appendTo(StringBuilder builder, int mode);

    abstract void readItems(ArrayList items);

    abstract void writeTo(ByteSink sink);

    abstract void update(boolean value);

    abstract void refresh(boolean value, int index);

    /**
     * An empty object answers only whether raw bytes exist. Otherwise type 5 always parses. Type 6
     * returns true at once for text bytes and parses binary ones, type 16 does the reverse, and
     * any other type skips parsing. For example, type 6 with first byte 0x41 returns true
     * unparsed. The answer is then whether parsed holds rows.
     */
    boolean hasData( int dataType )
    {
        if( isEmpty() )
        {
            return data != null;
        }
        if( data != null )
        {
            switch( dataType )
            {
                case 5:
                    parseStream();
                    break;
        
                case 6:
                    if( ( data[ 0 ] & 0xFF ) != 0xC1 )
                        return true;
                    parseStream();
                    break;
                    
                case 16:
                    if( ( data[ 0 ] & 0xFF ) == 0xC1 )
                        return true;
                    parseStream();
                    break;
            }
        }
        
        RowWriter writer = parsed;
        return !( writer == null || writer.rows == null );
    }

    abstract boolean release(PivotTable table);

    abstract void insert(int start, int count, Sheet sheet);

    abstract boolean isEmpty();

    abstract int getRowCount();

    abstract String getText(int row);

    abstract void delete(int start, int count, Sheet sheet);

    abstract int getCount();

    abstract boolean isSet(int flag);

    abstract String[] getNames();

    /**
     * Parses on first need, and returns null for an empty object or when parsing left parsed
     * unset.
     */
    RowWriter getParsed() 
    {
        if( parsed == null && !isEmpty() && data != null )
            parseStream();

        return parsed;
    }

    abstract int getSize();

	abstract void load();

    abstract void reset();

    abstract boolean hasContent();

    /** Drops the raw cache bytes once the cache was loaded afresh from its source (PivotTable). */
    void clearData()
    {
        this.data = null;
    }

    /** Told, like insert and delete, of a column change in a sheet (ShapeCollection.applyToAll). */
    abstract void writeColumn(int worksheet, int index, Sheet sheet);

    /** Told of a cell change in a sheet (ShapeCollection.applyToAllWithContext). */
    abstract void writeCell(int worksheet, int index, Sheet sheet);
}
