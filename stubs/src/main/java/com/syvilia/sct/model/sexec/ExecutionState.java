/*
 * Stand-in for the host tool's execution model: the flow's counterpart of a statechart state.
 */
package com.syvilia.sct.model.sexec;

import com.syvilia.base.base.NamedElement;
import com.syvilia.sct.model.sgraph.RegularState;

public class ExecutionState extends NamedElement {

	protected RegularState sourceElement;

	public RegularState getSourceElement() {
		return sourceElement;
	}

	public void setSourceElement(RegularState sourceElement) {
		this.sourceElement = sourceElement;
	}
}
