package app.sheet;

class DeferredResolver implements EvaluationListener
{
  Evaluator  source;
  CellRangeCursor result;
  
  DeferredResolver(){}
  
  @Override
  public void start(CellEvaluator ev,ByteValue context)
  { ev.evaluating=true;
    CellRangeCursor cr;
    if (source.getType()==6 &&
        ((FunctionEvaluator)source).getFunction().getCode()==78)
        cr=((FunctionEvaluator)source).resolveRange(ev,false);
    else cr=RangeResolver.resolve(source,ev);
    result=cr;
  }
  
  @Override
  public void refresh(CellEvaluator ev,ByteValue context)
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
  public void process(CellEvaluator ev,ByteValue context){}
  
  @Override
  public void finish(CellEvaluator ev,ByteValue context)
  { ev.evaluating=false; }
  
  void e()
  { source=null;
    result=null;
  }
}
