/*
 * Stand-in for the host tool's statechart text model: a variable declaration.
 */
package com.syvilia.sct.model.stext.stext;

import com.syvilia.base.types.Declaration;

public class VariableDefinition extends Declaration {

	protected boolean isConst;

	protected boolean isReadonly;

	public boolean isConst() {
		return isConst;
	}

	public void setConst(boolean isConst) {
		this.isConst = isConst;
	}

	public boolean isReadonly() {
		return isReadonly;
	}

	public void setReadonly(boolean isReadonly) {
		this.isReadonly = isReadonly;
	}
}
