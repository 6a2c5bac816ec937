package app.sheet;
import text.TextUtil;

class LabelRecord3 extends Placement {
	String text;

	LabelRecord3(StrategySelector proc) {
		super(proc);
		this.kind = proc;
		text = null;
	}

	@Override
	int getType() {
		return 3;
	}

	/**
	 * source must be a LabelRecord3, or the cast throws ClassCastException. The text reference is
	 * shared, not duplicated.
	 */
	@Override
	void copyFrom(Placement source, CopyContext context) {
		super.copyFrom(source, context);
		text = ((LabelRecord3) source).text;
	}

	@Override
	boolean sameAs(Placement obj) {
		if (!super.sameAs(obj)) {
			return false;
		}
		if (!TextUtil.sameText(text,
				((LabelRecord3) obj).text)) {
			return false;
		}
		return true;
	}
}
