/*
 * Stand-in for the host tool's generator model: a named, typed parameter of a feature type.
 */
package com.syvilia.sct.model.sgen;

import com.syvilia.base.base.NamedElement;
import com.syvilia.base.types.Type;

public class FeatureParameter extends NamedElement {

	protected boolean optional;

	protected Type parameterType;

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public Type getParameterType() {
		return parameterType;
	}

	public void setParameterType(Type parameterType) {
		this.parameterType = parameterType;
	}
}
