/*
 * Resolves an array reference to an Evaluator. It reads an int identifier from the token bytes and
 * hands it to the context's result source, as a range or single lookup, caching the result on the
 * token.
 */
package app.sheet;

import app.sheet.ByteCodec;

class ArrayRefToken extends RefToken {
	public ArrayRefToken(final byte[] bb, final int pos) {
		super(bb, pos, 6);
	}

	@Override
	public Evaluator resolve(final CellEvaluator ctx) {
		if (this.cachedValue == null) {
			this.cachedValue = new ShadingState();
		} else if (this.cachedValue.pattern != null) {
			return this.cachedValue.pattern;
		}
		final int ident = ByteCodec.readInt(this.data, this.offset + 2);
		if (ctx.state.resultSource != null) {
			final ResultSource r = ctx.state.resultSource;
			if (r.useRange) {
				this.cachedValue.pattern = r.resolveRange(ident, ctx);
			} else {
				this.cachedValue.pattern = r.resolveSingle(ident, ctx);
			}
			return this.cachedValue.pattern;
		}
		// A null result leaves pattern null, so the next call retries the lookup instead of
		// returning a cached value.
		this.cachedValue.pattern = null;
		return null;
	}
}
