/*
 * Evaluates a formula token that refers to a defined name, either a name in this workbook or an
 * external name reached through the link table. The name's formula data is parsed lazily, and the
 * result is kept in the cached field of the name's Chunk, which every reference built from the
 * same name shares. evaluate and compare decide whether a result may be cached, should be reported
 * as a name error, or marks the name as deferred. Most query methods delegate to resolve, which
 * returns the cached result or evaluates it. Any nested resolution runs between pushName and
 * popName on the evaluator state.
 */
package app.sheet;

class DefinedNameRef extends Evaluator {
	/**
	 * The FormulaToken3 or DefinedName passed to the constructor; sameTarget compares it by
	 * identity, and appendText casts it to DefinedName when refIndex is negative.
	 */
	private Object target;
	/**
	 * Shared with every other reference to the same name, so a result stored in its cached field
	 * by one instance is seen by all of them.
	 */
	private Chunk state;
	/**
	 * Per-instance value cache, created by initCache or supplied by setCache; finalValue keeps its
	 * last result in pattern and returns it until propagate or a reset clears it.
	 */
	private ShadingState valueCache;

	// > 0: external name index + 1, < 0: encoded sheet index of a defined name, 0: local name
	int refIndex=0;
	private int precedence;
	/**
	 * Used only by copy, which fills every field itself.
	 */
	private DefinedNameRef() {
	}
	
	/**
	 * The link index is stored plus one so that 0 stays free for local names; link index 0 becomes
	 * refIndex 1, and evaluate reads link-table entry refIndex-1.
	 */
	public DefinedNameRef(int pre,FormulaToken3 dn,int refIndex){
		this.precedence=pre;
		this.target=dn;
		this.state=dn.chunk;
		this.refIndex=refIndex+1;
	}
	
	/**
	 * An index of -1 leaves refIndex at 0, meaning a local name; index 3 becomes -4, and
	 * appendText recovers 3 as -refIndex-1.
	 */
	public DefinedNameRef(int pre,DefinedName dn,int refIndex){
		this.precedence=pre;
		this.target=dn;
		this.state=dn.nameChunk;
		if(refIndex>-1) this.refIndex=-refIndex-1;
	}
	
	/**
	 * Evaluates the matching name of another workbook at the caller's position; the other name's
	 * cached value is copied so that forSheet rebinds a copy instead of the shared cache, and a
	 * fresh evaluation that returns the cached object itself is copied for the same reason.
	 */
	private Evaluator resolveExternal(DefinedName state,int sheetIndex,CellEvaluator c) {
		CellEvaluator ar=new CellEvaluator(c.state.sheetContext(sheetIndex));
		
		// Positions the new evaluator at the calling cell, so relative references in the other
		// name are read from there.
		copyPosition(c, ar);
		Evaluator result= state.nameChunk.cached;
		if(result!=null) result=result.copy();
		else{
			result = new DefinedNameRef(precedence,state,-1).resolve(ar);
			if(result==state.nameChunk.cached)  result=result.copy();
		}
		return result.forSheet(c,sheetIndex);
	}
	
	// a workbook-level reference into the local book is bound to the sheet of this name
	private Evaluator replaceRefError(Evaluator result, CellEvaluator c) {
		// Applies only to local names of a sheet (sheetIndex above 0) whose result has type code
		// 8; sheetIndex is one-based here, so the sheet passed to sheetRef is sheetIndex-1.
		if(result.getType()==8 && !hasIndex() && state.sheetIndex>0) {
			ReferenceOperand op =((ParsedToken)result).getOperand();
			ReferenceTableEntry sl=op.getRef();
			if(sl!=null) {
				// The masks read the stored sheet indexes as unsigned 16-bit values before they
				// are compared.
				int first=sl.firstSheet&0xFFFF, last=sl.lastSheet&0xFFFF;
				if(first==0xFFFE && last==0xFFFE
						&& c.state.workbook.getSheets().getNameTable().getRecord(sl.bookIndex&0xFFFF).getType()==5) {
					result=new ParsedToken(getPrecedence(), op.resolveRef(c.sheetRef(this.state.sheetIndex-1)));
				}
			}
		}
		return result;
	}

