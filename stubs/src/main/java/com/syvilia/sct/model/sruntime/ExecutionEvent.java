/*
 * Stand-in for the host tool's runtime model: the slot of an event, raised or not, with its value.
 */
package com.syvilia.sct.model.sruntime;

public class ExecutionEvent extends ExecutionSlot {

	protected volatile boolean raised;

	public boolean isRaised() {
		return raised;
	}

	public void setRaised(boolean raised) {
		this.raised = raised;
	}

	@Override
	public String toString() {
		return super.toString() + (raised ? " raised" : "");
	}
}
