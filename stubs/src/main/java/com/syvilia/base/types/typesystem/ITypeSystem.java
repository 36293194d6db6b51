/*
 * Stand-in for the host tool's type system: the built-in types by name and their relations.
 */
package com.syvilia.base.types.typesystem;

import com.syvilia.base.types.Type;

public interface ITypeSystem {
	Type getType(String name);

	boolean isSuperType(Type subtype, Type supertype);

	boolean haveCommonType(Type type1, Type type2);
}
