/*
 * Stand-in for the host tool's runtime model: the slots of a running statechart and its active
 * states (referenced, not contained).
 */
package com.syvilia.sct.model.sruntime;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import com.syvilia.sct.model.sgraph.Vertex;

public class ExecutionContext extends CompositeSlot {

	protected final EList<Vertex> activeStates = new BasicEList<>();

	public EList<Vertex> getActiveStates() {
		return activeStates;
	}
}
