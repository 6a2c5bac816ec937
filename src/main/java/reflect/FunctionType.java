/*
 * Declares no members of its own; CallableMember.getReturnType returns this type.
 */
package reflect;

public interface FunctionType extends ReflectElement {
}
