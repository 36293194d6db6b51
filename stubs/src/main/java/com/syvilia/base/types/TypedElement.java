/*
 * Stand-in for the host tool's type model: an element that has a type.
 */
package com.syvilia.base.types;

public interface TypedElement {
	Type getType();
}
