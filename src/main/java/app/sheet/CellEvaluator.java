/*
 * Evaluates the formulas of workbook cells through an EvaluationState that all evaluators copied
 * from one another share: a stack of packed sheet and cell keys, the options, the handler objects
 * and the reference caches. evaluateValue, evaluateWithMd and evaluateWithRm place their argument
 * on a handler held in the state and run evaluateCell. evaluateCell pushes the cell's key, lets
 * the handler visit the cell and commits. On errors it logs, reports through the handler,
 * rethrows, or goes on to resolveCycle. resolveCycle re-evaluates the frames of a circular
 * reference until a ThresholdComparator sees no change that exceeds a threshold or the passes run
 * out. unwindStack re-evaluates popped frames after evaluation stopped with ShapeException.
 */
package app.sheet;

import java.util.HashMap;
import java.util.Objects;

import app.util.ExceptionFormatter;

/**
 * Evaluation context for the formula of a cell. Contexts derived from it share
 * the same mutable calculation state.
 */
class CellEvaluator extends FormulaToken2 {
    /**
     * Set from the position in setPosition and forced true in copies made by deriveContext; the
     * copy constructor carries it over.
     */
    public boolean isMultiCell;
    public boolean isVolatile;
    public boolean isShared;
    public boolean isLocked;
    /** Set while a deferred range reference is being resolved (DeferredResolver). */
    public boolean evaluating;
    /** Set when the position was copied from the evaluator a name is evaluated for. */
    public boolean positionSet;
    /**
     * Area read by deriveContext and updateFlagsMode; reset puts DEFAULT_AREA back.
     */
    public CellArea format = CellArea.DEFAULT_AREA;
    /**
     * Set to 1, 2 or 3 by updateFlagsMode, changed by updateMode and cleared to 0 by reset.
     */
    public int mode;
    /**
     * Sheet index of the bound sheet, and the sheet half of every key evaluateCell pushes; stays
     * -1 until bindSheet or setCellIndex runs.
     */
    public int cellIndex = -1;
    /**
     * Shared with every evaluator made by the copy constructor, so their pushes, commits and
     * release act on the same state; null after release.
     */
    public EvaluationState state;
    /**
     * Comes from getCachedRef for a bound sheet, or from findDefaultRef in the constructors that
     * bind none, where it is null if the workbook has no matching name.
     */
    public ReferenceTableEntry cachedValue;
    public Worksheet sheetData;

    /**
     * Creates an evaluator with new calculation state for the given workbook.
     *
     * @param workbook the parent workbook for cell/name lookups
     * @param tracing tracing setting passed to the calculation state
     * @param options calculation options
     */
    public CellEvaluator(Workbook workbook, int tracing, CalcOptions options) {
        // The state must exist first, because findDefaultRef reads the name table through
        // state.book.
        state = new EvaluationState(workbook, tracing, options);
        cachedValue = findDefaultRef();
    }

    /**
     * Copies the position and flags of another evaluator and shares its calculation state.
     *
     * @param other the evaluator to copy
     */
    public CellEvaluator(CellEvaluator other) {
        // The base class copies the position; evaluating, positionSet, isLocked and mode are not
        // copied and keep their initial values in the copy.
        super.copyFrom(other);
        sheetData = other.sheetData;
        isMultiCell = other.isMultiCell;
        isVolatile = other.isVolatile;
        isShared = other.isShared;
        format = other.format;
        cellIndex = other.cellIndex;
        cachedValue = other.cachedValue;
        state = other.state;
    }

    /** Creates an evaluator over existing calculation state. */
    CellEvaluator(EvaluationState state) {
        this.state = state;
        cachedValue = findDefaultRef();
    }

    /**
     * Creates an evaluator with new calculation state, bound to the given sheet.
     *
     * @param sheet target sheet to evaluate against (provides workbook reference)
     * @param tracing tracing setting passed to the calculation state
     * @param options calculation options
     */
    public CellEvaluator(Sheet sheet, int tracing, CalcOptions options) {
        state = new EvaluationState(sheet.getWorkbook(), tracing, options);
        // bindSheet fills sheet, cellIndex, cachedValue and sheetData, so no default name lookup
        // is done here.
        bindSheet(sheet);
    }

    /** Creates an evaluator over existing calculation state, bound to the given sheet. */
    CellEvaluator(Sheet sheet, EvaluationState state) {
        this.state = state;
        bindSheet(sheet);
    }

