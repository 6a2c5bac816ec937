/*
 * Holds calculation settings with their defaults: automatic, iterative and smart recalculation on,
 * one thread, maxIterations -1 and maxPercent 100.
 */
package app.sheet;


public class CalcOptions {
		
	/**
	 * Read once when the class loads; true only when the system property is exactly OLD, and false
	 * when it is unset.
	 */
	static boolean useOldFormulas = "OLD".equals(System.getProperty("Aspose.Cells.FormulaEngine"));
	 
    boolean autoCalc = true;
    boolean iterative = true;
    EvaluationHandler eventSink;
    Encodings cellRenderer;
    Processor ownerSheet;
    int maxIterations = -1;
    int iterationCount = 0;
    Operators calcMode = BasicOperators.INSTANCE;
    int calcThreads = 1;
    int maxPercent = 100;
    boolean smartRecalc = true;
     
    ViewState extras = new ViewState();
    
    int getMaxPercent() {
    	return maxPercent;
    }
    

    public Sheet getDefaultSheet()
    {
    	return null; 
    }
    
	public boolean isIterative()
	{
		return iterative;
	}
    
	public void setIterative(boolean value)
	{
		iterative = value;
	}
	
}
