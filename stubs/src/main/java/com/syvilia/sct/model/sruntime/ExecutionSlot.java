/*
 * Stand-in for the host tool's runtime model: a named slot of an execution context holding a
 * value; the fully qualified name is its path from the context, e.g. "sensor.value".
 */
package com.syvilia.sct.model.sruntime;

import com.syvilia.base.base.NamedElement;

public abstract class ExecutionSlot extends NamedElement {

	protected String fqName;

	/** Written by the simulation's thread, read by others. */
	protected volatile Object value;

	public String getFqName() {
		return fqName;
	}

	public void setFqName(String fqName) {
		this.fqName = fqName;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return fqName + "=" + value;
	}
}
