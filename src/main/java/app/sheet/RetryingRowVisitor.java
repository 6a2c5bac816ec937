package app.sheet;

/*-*
 * Visits cell records and re-applies those whose single operand resolves to the
 * context's anchor. A failing apply is retried on later visits; after more than
 * three consecutive failures the exception is rethrown.
 */
class RetryingRowVisitor implements CellFilter
{
	private CellEvaluator worksheet;
	private SheetContext2 context;
	private ExpressionReader cellStore;
	private int retryCount = 0;
	private int targetCol, targetRow;

	RetryingRowVisitor( final CellEvaluator sheet, final SheetContext2 context ) {
		this.worksheet = sheet;
		this.cellStore = sheet.newNode();
		this.context = context;
		this.targetRow = context.startRow;
		this.targetCol = context.startColumn;
	}

	@Override
	public boolean accept( final CellSheet container, final int index ) {
		if( container.getRecordType( index ) != 0x05 ) {
			context.pendingCount--;
			return false;
		}
		final ByteValue fr = ( ByteValue )container.getRecord( index );
		// Records of kind 2, or records still pending, are skipped.
		if( fr.getKind() == 2 || fr.isPending() ) {
			context.pendingCount--;
			return false;
		}

		// records at the context's own start position are accepted as they are
		if( fr.row != targetRow || fr.column != targetCol ) {
			cellStore.seek( fr.index, 0, -1 );
			if( cellStore.isValid() ) {
				// Only cells with exactly one operand can match the anchor.
				if( cellStore.size() != 1 ) {
					context.pendingCount--;
					return false;
				}
				final Operand2 operand = cellStore.fetch( worksheet );
				if( operand.getRow() == context.anchor.row && operand.getColumn() == context.anchor.column ) {
					if( fr.getKind() != 0 ) return false;
					worksheet.prepare( fr );
					worksheet.activeContext = context.evalContext;
					context.moveTo( worksheet );
					CodedException2 use = null;
					try {
						fr.apply( context.selection, worksheet );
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
						context.release();
					}
					if( use != null ) throw use;
					context.pendingCount--;
					return false;
				} else {
					context.pendingCount--;
					return false;
				}
			} else {
				context.pendingCount--;
				// A record whose store is invalid is marked with state 2.
				fr.setState( ( byte )2 );
				return false;
			}
		}
		return true;
	}
}
