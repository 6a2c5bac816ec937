/*
 * Declares paired begin and end callbacks, each receiving a LabelInfo and allowed to throw any
 * exception.
 */
package app.sheet;

public interface RecordVisitor {
	void visitBegin(LabelInfo label) throws Exception;
	void visitEnd(LabelInfo label) throws Exception;
}
