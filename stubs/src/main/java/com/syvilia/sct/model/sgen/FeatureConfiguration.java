/*
 * Stand-in for the host tool's generator model: the values given to the parameters of one
 * feature type.
 */
package com.syvilia.sct.model.sgen;

import org.eclipse.emf.common.util.EList;

import com.syvilia.base.base.NamedElement;

public class FeatureConfiguration extends NamedElement {

	protected FeatureType type;

	protected final EList<FeatureParameterValue> parameterValues = containment();

	public FeatureType getType() {
		return type;
	}

	public void setType(FeatureType type) {
		this.type = type;
	}

	public EList<FeatureParameterValue> getParameterValues() {
		return parameterValues;
	}

	public FeatureParameterValue getParameterValue(String parameterName) {
		for (FeatureParameterValue v : parameterValues) {
			if (v.getParameter() != null && parameterName.equals(v.getParameter().getName())) {
				return v;
			}
		}
		return null;
	}
}
