package app.sheet;

/**
 * The workbook's table of the objects its binary streams declare (Workbook.getStyles), made on
 * first use for the workbook that owns it.
 */
public class StyleTable {
	private final Workbook workbook;

	StyleTable(Workbook workbook) {
		this.workbook = workbook;
	}

	// The members (connections) by id, in the order they were made.
	private final java.util.ArrayList members = new java.util.ArrayList();

	/** The member with the id, or null. */
	MemberInfo getMember(int id) {
		for (int i = 0; i < this.members.size(); i++) {
			MemberInfo member = (MemberInfo) this.members.get(i);
			if (member.id == id) {
				return member;
			}
		}
		return null;
	}

	/**
	 * The member of the id, made with the type when the table has none (a web query for type 4,
	 * a text import for 6, a plain member else); merged[0] tells that it was there already.
	 */
	MemberInfo createMember(int id, int type, Workbook workbook, String name, boolean[] merged) {
		MemberInfo member = getMember(id);
		merged[0] = member != null;
		if (member == null) {
			switch (type) {
			case 4:
				member = new ChartObject(this);
				break;
			case 6:
				member = new LocaleSettings(this);
				break;
			default:
				member = new ClassMember(this, name, null, 0);
				break;
			}
			member.id = id;
			member.type = type;
			if (member.name == null) {
				member.name = name;
			}
			BlobBuffer.add(this.members, member);
		}
		return member;
	}
}
