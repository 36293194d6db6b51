/*
 * Stand-in for the host tool's runtime model: a slot holding other slots, e.g. an interface.
 */
package com.syvilia.sct.model.sruntime;

import org.eclipse.emf.common.util.EList;

public class CompositeSlot extends ExecutionSlot {

	protected final EList<ExecutionSlot> slots = containment();

	public EList<ExecutionSlot> getSlots() {
		return slots;
	}
}
