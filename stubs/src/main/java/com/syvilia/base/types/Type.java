/*
 * Stand-in for the host tool's type model: a named type; the origin type is the type itself.
 */
package com.syvilia.base.types;

import com.syvilia.base.base.NamedElement;

public class Type extends NamedElement {

	public Type getOriginType() {
		return this;
	}
}
