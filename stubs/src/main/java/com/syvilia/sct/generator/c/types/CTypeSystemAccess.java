/*
 * Stand-in for the host C generator's type access: the built-in types map to the sc_ types of
 * sc_types.h, an alias or enumeration keeps its own name, a missing type is void.
 */
package com.syvilia.sct.generator.c.types;

import com.google.inject.Inject;
import com.syvilia.base.types.EnumerationType;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypeAlias;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.sct.generator.core.types.ICodegenTypeSystemAccess;
import com.syvilia.sct.model.sexec.naming.INamingService;

public class CTypeSystemAccess implements ICodegenTypeSystemAccess {

	@Inject
	protected ITypeSystem typeSystem;

	@Inject
	protected INamingService naming;

	@Override
	public String getTargetLanguageName(Type type) {
		if (type == null || type == typeSystem.getType("void")) {
			return "void";
		}
		if (type instanceof TypeAlias || type instanceof EnumerationType) {
			return naming.asIdentifier(type.getName());
		}
		String[][] builtIn = { { "unsigned integer", "sc_uinteger" }, { "integer", "sc_integer" },
				{ "real", "sc_real" }, { "boolean", "sc_boolean" }, { "string", "sc_string" } };
		for (String[] b : builtIn) {
			if (typeSystem.isSuperType(type, typeSystem.getType(b[0]))) {
				return b[1];
			}
		}
		return naming.asIdentifier(type.getName());
	}
}
