/*
 * Stand-in for the host tool's default naming service: an identifier keeps letters, digits and
 * '_' and replaces every other character by '_'; an escaped identifier also avoids C keywords.
 */
package com.syvilia.sct.model.sexec.naming;

import java.util.Set;

public class DefaultNamingService implements INamingService {

	protected static final Set<String> KEYWORDS = Set.of("auto", "break", "case", "char", "const", "continue",
			"default", "do", "double", "else", "enum", "extern", "float", "for", "goto", "if", "int", "long",
			"register", "return", "short", "signed", "sizeof", "static", "struct", "switch", "typedef", "union",
			"unsigned", "void", "volatile", "while");

	@Override
	public String asIdentifier(String name) {
		String id = name.replaceAll("[^A-Za-z0-9_]", "_");
		return !id.isEmpty() && Character.isDigit(id.charAt(0)) ? "_" + id : id;
	}

	@Override
	public String asEscapedIdentifier(String name) {
		String id = asIdentifier(name);
		return KEYWORDS.contains(id) ? id + "_" : id;
	}
}
