package app.sheet;
import text.TextUtil;

class TypeThreePlacement extends Placement {
	String text;

	TypeThreePlacement(StrategySelector proc) {
		super(proc);
		this.kind = proc;
		text = null;
	}

	@Override
	int getType() {
		return 3;
	}

	/**
	 * source must be a TypeThreePlacement, or the cast throws ClassCastException. The text reference is
	 * shared, not duplicated.
	 */
	@Override
	void copyFrom(Placement source, CopyContext context) {
		super.copyFrom(source, context);
		text = ((TypeThreePlacement) source).text;
	}

	@Override
	boolean sameAs(Placement obj) {
		if (!super.sameAs(obj)) {
			return false;
		}
		if (!TextUtil.sameText(text,
				((TypeThreePlacement) obj).text)) {
			return false;
		}
		return true;
	}
}
