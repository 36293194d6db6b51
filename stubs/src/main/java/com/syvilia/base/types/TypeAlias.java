/*
 * Stand-in for the host tool's type model: another name for a type; its origin type is the
 * aliased type's origin.
 */
package com.syvilia.base.types;

public class TypeAlias extends Type {

	protected Type type;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public Type getOriginType() {
		return type == null ? this : type.getOriginType();
	}
}
