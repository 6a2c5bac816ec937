/*
 * Holds text formatting settings. It defaults to alignment 9, empty title and label, false flags
 * and zero sizes. Bold, font size, strike and indent can be set but have no getter here.
 */
package app.sheet;

class TextOptions
{
    private int alignment = 9;
    private String title = "";
    private boolean bold;
    private int fontSize;
    private boolean italic;
    
    private boolean strike;
    private int indent;
    private String label = "";
    
    String getTitle()
    {
        return title;
    }
    
    void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }
    
    int getAlignment()
    {
        return alignment;
    }

    void setTitle(String title)
    {
        this.title = title;
    }
    
    void setBold(boolean bold)
    {
        this.bold = bold;
    }

    String getLabel()
    {
        return label;
    }
    
    void setFontSize(int size)
    {
        this.fontSize = size;
    }
    
    void setLabel(String label)
    {
        this.label = label;
    }

    boolean isItalic()
    {
        return italic;
    }
    
    void setItalic(boolean italic)
    {
        this.italic = italic;
    }

    void setIndent(int indent)
    {
        this.indent = indent;
    }

    void setStrike(boolean strike)
    {
        this.strike = strike;
    }
}
