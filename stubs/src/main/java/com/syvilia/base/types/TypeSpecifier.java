/*
 * Stand-in for the host tool's type model: a reference to a type.
 */
package com.syvilia.base.types;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class TypeSpecifier extends MinimalEObjectImpl.Container {

	protected Type type;

	public TypeSpecifier(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
