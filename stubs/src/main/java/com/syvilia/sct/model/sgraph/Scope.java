/*
 * Stand-in for the host tool's statechart model: a scope holding declarations.
 */
package com.syvilia.sct.model.sgraph;

import org.eclipse.emf.common.util.EList;

import com.syvilia.base.base.NamedElement;
import com.syvilia.base.types.Declaration;

public abstract class Scope extends NamedElement {

	protected final EList<Declaration> declarations = containment();

	public EList<Declaration> getDeclarations() {
		return declarations;
	}
}