    /**
     * Evaluates a single cell formula, delegating to the provided
     * resolver and managing the evaluation lifecycle.
     *
     * @param resolver callback that processes the cell evaluation result
     * @param ref the cell to evaluate
     *
     * @return true if the evaluation completed; false otherwise
     */
    private boolean evaluateCell(CellVisitor resolver, ByteValue ref) {
        // Only the direct-mode branch for a cycle on this same cell leaves failure null; every
        // other failing branch returns, throws or sets it.
        RuntimeException failure = null;
        try {
            // The key packs this evaluator's sheet index with the cell's index; resolveCycle
            // searches the stack for the same packed key.
            state.push(ByteValue.pack(cellIndex, ref.index));
            resolver.visit(this, ref);
            // Commit only follows a visit that returned normally; the error branches that report
            // through the handler commit on their own.
            state.commit();
            return true;
        } catch (ShapeException evt) {
            failure = evt;
        } catch (ValidationException evt) {
            // In direct mode, a cycle that closes on this cell while no cycle is being resolved is
            // swallowed so control reaches resolveCycle; any other ValidationException is rethrown
            // after finish.
            if (state.directMode) {
                if (!state.cycleDetected && evt.context == ref) {
                    failure = null;
                } else {
                    failure = evt;
                }
            } else {
                // Outside direct mode the handler reports the cell first; a cycle closing on this
                // cell then returns false, while one closing elsewhere propagates.
                resolver.onError(this, ref);
                state.commit();
                if (evt.context == ref) {
                    if (state.options.extras.supported) {
                        ExceptionFormatter.log(formatParenthesized("Circular references"));
                    }
                    return false;
                } else {
                    failure = evt;
                }
            }
        } catch (CodedException2 evt) {
            failure = evt;
            // The handler is asked to retry, then the exception is rethrown after the commit and
            // finish.
            resolver.onRetry(this, ref);
            state.commit();
        } catch (CellShiftException evt) {
            failure = evt;
            // With autoCalc on, any code other than 17 is logged and reported and false is
            // returned; code 17, or autoCalc off, rethrows at once, with finish still called by
            // the finally block.
            if (state.options.autoCalc && evt.getErrorCode() != 17) {
                logCircularError(evt);
                resolver.onError(this, ref);
                state.commit();
                return false;
            } else {
                throw evt;
            }
        } catch (Exception ex) {
            if (state.options.autoCalc) {
                logCalcError(ex);
                resolver.onError(this, ref);
                state.commit();
                return false;
            } else {
                // With autoCalc off, any other exception is rethrown as a code 5
                // CellShiftException carrying the formatted message.
                failure = new CellShiftException(5, formatParenthesized(ExceptionFormatter.format(ex)));
            }
        } finally {
            // Runs on every path, including the immediate rethrow and the returns.
            resolver.finish(this, ref);
        }
        if (failure != null) {
            throw failure;
        }
        // Even after the cycle is iterated, false is returned, so evaluateValue gives null for
        // this cell.
        resolveCycle(ref);
        return false;
    }

