/*
 * Stand-in for the host tool's code generator type access: the target language name of a type.
 */
package com.syvilia.sct.generator.core.types;

import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypeSpecifier;

public interface ICodegenTypeSystemAccess {

	String getTargetLanguageName(Type type);

	default String getTargetLanguageName(TypeSpecifier typeSpecifier) {
		return getTargetLanguageName(typeSpecifier == null ? null : typeSpecifier.getType());
	}
}
