package reflect;

import core.Unit;

// interface FunctionEntity

public interface FunctionEntity<V> extends FunctionMember<Unit> {
}