    /**
     * Resolves a circular reference by repeatedly re-evaluating the stack frames
     * involved in the cycle until the values converge or the pass limit is reached.
     */
    private void resolveCycle(ByteValue contextZero) {
        final long key0 = ByteValue.pack(cellIndex, contextZero.index);
        int jsIndex = 0;
        // Scans upward from the bottom, so jsIndex is the lowest frame of this cell.
        for (; jsIndex < state.stackSize; jsIndex++) {
            if (state.stack[jsIndex] == key0) {
                break;
            }
        }
        CalcOptions options = state.options;
        // When the key is absent, nothing in the state is changed.
        if (jsIndex == state.stackSize) {
            if (options.extras.supported) {
                ExceptionFormatter.log(formatParenthesized("CalcFlag denotes circular but cannot be found in stack"));
            }
            return;
        }
        Objects.requireNonNull(options);
        // While this is set, a second cycle in direct mode is rethrown by evaluateCell, and
        // unwindStack pops one frame and returns when it meets a cycle.
        state.cycleDetected = true;
        int outerResumeDepth = state.resumeDepth;
        // Raising resumeDepth above the current stack stops an unwindStack started inside an
        // iteration from popping the cycle's frames; the outer value comes back at the end.
        state.resumeDepth = state.stackSize + 1;
        long[] frameKeys = state.snapshot(jsIndex);
        int restoreIndex = state.indexAt(jsIndex);
        // A separate evaluator sharing the state is rebound to each frame's sheet, so this
        // evaluator keeps its own binding.
        CellEvaluator evaluator = new CellEvaluator(this);
        ThresholdComparator thresholds = new ThresholdComparator(state.workbook.getViewSettings().getThresholds());
        boolean converged = false;
        int base = jsIndex;
        // Counts down from maxPasses; e.g. with maxPasses 100 and no frame exceeding the
        // thresholds on the fourth pass, exactly four passes run.
        for (int pass = state.maxPasses; pass > 0 && !converged; pass--) {
            // Each frame cell is flagged 1 before a pass starts.
            for (long key : frameKeys) {
                Worksheet worksheet = state.book.get(ByteValue.sheetOf(key)).getWorksheet();
                worksheet.formulaStore.getCell(ByteValue.cellOf(key)).setFlag((byte) 1);
            }
            boolean checking = true;
            for (int fi = 0; fi < frameKeys.length; fi++) {
                long frameKey = frameKeys[fi];
                Sheet sheet = state.book.get(ByteValue.sheetOf(frameKey));
                ByteValue oldCache = sheet.getWorksheet().formulaStore.getCell(ByteValue.cellOf(frameKey));
                // Cells in state 2 are skipped and take no part in the convergence check.
                if (oldCache.getState() == 2) {
                    continue;
                }
                if (sheet != evaluator.sheet) {
                    evaluator.bindSheet(sheet);
                }
                // Stash old value before evaluation mutates the cache.
                int oldCode = oldCache.type;
                // The old type and value are compared with the new ones by the ThresholdComparator
                // after evaluation.
                Object oldData = oldCache.value;
                boolean repeat;
                do {
                    repeat = true;
                    RuntimeException failure = null;
                    try {
                        // Each attempt starts from the same stack position, so a retry after
                        // unwinding does not see frames left by the failed attempt.
                        state.restore(restoreIndex);
                        oldCache.evaluateBy(evaluator);
                        failure = null;
                        repeat = false;
                    } catch (ShapeException evtX) {
                        // After a ShapeException the stack is unwound and the attempt repeats, now
                        // restoring to the index of the bottom frame.
                        unwindStack();
                        restoreIndex = state.indexAt(0);
                    } catch (ValidationException evt) {
                        // The cycle's key is built from the error code and the context's index and
                        // searched for from the top of the stack.
                        long errKey = ByteValue.pack(evt.errorCode, evt.context.index);
                        int errJs = state.stackSize - 1;
                        for (; errJs > -1; errJs--) {
                            if (state.stack[errJs] == errKey) {
                                break;
                            }
                        }
                        if (errJs < 0) {
                            if (state.options.extras.supported) {
                                ExceptionFormatter.log(formatParenthesized("CalcFlag denotes circular but cannot be found in stack"));
                            }
                            // A cycle whose frame cannot be found is treated as starting at the
                            // current base.
                            errJs = base;
                        }
                        Objects.requireNonNull(state.options);
                        state.popFrame();
                        // A cycle reaching a lower frame widens the set: base drops and frameKeys
                        // is taken again from there.
                        if (errJs < base) {
                            base = errJs;
                        }
                        frameKeys = state.snapshot(base);
                        // Set to -1 so the for loop's increment restarts the pass at frame 0; the
                        // threshold check below still runs for the interrupted frame.
                        fi = -1;
                        break;
                    } catch (CodedException2 evtX) {
                        failure = evtX;
                        repeat = false;
                    } catch (CellShiftException iterError) {
                        if (state.options.autoCalc && iterError.getErrorCode() != 17) {
                            logCircularError(iterError);
                        } else {
                            failure = iterError;
                        }
                        repeat = false;
                    } catch (Exception ix) {
                        if (state.options.autoCalc) {
                            logCalcError(ix);
                        } else {
                            failure = new CellShiftException(5, formatParenthesized("Error in calculating circular references"));
                        }
                        repeat = false;
                    }
                    if (failure != null) {
                        throw failure;
                    }
                } while (repeat);
                // One frame over its threshold marks the pass as not converged, but the remaining
                // frames are still evaluated.
                if (checking && thresholds.exceeds(oldCode, oldData, oldCache.type, oldCache.value)) {
                    checking = false;
                }
            }
            converged = checking;
        }
        // Frames from base up to the cycle's first frame are trimmed before resumeDepth and the
        // stack position are put back.
        state.trim(base, jsIndex);
        state.resumeDepth = outerResumeDepth;
        state.restore(restoreIndex);
    }

