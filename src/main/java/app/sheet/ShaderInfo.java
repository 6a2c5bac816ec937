/*
 * Keeps a type-35 shape's name, index, format and flags in its option table under fixed keys,
 * alongside plain string fields and a parent attribute.
 */
package app.sheet;

class ShaderInfo extends Shape
{
  String      namespace,alias,tag2,prefix,suffix;
  String      comment,description,label2,source;
  PageAttribute parent2;
  String      origin;
  int         slot=-1;
  
  ShaderInfo(ElementList coll)
  { super(coll,35,coll);
  }
  
  void initializeFormat(int nspec0)
  { getProperties().getOptions().setValue(0x4105,0,nspec0); }

  PageAttribute getParent(){ return parent2; }

  void setName2(String id)
  { getProperties().getOptions().setValue(0xC105,
      2,id);
    // Storing a name replaces all flags with 14, so isLinked becomes true and getLabel returns the
    // name afterward.
    setFlags(14); }
 
  void setIndex2(int id)
  { getProperties().getOptions().setValue(0x4104,0,id); }

  int getOption()
  { return getProperties().getOptions().getInt(0x4105,0); }
  
  void setFlags(int flags0)
  { getProperties().getOptions().setValue(0x0106,0,flags0); }

  int getIndex()
  { return getProperties().getOptions().getInt(0x4104,0); }

  int getFlags()
  { return getProperties().getOptions().getInt(0x0106,0); }
  
  boolean isLinked()
  { return (getFlags()&8)!=0; }
  
  public String getLabel()
  {
    // Mask 10 tests bits 2 and 8; for example, flags 14 give 10, so the name is returned.
    if ((getFlags()&10)!=0)
        return getProperties().getOptions().getString(0xC105);
    else return null;
  }
}
