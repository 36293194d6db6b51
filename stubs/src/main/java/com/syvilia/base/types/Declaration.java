/*
 * Stand-in for the host tool's type model: a named, typed declaration of a scope.
 */
package com.syvilia.base.types;

import com.syvilia.base.base.NamedElement;

public abstract class Declaration extends NamedElement implements TypedElement {

	protected Type type;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
}