    /**
     * Unwinds the evaluator's internal call stack by evaluating all frames back
     * to the resume depth.
     */
    private void unwindStack() {
        // Pops frames and re-evaluates each with flag 0 until the stack drops below resumeDepth;
        // the do-while pops at least one frame.
        CellEvaluator eval = new CellEvaluator(this);
        // The stack top is read again after every ShapeException, and counter ends one past the
        // last value read.
        int stackId = state.stackTop();
        do {
            long key = state.pop();
            Sheet sheet = state.book.get(ByteValue.sheetOf(key));
            var worksheet = sheet.getWorksheet();
            ByteValue innerCache = worksheet.formulaStore.getCell(ByteValue.cellOf(key));
            if (innerCache.getState() != 2) {
                innerCache.setFlag((byte) 0);
                if (sheet != eval.sheet) {
                    eval.bindSheet(sheet);
                }
                // -2 means ShapeException, -1 success, and a value of 0 or more is the
                // ValidationException's error code.
                int errState = -2;
                ByteValue context = null;
                try {
                    innerCache.evaluateBy(eval);
                    errState = -1;
                } catch (ShapeException evtX) {
                    // errState stays -2: the stack top is read again below
                } catch (ValidationException evt) {
                    errState = evt.errorCode;
                    context = evt.context;
                }
                if (errState == -2) {
                    stackId = state.stackTop();
                } else if (errState > -1) {
                    // During cycle resolution, one frame is popped and control returns without
                    // finish, leaving the rest to resolveCycle's caller.
                    if (state.cycleDetected) {
                        state.popFrame();
                        return;
                    }
                    if (state.directMode) {
                        eval.resolveCycle(context);
                    } else {
                        // The cell gets state 2, and an empty cell gets type 6 with value 2; the
                        // error code is then used as the sheet index for the log text, as in
                        // resolveCycle's key.
                        innerCache.setFlag((byte) 2);
                        if (innerCache.type == 0) {
                            innerCache.type = 6;
                            innerCache.value = 2;
                        }
                        if (this.state.options.extras.supported) {
                            StringBuilder logCache = new StringBuilder();
                            logCache.append("Circular reference to ");
                            logCache.append(state.book.get(errState).getSheetName());
                            logCache.append('!');
                            CellRefParser.appendRef(logCache, context.row, context.column);
                            appendParenthesized(logCache);
                            ExceptionFormatter.log(ValueMath.toText(logCache));
                        }
                    }
                }
            }
            // Decremented for every popped frame, including those skipped in state 2.
            state.pending--;
        } while (state.stackSize >= state.resumeDepth);
        if (state.cycleDetected) {
            state.commit();
        }
        state.finish();
        state.counter = stackId + 1;
    }

    /** Returns the reference for the first name record of kind 5, or null if there is none. */
    private ReferenceTableEntry findDefaultRef() {
        // Only the first name record of kind 5 counts; its index is looked up in the ref table at
        // row and column 65534.
        NameTable names = state.book.getNameTable();
        int n = names.getCount();
        for (int i = 0; i < n; i++) {
            if (names.getRecord(i).getKind() == 5) {
                RefTable table = state.book.getRefTable();
                int idx = table.find(i, 65534, 65534, false);
                if (idx > -1) {
                    return table.at(idx);
                } else {
                    // If the table has no entry, a new one is returned without being stored, with
                    // the index cut to 16 bits.
                    return new ReferenceTableEntry(0xffff & i, 65534, 65534);
                }
            }
        }
        return null;
    }

    NumericValue newTextValue(DateValue date) {
        return new NumericValue(ErrorUtil.getNumericValue(date, state.use1904));
    }

