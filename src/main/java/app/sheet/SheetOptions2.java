/*
 * Holds one sheet's display and data options as plain fields. Every setter just stores its value
 * except setMaxRows, which also grows the owning workbook's data validation collection to at least
 * the new row count.
 */
package app.sheet;

import java.util.HashMap;

public class SheetOptions2 {
	
    private String title;    

    private String label;
    
    private boolean highlighted;
   
    private boolean autoFit;
   
    private String formula;
    
    private int maxRows; 
    
    private CellStyle style;
   	  
    private boolean repeating;
     
    private boolean enabled;
     
    private boolean readOnly;

    private HashMap attributes = null;
    
    private Workbook3 owner;
    
    /**
     * The owner is kept for setMaxRows, which dereferences it, so a null owner fails only when
     * that method runs.
     */
    SheetOptions2(Workbook3 o)
    {
    	owner = o;
    }
    
    /**
     * With 3 validations and value 5, ensureCount(5) runs; with value 2 the condition is false, so
     * lowering maxRows never removes validations.
     */
    void setMaxRows(int value)
    {
    	maxRows = value;
    	if (owner.getDataValidations().getCount() < maxRows)
    		owner.getDataValidations().ensureCount(maxRows);
    }
    
    void setFormula(String value)
    {
    	formula = value;
    }
    
    void setStyle(CellStyle value)
    {
    	style = value;
    }
    
    void setAutoFit(boolean value)
    {
    	autoFit = value;
    }

    void setLabel(String value)
    {
    	label = value;
    }
    

    
    void setRepeating(boolean value)
    {
    	repeating = value;
    }
    
    boolean isAutoFit() {
    	return autoFit;
    }
    
    void setEnabled(boolean value)
    {
    	enabled = value;
    }
    
    boolean isRepeating()
    {
    	return repeating;
    }
    
    int getMaxRows()
    {
    	return maxRows;
    }

    void setReadOnly(boolean value)
    {
    	readOnly = value;
    }
    
    void setHighlighted(boolean value)
    {
    	highlighted = value;
    }
    
    boolean isEnabled()
    {
    	return enabled;
    }
    
    boolean isReadOnly()
    {
    	return readOnly;
    }
    
    String getFormula()
    {
    	return formula;
    }
    
    public CellStyle getStyle()
    {
    	return style;
    }
    
    public String getTitle()
    {
    	return title;
    }

    String getLabel()
    {
    	return label;
    }
    
    boolean isHighlighted()
    {
    	return highlighted;
    }
    
	/**
	 * setTitle, getTitle and getStyle are the only public members; the rest, the constructor
	 * included, are package-level.
	 */
	public void setTitle(String value)
	{
		title = value;
	}

}