	/**
	 * Makes ar a positioned multi-cell evaluator at r's row and column; a single-cell or inverted
	 * area is replaced by one from (row, column) to (row+2, column+2), so r at row 4, column 2
	 * yields rows 4 to 6 and columns 2 to 4.
	 */
	private void copyPosition(CellEvaluator r, CellEvaluator ar) {
		if(!ar.isMultiCell || ar.format.isSingleCell()){
			ar.isMultiCell=true;
			if(ar.format.isSingleCell() || ar.format.isInverted()){
				ar.format=CellArea.create(r.row, r.column, r.row+2, r.column+2);
			}
		}
		ar.positionSet=true;
		ar.row=r.row;
		ar.column=r.column;
	}

	/**
	 * Returns r itself when it is already positioned over a multi-cell area; otherwise works on a
	 * copy, so the caller's evaluator is left unchanged.
	 */
	private CellEvaluator ensureFresh(CellEvaluator r) {
		if(r.positionSet && r.isMultiCell && !r.format.isSingleCell()) return r;
			
		CellEvaluator ar=new CellEvaluator(r);
		copyPosition(r, ar);
		return ar;
	}

	/**
	 * A result already cached on the shared chunk is returned without re-checking deferral or
	 * precedence.
	 */
	protected Evaluator evaluate(CellEvaluator r) {		
		Evaluator result=state.cached;
		if(null!=result) return result;
		
		if(refIndex>0) {
			int dni=r.state.workbook.getSheets().getLinkTable().get(refIndex-1).bookIndex;
			byte[] b=this.state.data;
			
			// The low 16 bits of the link entry's book index select the name-table record, while
			// the full value is written back onto a reference result so that it keeps pointing at
			// the external book.
			int rgchArIndex=dni&0xFFFF;
			result=FormulaToken3.decodeRef(b, r, rgchArIndex);
			if(result.getType()==8) ((ParsedToken)result).getOperand().getRef().bookIndex=dni;
			else{
				// When decoding gives no reference, the name is looked up by name and zero-based
				// sheet in the owning workbook and evaluated there.
				Workbook ar = r.state.workbook.getSheets().getNameTable().getRecord(rgchArIndex).ownerSheet;
				if(ar != null) {
					ShiftTracker names = ar.getSheets().getWindowViews();
					int rsIndex=names.indexOf(state.name, state.sheetIndex-1, true);
					if(rsIndex>-1) {
						DefinedName state=names.get(rsIndex);
						result =resolveExternal(state,rgchArIndex,r);
					}
				}
			}
		}
		else{
			if(state.isUndefined(r)) {
				result=ErrorValue.nameError;
			}
			else {							
				// The parser is given a positioned multi-cell context, never the caller's
				// single-cell one.
				r= ensureFresh(r);
				RefEvaluator c=new RefEvaluator(r,state.data,0,-1,false);
				result=c.parse();
			}
		}
		
		// Results of deferred names are neither rebound nor cached.
		if(!this.state.isDeferred()) {
			result = replaceRefError(result, r);
			// Case 0 turns circular names into a cached name error and resolves reference results
			// with this name pushed; case 1 caches as is; any other value marks the name deferred
			// and caches nothing.
			switch(result.compare(r,32)) {
				case 0:
					if(state.isCircular()) {
						this.state.cached=result=ErrorValue.nameError;
					}
					else if(result.isReference()) { 
						if(!r.state.exporter){
							r.state.pushName(this.state);
							r= ensureFresh(r);
							result=CountValue.evaluate(result,r);
							result = replaceRefError(result, r);
							r.state.popName();
							this.state.cached=result;
						}
						else{
							// In export mode a resolved value that differs from the reference is
							// returned uncached, so the shared cache holds only a result that
							// resolved to itself.
							r.state.pushName(this.state);
							r= ensureFresh(r);
							Evaluator e=result.resolve(r);
							r.state.popName();
							if(e!=result) result=e;
							else this.state.cached=result;
						}
					} 
					else this.state.cached=result;
				break;
				case 1: this.state.cached=result;
				break;
				default: this.state.setDeferred(true);
				break;
			}
		}

		if(result.getType()!=8) result.resetPrecedence();
		return result;		
	}
	
	@Override
	public Evaluator applyIndexes(int[] a, CellEvaluator r) {
		return resolve(r).applyIndexes(a,r);
	}

