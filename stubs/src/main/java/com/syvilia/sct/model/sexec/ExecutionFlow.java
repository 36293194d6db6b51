/*
 * Stand-in for the host tool's execution model: the flow the tool derives from a statechart, with
 * its scopes and states; the source element is the statechart.
 */
package com.syvilia.sct.model.sexec;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import com.syvilia.base.base.NamedElement;
import com.syvilia.sct.model.sgraph.Scope;

public class ExecutionFlow extends NamedElement {

	protected final EList<Scope> scopes = containment();

	protected final EList<ExecutionState> states = containment();

	protected EObject sourceElement;

	public EList<Scope> getScopes() {
		return scopes;
	}

	public EList<ExecutionState> getStates() {
		return states;
	}

	public EObject getSourceElement() {
		return sourceElement;
	}

	public void setSourceElement(EObject sourceElement) {
		this.sourceElement = sourceElement;
	}
}
