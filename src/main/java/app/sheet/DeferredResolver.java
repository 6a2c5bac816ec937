package app.sheet;

class DeferredResolver implements CellVisitor
{
  Evaluator  source;
  CellRangeCursor result;
  
  DeferredResolver(){}
  
  @Override
  public void visit(CellEvaluator ev,ByteValue context)
  { ev.evaluating=true;
    CellRangeCursor cr;
    if (source.getType()==6 &&
        ((Descriptor)source).getFunction().getCode()==78)
        cr=((Descriptor)source).resolveRange(ev,false);
    else cr=source.evaluate(ev).toRange(ev,false);
    result=cr;
  }
  
  @Override
  public void onError(CellEvaluator ev,ByteValue context)
  { CellArea ca=context.getReference().getArea();
    int option=context.option; 
    ev.document.
      update(ca,ca.first,ca.last,
         option==0?
           new ChangeHint(2,6,Integer.valueOf(2)):
           new ChangeHint(2),
         false,false);
  }
  
  @Override
  public void onRetry(CellEvaluator ev,ByteValue context){}
  
  @Override
  public void finish(CellEvaluator ev,ByteValue context)
  { ev.evaluating=false; }
  
  void e()
  { source=null;
    result=null;
  }
}
