/*
 * Stand-in for the host C generator's built-in C types (declared in sc_types.h).
 */
package com.syvilia.sct.generator.c.types;

public class CTypes {

	public enum CType {
		sc_integer, sc_uinteger, sc_real, sc_boolean, sc_string
	}

	public CType sc_integer() {
		return CType.sc_integer;
	}

	public CType sc_string() {
		return CType.sc_string;
	}
}