    Evaluator resolveReference(Evaluator expr) {
        // Constants skip evaluation and stack handling.
        if (expr.isConstant()) {
            return expr;
        }
        // The depth before evaluation lets the unwind stop at frames this evaluation pushed; a
        // second ShapeException on the retry propagates.
        int depth0 = state.stackSize;
        try {
            return expr.evaluate(this);
        } catch (ShapeException e) {
            int resumeX = state.resumeDepth;
            state.resumeDepth = depth0 + 1;
            unwindStack();
            state.resumeDepth = resumeX;
            return expr.evaluate(this);
        } catch (ValidationException e) {
            // The retry runs with iterative calculation off; the caller's setting is restored
            // afterwards, also when the retry throws.
            boolean iterative = state.options.isIterative();
            state.options.setIterative(false);
            try {
                return expr.evaluate(this);
            } finally {
                state.options.setIterative(iterative);
            }
        }
    }

    CellRangeCursor evaluateValue(final ByteValue outerCache, Evaluator formula) {
        // The resolver lives in the shared state, so its source and result belong to the latest
        // call; the result is read only when evaluateCell returns true, otherwise null is
        // returned.
        DeferredResolver t = state.resolver;
        t.source = formula;
        if (evaluateCell(t, outerCache)) {
            return state.resolver.result;
        } else {
            return null;
        }
    }

    /** Returns the reference for the given position, creating and caching it if the link table has none. */
    ReferenceTableEntry getCachedRef(int sheet, int row, int col) {
        RefTable linkTable = state.book.getRefTable();
        // Entries in the workbook's link table win over the local cache.
        int i = linkTable.find(sheet, row, col, false);
        if (i > -1) {
            return linkTable.at(i);
        }
        // Sheet goes in bits 32 and up, column in bits 16 to 31, row in the low bits; e.g. sheet
        // 2, row 5, column 3 gives 0x0000000200030005.
        final long key = ((long) sheet << 32) | ((long) col << 16) | row;
        if (state.refCache != null) {
            Object z;
            if ((z = state.refCache.get(key)) != null) {
                return (ReferenceTableEntry) z;
            }
        } else {
            // The cache is made on first miss and seeded with the default name's entry under row
            // and column 65534, which is key 0xfffefffe, so that position returns that entry.
            state.refCache = new HashMap<>();
            ReferenceTableEntry defaultRef = findDefaultRef();
            if (defaultRef != null) {
                state.refCache.put(((long) (defaultRef.bookIndex & 0xffff) << 32) | 0xfffefffeL, defaultRef);
            }
        }
        // New entries hold all three values cut to 16 bits and are reused for the same key
        // afterwards.
        ReferenceTableEntry reference = new ReferenceTableEntry(sheet & 0xffff, row & 0xffff, col & 0xffff);
        state.refCache.put(key, reference);
        return reference;
    }

