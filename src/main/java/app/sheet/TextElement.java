package app.sheet;

// Clase para un elemento textual
class TextElement extends DrawingNode
{
  // texto asociado al elemento
  String text;
  
  TextElement(Workbook book,Element container,int color)
  { super(book,container,color);
    text="";
  }

  @Override
  void copyFrom(DrawingNode orgShape,CopyContext drawingContext)
  { text=((TextElement)orgShape).text;
    super.copyFrom(orgShape,drawingContext);
  }
}
