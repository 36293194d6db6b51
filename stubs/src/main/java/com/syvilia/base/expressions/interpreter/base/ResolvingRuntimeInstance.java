/*
 * Stand-in for the host tool's runtime instance: set up over its slot and context, it resolves
 * slots by name in a composite slot.
 */
package com.syvilia.base.expressions.interpreter.base;

import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionSlot;

public abstract class ResolvingRuntimeInstance implements IInterpreter.Instance {

	protected CompositeSlot instanceSlot;

	protected IInterpreter.Context context;

	public void setUp(CompositeSlot instanceSlot, IInterpreter.Context context) {
		this.instanceSlot = instanceSlot;
		this.context = context;
	}

	public Object resolve(Object owner, String symbol) {
		return resolveSlot(owner, symbol);
	}

	/**
	 * The slot of that name in a composite slot, null when there is none or the owner holds no
	 * slots.
	 */
	public Object resolveSlot(Object owner, String name) {
		if (owner instanceof CompositeSlot) {
			for (ExecutionSlot slot : ((CompositeSlot) owner).getSlots()) {
				if (name.equals(slot.getName())) {
					return slot;
				}
			}
		}
		return null;
	}
}