    public void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
        // The sheet comes from the book by index, and the reference is keyed on the active sheet
        // with cellIndex as row and column, as in bindSheet.
        sheet = state.book.get(cellIndex);
        this.cachedValue = getCachedRef(state.activeSheet, this.cellIndex, this.cellIndex);
        this.sheetData = sheet.getWorksheet();
    }

    void logCalcError(Exception e) {
        if (state.options.extras.supported) {
            ExceptionFormatter.log(ValueMath.toText(new StringBuilder().append("Error in calculating: ").append(ExceptionFormatter.format(e))));
        }
    }

    void logCircularError(CellShiftException x) {
        if (state.options.extras.supported) {
            String msg;
            // Code 5 messages were already built with formatParenthesized in this class; others
            // get the cell text and this evaluator's description appended.
            if (x.getErrorCode() == 5) {
                msg = x.getMessage();
            } else {
                StringBuilder builder = new StringBuilder();
                ExceptionFormatter.appendCellsException(x, builder);
                appendParenthesized(builder);
                msg = ValueMath.toText(builder);
            }
            ExceptionFormatter.log(msg);
        }
    }

    public void bindSheet(Sheet sheet) {
        this.sheet = sheet;
        int cellIndx = sheet.getSheetIndex();
        this.cellIndex = cellIndx;
        this.cachedValue = getCachedRef(state.activeSheet, cellIndx, cellIndx);
        this.sheetData = sheet.getWorksheet();
    }

    void evaluateWithMd(final ByteValue outerCache, RefEvaluator mx) {
        ElementWriter c = state.writer;
        c.target = mx;
        evaluateCell(c, outerCache);
    }

    boolean isInRange(double num) {
        // Half-open range: 0 is in, maxValue is not.
        return num >= 0 && num < state.maxValue;
    }

    double toDouble(DateValue date) {
        return ErrorUtil.getNumericValue(date, state.use1904);
    }

    DateValue fromDouble(double date) {
        if (date == .0) {
            // Zero returns the shared zeroValue instead of converting.
            return state.zeroValue;
        } else {
            return CellRefParser.toDate(date, state.use1904);
        }
    }

    public void updateMode(int flag) {
        // Returns when flag holds every bit of mode, so mode 0 never changes; otherwise mode 3
        // takes flag and any other mode becomes 0, e.g. mode 3 with flag 1 gives 1, mode 2 with
        // flag 1 gives 0.
        if ((flag & mode) == mode) {
            return;
        }
        mode = (mode != 3) ? 0 : flag;
    }

    void evaluateFormula(final ByteValue outerCache) {
        // Only cells in state 0 are evaluated; state 1 throws, and any other state does nothing.
        if (outerCache.getState() == 0) {
            if (this.state.tracing) {
                this.sheetData.formulaStore.tracer.trace(outerCache);
            }
            CellShiftException err = null;
            // set when evaluation stopped for stack depth; the stack is then unwound
            boolean overflowed = false;
            try {
                outerCache.evaluateBy(this);
            } catch (ShapeException evtX) {
                overflowed = true;
            } catch (ValidationException ctxErr) {
                if (state.options.autoCalc) {
                    logCalcError(ctxErr);
                } else {
                    err = new CellShiftException(5, formatParenthesized("Circular references"));
                }
            } catch (CellShiftException evt) {
                if (state.options.autoCalc && evt.getErrorCode() != 17) {
                    logCircularError(evt);
                } else {
                    err = evt;
                }
            } catch (Exception e) {
                if (state.options.autoCalc) {
                    logCalcError(e);
                } else {
                    err = new CellShiftException(5, formatParenthesized(ExceptionFormatter.format(e)));
                }
            }
            // An error found here is thrown before any unwinding; the two cases never coexist,
            // since each catch sets only one.
            if (err != null) {
                throw err;
            }
            if (overflowed) {
                unwindStack();
            }
        } else if (outerCache.getState() == 1) {
            throwWrapped("Circular references");
        }
    }

    void evaluateWithRm(final ByteValue outerCache, Evaluator result) {
        RecordHandler m = state.handler;
        m.renderer = result;
        evaluateCell(m, outerCache);
    }

    @Override
    public int kind() {
        return 3;
    }

    /** Returns the reference for the given index on the active sheet. */
    ReferenceTableEntry getRefAt(int row) {
        return getCachedRef(state.activeSheet, row, row);
    }

    void release() {
        // The state is released for every evaluator sharing it; this one then holds null state, so
        // later calls that read state throw NullPointerException.
        sheet = null;
        sheetData = null;
        this.value = null;
        cachedValue = null;
        state.release();
        state = null;
    }

    /**
     * Prepares and returns a multi-cell context for evaluating formula
     * defined as array elements.
     */
    public CellEvaluator deriveContext() {
        // Three cases: multi-cell with a single-cell area gives a copy with a wider area;
        // multi-cell otherwise gives this evaluator; not multi-cell gives a copy marked
        // multi-cell.
        if (isMultiCell) {
            if (format.isSingleCell()) {
                CellEvaluator t = new CellEvaluator(this);
                int row = this.row;
                short column = this.column;
                // The area runs from the current position to two rows and two columns further,
                // e.g. row 4 column 1 gives 4,1 to 6,3.
                t.format = CellArea.create(row, column, row + 2, column + 2);
                if (isShared)
                    t.updateFlagsMode();
                return t;
            } else {
                return this;
            }
        } else {
            CellEvaluator t = new CellEvaluator(this);
            t.isMultiCell = true;

            // An inverted or single-cell area is widened the same way; otherwise, for shared
            // formulas only, the mode is set from the area's shape.
            if (format.isInverted() || format.isSingleCell()) {
                int row = this.row;
                short column = this.column;
                t.format = CellArea.create(row, column, row + 2, column + 2);
            } else {
                if (isShared)
                    t.updateFlagsMode();
            }
            return t;
        }
    }

    /** Sets the mode from the shape of the area: 2 for a single row, 1 for a single column, else 3. */
    public void updateFlagsMode() {
        if (state.tracing) {
            this.mode = 0;
        }
        mode = (format.isSingleRow()) ? 2 : ((format.isSingleColumn()) ? 1 : 3);
    }

    public boolean isSameCell() {
        ViewState extras = state.options.extras;
        // Compares the sheet index, row and column with three fields of options.extras.
        return extras.tokenStart == cellIndex && extras.tokenEnd == row && extras.lineIndex == column;
    }

    boolean isFunctionCell() {
        return type == 11;
    }

    ParseContext getOrCreateRefList() {
        // One context per state is made lazily and attached to whichever evaluator asks last, so
        // every evaluator sharing the state gets the same object.
        if (state.renderContext == null) {
            state.renderContext = new ParseContext(state.workbook, 3);
        }
        state.renderContext.attach(this);
        ParseContext c = state.renderContext;
        c.active = true;
        return c;
    }

    ParseContext getOrCreateLogicalList() {
        if (state.parseContext == null) {
            state.parseContext = new ParseContext(state.workbook, 3, false);
        }
        state.parseContext.attach(this);
        ParseContext c = state.parseContext;
        c.active = true;
        // strictFlag is cleared on every call, not only at creation.
        c.strictFlag = false;
        return c;
    }

    @Override
    public void setPosition(ByteValue obj) {
        super.setPosition(obj);
        this.isMultiCell = obj.isMultiCell();
    }

    ExpressionReader newNode() {
        // Token mode of the shared state picks the reader type; isBlank reports the same flag.
        return state.formulaTokenMode ? new FormulaTokenReader() : new OperandReader();
    }

    @Override
    public Workbook3 getSheets() {
        return state.book;
    }

    @Override
    public boolean isBlank() {
        return state.formulaTokenMode;
    }

    @Override
    public void reset() {
        super.reset();
        isMultiCell = false;
        isVolatile = false;
        isShared = false;
        format = CellArea.DEFAULT_AREA;
        mode = 0;
    }

    @Override
    void appendParenthesized(StringBuilder a) {
        a.append('(');
        describeInto(a);
        // For type 1 with more than one frame, "<-" and the cell of the top frame are appended;
        // the sheet name is added only when that frame is on another sheet.
        if (type == 1) {
            int i = state.stackSize;
            if (i > 1) {
                long key = state.stack[i - 1];
                int sheetx = ByteValue.sheetOf(key);
                Worksheet cachedWorksheet;
                ByteValue ref;
                if (sheetx != cellIndex) {
                    Sheet referencedSheet = this.state.book.get(sheetx);
                    a.append("<-").append(referencedSheet.getSheetName()).append('!');
                    cachedWorksheet = referencedSheet.getWorksheet();
                    ref = cachedWorksheet.formulaStore.getCell(ByteValue.cellOf(key));
                    CellRefParser.appendRef(a, ref.row, ref.column);
                } else {
                    // On the same sheet nothing is appended when the top frame is the described
                    // cell itself.
                    if (ByteValue.cellOf(key) != ((ByteValue) value).index) {
                        a.append("<-");
                        cachedWorksheet = this.sheetData;
                        ref = cachedWorksheet.formulaStore.getCell(ByteValue.cellOf(key));
                        CellRefParser.appendRef(a, ref.row, ref.column);
                    }
                }
            }
        }
        a.append(')');
    }

    // The workbook's recalculation drives the evaluator through these.
    /** The parse context for re-encoding formulas during this calculation. */
    ParseContext getContext() {
        return getOrCreateLogicalList();
    }

    /** Binds the evaluator to the sheet whose formulas come next. */
    void setSheet(Sheet sheet) {
        bindSheet(sheet);
    }

    /** Calculates one formula cell of the bound sheet unless it is already calculated. */
    void addFormula(ByteValue formula) {
        // Cells not in state 0 are left as they are, and state 1 throws, as in evaluateFormula.
        evaluateFormula(formula);
    }

    /** Ends the calculation: the shared state is released. */
    void close() {
        // The shared state is released, so every evaluator sharing it can no longer evaluate.
        release();
    }

    /** The reference table entry for one sheet of this workbook. */
    ReferenceTableEntry sheetRef(int sheetIndex) {
        // Uses the same key as bindSheet, with the sheet index as both row and column on the
        // active sheet.
        return getCachedRef(state.activeSheet, sheetIndex, sheetIndex);
    }
}