	@Override
	public Evaluator applyBounds(int[] a, CellEvaluator r) {
		return resolve(r).applyBounds(a,r);
	}

	public boolean hasIndex() {
		return refIndex>0;
	}

	public Chunk getState() {
		return state;
	}

	@Override
	public byte getTypeCode() {
		if(refIndex!=0) return 57;
		return 0x23;
	}

	@Override
	public void initCache(boolean none) {
		// Creates the cache at most once; the argument is not used.
		if(null==this.valueCache) valueCache=new  ShadingState();
	}

	@Override
	public boolean sameTarget(Evaluator k) {
		// Two references match only if they were built from the very same name object.
		if(k.getType()!=7) return false;
		return this.target==((DefinedNameRef)k).target;
	}

	@Override
	public int kind() {
		return 7;
	}

	@Override
	public int getResultType(CellEvaluator c) {
		Evaluator result=state.cached;
		if(null!=result) return result.getResultType(c);
		return evaluate(c).getResultType(c);
	}

	@Override
	public void invalidateCache(boolean none) {
		if(null!=this.valueCache) valueCache.reset();		
	}

	@Override
	public Object getTarget() {
		return this.target;
	}
		
	@Override
	public Object getValue(CellEvaluator c) {
		Evaluator result=resolve(c);
		if(result==this) return null;
		else return result.getValue(c);
	}

	@Override
	public Evaluator resolve(CellEvaluator r) {
		// A cached ref error for an external name is retried through the owning workbook on each
		// call without overwriting the cache; any other cached result has its own value cache
		// reset under forced recalculation or when its countEval is not 3.
		Evaluator result=state.cached;
		if(null==result) result=evaluate(r);
		else if(result==ErrorValue.refError && refIndex>0) {	
			int dni=r.state.workbook.getSheets().getLinkTable().get(refIndex-1).bookIndex;
			NameTable sheets=r.state.workbook.getSheets().getNameTable();
			int rgchArIndex=dni&0xFFFF;
			Workbook ar = sheets.getRecord(rgchArIndex).ownerSheet;
			if(ar != null) {
				ShiftTracker names = ar.getSheets().getWindowViews();
				int rsIndex=names.indexOf(state.name, state.sheetIndex-1, true);
				if(rsIndex>-1) {
					DefinedName state=names.get(rsIndex);
					result =resolveExternal(state,rgchArIndex,r);
				}
			}
		}
		else{
			if(result.getCache()!=null && result.getCache().pattern!=null && (r.state.forceRecalc || result.countEval(r,false)!=3)) result.getCache().reset();
		}
		return result;
	}
	
	@Override
	public boolean isPresent(CellEvaluator c) {
		return evaluate(c).isPresent(c);
	}


	@Override
	public int getPrecedence() {
		return precedence;
	}

	@Override
	public void resetPrecedence() {
		this.precedence= 96;
	}

	@Override
	public void appendText(StringBuilder a, ParseContext b) {
		String result;
		// Without a parse context the raw name is written; a local name loses a leading "_xlfn."
		// (six characters), so "_xlfn.FOO" is written as "FOO".
		if(null==b) result=state.name;
		else if(refIndex==0){
			a.append(state.name.startsWith("_xlfn.")? state.name.substring(6):state.name);
			return;
		}		
		else if(refIndex>0) result=b.externalName(refIndex-1, state.name);
		else{
			DefinedName state=(DefinedName)this.target;
			result=b.definedName(-refIndex-1,state.getName());
		}
		a.append(result);
	}

