package app.sheet;

/*-*
 * Visits cell records and re-applies those whose single operand resolves to the
 * context's anchor. A failing apply is retried on later visits; after more than
 * three consecutive failures the exception is rethrown.
 */
class RetryingRowVisitor implements CellFilter
{
	private CellEvaluator worksheet;
	private DragSelectionHandler context;
	private ExpressionReader cellStore;
	private int retryCount = 0;
	private int targetCol, targetRow;

	RetryingRowVisitor( final CellEvaluator sheet, final DragSelectionHandler context ) {
		this.worksheet = sheet;
		this.cellStore = sheet.newNode();
		this.context = context;
		this.targetRow = context.startRow;
		this.targetCol = context.startColumn;
	}

	@Override
	public boolean accept( final CellSheet container, final int index ) {
		if( container.getRecordType( index ) != 0x05 ) {
			context.area--;
			return false;
		}
		final ByteValue fr = ( ByteValue )container.getRecord( index );
		// Records of kind 2, or records still pending, are skipped.
		if( fr.getState() == 2 || fr.needsUpdate() ) {
			context.area--;
			return false;
		}

		// records at the context's own start position are accepted as they are
		if( fr.row != targetRow || fr.column != targetCol ) {
			if( fr.data != null ) cellStore.load( fr.data, 0, -1 );
			if( fr.data != null && cellStore.hasNext() ) {
				// Only cells with exactly one operand can match the anchor.
				if( cellStore.size() != 1 ) {
					context.area--;
					return false;
				}
				final ReferenceOperand operand = cellStore.fetch( worksheet );
				if( operand != null && operand.getRow() == context.source.row && operand.getColumn() == context.source.column ) {
					if( fr.getState() != 0 ) return false;
					worksheet.setPosition( fr );
					worksheet.format = context.dimensions;
					context.moveTo( worksheet );
					CodedException2 use = null;
					try {
						fr.applyResult( context.selection, worksheet );
						retryCount = 0;
					} catch( final CodedException2 e ) {
						// State 0 lets a later visit retry the apply. The counter resets on
						// success. Four failures bring it to 4; the fifth failure rethrows, and so
						// does each further failure until one succeeds.
						fr.setState( ( byte )0 );
						if( retryCount > 3 ) {
							use = e;
						} else {
							retryCount++;
						}
					} finally {
						// Release runs before the rethrow, so the context is freed in either case.
						context.reset();
					}
					if( use != null ) throw use;
					context.area--;
					return false;
				} else {
					context.area--;
					return false;
				}
			} else {
				context.area--;
				// A record without formula bytes is marked with state 2.
				fr.setState( ( byte )2 );
				return false;
			}
		}
		return true;
	}
}
