/*
 * Evaluates encoded formula bytes to find the cell ranges they refer to. createRequest builds a
 * CellEvaluator placed at a sheet, row and column. fetchRecordArray parses and evaluates the
 * formula with it, releases it and keeps only reference results. fetchFirstRecord and
 * fetchAllRecords then map those references to WorksheetRange objects through resolveRecord.
 * invokeRequest runs the same kind of evaluation on a given sheet but returns the operand, and
 * encodeBytes picks the encoder for a cell area.
 */
package app.sheet;

import java.util.ArrayList;

class RecordFetcher {
   static Object invokeRequest(Sheet sheet, int valueType, Object value, byte[] formula, int offset, int length, int row, int column, boolean resolve) {
      CalcOptions options = new CalcOptions();
      options.iterative = false;
      options.autoCalc = true;
      // The evaluator is released once the result is taken, whatever kind the result is.
      CellEvaluator evaluator = new CellEvaluator(sheet, 3, options);
      evaluator.row = row;
      evaluator.column = (short)column;
      evaluator.setValue(valueType, value);
      Evaluator evaluated = FormulaUtil.resolve((new RefEvaluator(evaluator, formula, offset, length)).parse(), evaluator);
      Object result;
      // Only a kind-8 result counts as a reference; any other result gives null.
      if(evaluated.kind() == 8) {
         ReferenceOperand operand = ((ParsedToken)evaluated).getOperand();
         result = operand;
         // Resolving has to happen here, before the evaluator is released below.
         if(resolve && result != null) {
            result = operand.resolve(evaluator);
         }
      } else {
         result = null;
      }

      evaluator.release();
      return result;
   }

   static WorksheetRange resolveRecord(Workbook3 workbook, ReferenceOperand operand, int sheetIndex) {
      // A reference with an external part must point at this workbook and at exactly one sheet,
      // and that sheet then replaces the sheetIndex argument.
      if(operand.getRef() != null) {
         // Book and sheet fields are compared as unsigned 16-bit values, so a stored -1 reads as
         // 65535.
         if((operand.getRef().bookIndex & 0xffff) != workbook.getOwnBookIndex()) {
            return null;
         }

         sheetIndex = operand.getRef().firstSheet & 0xffff;
         if(sheetIndex != (0xffff & operand.getRef().lastSheet)) {
            return null;
         }
      }

      // A sheet index out of range, including a negative one, gives null rather than an exception.
      return sheetIndex >= 0 && sheetIndex < workbook.getCount()?workbook.get(sheetIndex).getWorksheet().createRange(operand.getFirstRow(), operand.getFirstColumn(), operand.getLastRow(), operand.getLastColumn()):null;
   }

   static CellEvaluator createRequest(int valueType, Object value, Workbook3 workbook, int sheetIndex, int row, int column) {
      CalcOptions options = new CalcOptions();
      options.autoCalc = true;
      options.iterative = false;
      // Index 0 and any out-of-range index both use the first sheet: with three sheets, 2 is kept
      // while 3 or -1 become 0.
      int index = sheetIndex <= 0 || sheetIndex >= workbook.getCount() ? 0 : sheetIndex;
      CellEvaluator evaluator = new CellEvaluator(workbook.get(index), 3, options);
      evaluator.setValue(valueType, value);
      evaluator.row = row;
      evaluator.column = (short)column;
      return evaluator;
   }

   static byte[] encodeBytes(Workbook3 workbook, int sheetIndex, CellArea anchor) {
      return workbook.getOwner().isBiff8()?CellRefEncoder.encodeCellRef(workbook, sheetIndex, anchor):RangeEncoder.encode(workbook, sheetIndex, anchor);
   }

   static ReferenceOperand[] fetchRecordArray(int valueType, Object value, boolean resolve, byte[] formula, int offset, int length, int row, int column, Workbook3 workbook, int sheetIndex) {
      CellEvaluator evaluator = createRequest(valueType, value, workbook, sheetIndex, row, column);
      ReferenceOperand[] operands = null;

      Evaluator parsed;
      try {
         // If parsing fails, the evaluator is released and null is returned.
         parsed = (new RefEvaluator(evaluator, formula, offset, length)).parse();
      } catch (Exception e) {
         evaluator.release();
         return operands;
      }

      // Evaluation needs the live evaluator, so the release comes after it and before the result
      // is inspected.
      Evaluator evaluated = FormulaUtil.resolveValue(parsed, evaluator);
      evaluator.release();
      if(evaluated.kind() == 8) {
         return new ReferenceOperand[]{((ParsedToken)evaluated).getOperand()};
      }

      // A kind-4 result with type code 16 is a group. Its reference members are kept in order and
      // all others are dropped, and a group with no references gives null.
      if(evaluated.kind() == 4) {
         Expr composite = (Expr)evaluated;
         if(composite.getTypeCode() == 16) {
            Evaluator[] refs = FormulaUtil.toRefs(composite);
            ArrayList list = new ArrayList(refs.length);

            for(int i = 0; i < refs.length; ++i) {
               if(refs[i].kind() == 8) {
                  BlobBuffer.add(list, ((ParsedToken)refs[i]).getOperand());
               }
            }

            if(list.size() > 0) {
               int size = list.size();
               operands = new ReferenceOperand[size];

               for(int i = 0; i < size; ++i) {
                  operands[i] = (ReferenceOperand)list.get(i);
               }
            }
         }
      }

      return operands;
   }

   static WorksheetRange fetchFirstRecord(int valueType, Object value, boolean resolve, byte[] formula, int offset, int length, int row, int column, Workbook3 workbook, int sheetIndex) {
      ReferenceOperand[] operands = fetchRecordArray(valueType, value, resolve, formula, offset, length, row, column, workbook, sheetIndex);
      // Only the first operand is mapped. The result is null when the formula yields no reference
      // or when resolveRecord rejects that operand.
      return operands == null?null:resolveRecord(workbook, operands[0], sheetIndex);
   }

   static WorksheetRange[] fetchAllRecords(int valueType, Object value, boolean resolve, byte[] formula, int offset, int length, int row, int column, Workbook3 workbook, int sheetIndex) {
      ReferenceOperand[] operands = fetchRecordArray(valueType, value, resolve, formula, offset, length, row, column, workbook, sheetIndex);
      WorksheetRange[] ranges = null;
      // References that fail to map are dropped, and if none map the result is null rather than an
      // empty array.
      if(operands != null && operands.length != 0) {
         ArrayList list = new ArrayList(operands.length);

         for(int i = 0; i < operands.length; ++i) {
            WorksheetRange range = resolveRecord(workbook, operands[i], sheetIndex);
            if(range != null) {
               list.add(range);
            }
         }

         if(list.size() > 0) {
            int size = list.size();
            ranges = new WorksheetRange[size];

            for(int i = 0; i < size; ++i) {
               ranges[i] = (WorksheetRange)list.get(i);
            }
         }
      }

      return ranges;
   }
}
