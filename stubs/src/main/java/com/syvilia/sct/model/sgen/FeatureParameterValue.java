/*
 * Stand-in for the host tool's generator model: the value of one feature parameter, kept as
 * text; its container is the feature configuration.
 */
package com.syvilia.sct.model.sgen;

import com.syvilia.base.base.NamedElement;

public class FeatureParameterValue extends NamedElement {

	protected FeatureParameter parameter;

	protected String value;

	public FeatureParameter getParameter() {
		return parameter;
	}

	public void setParameter(FeatureParameter parameter) {
		this.parameter = parameter;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValue(boolean value) {
		this.value = String.valueOf(value);
	}

	public String getStringValue() {
		return value;
	}

	public FeatureConfiguration getFeatureConfiguration() {
		return (FeatureConfiguration) eContainer();
	}
}
