/*
 * Resolves a formula source to a cell range during evaluation and stores it in result, marking the
 * evaluator busy between visit and finish.
 */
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
    // A type-6 descriptor whose function code is 78 yields its range directly; any other source is
    // evaluated first and its value converted to a range.
    if (source.getType()==6 &&
        ((Descriptor)source).getFunction().getCode()==78)
        cr=((Descriptor)source).resolveRange(ev,false);
    else cr=source.evaluate(ev).toRange(ev,false);
    result=cr;
  }
  
  @Override
  public void onError(CellEvaluator ev,ByteValue context)
  { int option=context.option; 
    // The value turns to an error; option 0 also gives it status 6, detail 2 (unless it has one).
    context.setType((byte)2);
    if (option==0 && context.status==0)
    { context.status=6; context.detail=2; }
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
