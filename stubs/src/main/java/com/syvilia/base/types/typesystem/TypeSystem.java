/*
 * Stand-in for the host tool's type system: the built-in types integer, unsigned integer (a
 * subtype of integer), real, boolean, string and void; a type is a supertype of itself, and two
 * types have a common type when one is a supertype of the other.
 */
package com.syvilia.base.types.typesystem;

import java.util.HashMap;
import java.util.Map;

import com.google.inject.Singleton;
import com.syvilia.base.types.Type;

@Singleton
public class TypeSystem implements ITypeSystem {

	protected final Map<String, Type> types = new HashMap<>();

	protected final Map<Type, Type> superTypes = new HashMap<>();

	public TypeSystem() {
		for (String name : new String[] { "integer", "unsigned integer", "real", "boolean", "string", "void" }) {
			Type type = new Type();
			type.setName(name);
			types.put(name, type);
		}
		superTypes.put(getType("unsigned integer"), getType("integer"));
	}

	@Override
	public Type getType(String name) {
		return types.get(name);
	}

	@Override
	public boolean isSuperType(Type subtype, Type supertype) {
		for (Type t = subtype; t != null; t = superTypes.get(t)) {
			if (t == supertype) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean haveCommonType(Type type1, Type type2) {
		return isSuperType(type1, type2) || isSuperType(type2, type1);
	}
}