	@Override
	public void setCache(ShadingState d) {
		this.valueCache=d;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isReference() {
		return true;
	}
	
	@Override
	public boolean isReferenceAt(CellEvaluator c) {
		return resolve(c).isReferenceAt(c);
	}

	@Override
	public boolean isStable() {
		return true;
	}

	@Override
	public boolean isStableAt(CellEvaluator c) {
		return resolve(c).isStableAt(c);
	}

	@Override
	public ShadingState getCache() {
		return this.valueCache;
	}

	@Override
	public Evaluator copy() {
		// The copy shares target and chunk, and with them the name cache; only the per-instance
		// value cache is duplicated.
		DefinedNameRef sl=new DefinedNameRef();
		sl.precedence=this.precedence;
		sl.target=this.target;
		sl.state=this.state;
		sl.refIndex=this.refIndex;
	
		if(null!=this.valueCache) sl.valueCache=this.valueCache.copy();
		return sl;
	}

	@Override
	public void flushCache() {
		if(null!=this.valueCache) valueCache.freeze();		
	}

	@Override
	public boolean hasError(CellEvaluator r) {
		return resolve(r).hasError(r);
	}

	@Override
	public Evaluator finalValue(CellEvaluator r) {
		Evaluator result;
		// A stored pattern short-circuits resolution entirely, until propagate or a cache reset
		// clears it.
		if(this.valueCache!=null && valueCache.pattern!=null) return valueCache.pattern;
		result=resolve(r);
		if(result!=this) {
			result = replaceRefError(result, r);
			if(state.isCircular()) result = ErrorValue.nameError;
			else	
				if(result.isReference()) {
					r.state.pushName(this.state);
					result=result.resolve(r);
					r.state.popName();
					result=result.finalValue(r);
					// Under forced recalculation the shared result's own cache is reset after use,
					// so the next evaluation recomputes it.
					if(r.state.forceRecalc && this.state.cached!=null && this.state.cached.getCache()!=null) {
						this.state.cached.getCache().reset();
					}
				}
				else{
					result=result.finalValue(r);
				}
		}
		if(this.valueCache!=null) valueCache.pattern=result;
		return result;
	}
	
	@Override
	public boolean propagate(CellEvaluator c, int rload, int pload, boolean changed) {
		// Deferred and not-yet-evaluated names always report a change; otherwise the cached result
		// decides, and the value cache is invalidated only when it reports one.
		if(this.state.isDeferred()) {
			if(null!=this.valueCache)  valueCache.pattern=null;
			return true;
		}
		Evaluator result=state.cached;
		if(null==result) return true;
		
		if(result.propagate(c, rload, pload, changed)) {
			if(null!=this.valueCache) valueCache.invalidate(c, rload, pload, changed);
			return true;
		}
		return false;
	}
	
	@Override
	public int compare(CellEvaluator c, int flags) {
		if(this.state.isCircular()) return 0;
		if(this.state.isDeferred()) return 2;
				
		Evaluator last=state.cached;
		if (last != null) {
			return last.compare(c, flags);
		}
		
		// A missing name is cached as a ref error for an external name whose owner's link type is
		// not 0, and as a name error otherwise, and compares as 0.
		if(this.state.isMissing(c.state.workbook)) {
			if(refIndex>0 && ((FormulaToken3) this.target).getOwnerSheet().getLinkType()!=0) {
				last=ErrorValue.refError;
			}
			else{
				last= ErrorValue.nameError;
			}
			this.state.cached=last;
			return 0;
		}

		c=ensureFresh(c);
		RefEvaluator ar=new RefEvaluator(c,state.data,0,-1,false);
					
		c.state.pushName(this.state);
		last=ar.parse();
	
		// a name that refers to itself
		if(last.getType()==7 && ((DefinedNameRef)last).target==this.target) {
			this.state.cached=last=ErrorValue.nameError;
			c.state.popName();
			return 0;
		}
		
		int sRow=last.compare(c,flags);
		c.state.popName();
		return sRow;
	}

	@Override
	public AreaList getAreas(CellEvaluator c, boolean zero) {
		c=ensureFresh(c);
		return resolve(c).getAreas(c, zero);
	}

	@Override
	public Evaluator evalWith(int[] a, CellEvaluator r, boolean zero) {
		return resolve(r).evalWith(a,r,zero);
	}

	@Override
	public int countEval(CellEvaluator c, boolean zero) {
		// A deferred name counts as 0 without being evaluated.
		if(this.state.isDeferred()) return 0;
		
		Evaluator result=state.cached;
		if(null!=result) return result.countEval(c,zero);
		return evaluate(c).countEval(c, zero);
	}
	
	@Override
	public boolean isEmptyAt(CellEvaluator c, boolean zero) {
		Evaluator result=state.cached;
		if(null!=result) return result.isEmptyAt(c, zero);	
		return evaluate(c).isEmptyAt(c,zero);
	}

}
