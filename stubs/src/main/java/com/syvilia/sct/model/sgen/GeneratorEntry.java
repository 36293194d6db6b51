/*
 * Stand-in for the host tool's generator model: one entry of a generator model, the element to
 * generate for and its feature configurations. The tool derives the execution flow from the
 * entry's statechart; here the entry refers to the flow itself.
 */
package com.syvilia.sct.model.sgen;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import com.syvilia.base.base.NamedElement;

public class GeneratorEntry extends NamedElement {

	protected EObject elementRef;

	protected final EList<FeatureConfiguration> features = containment();

	public EObject getElementRef() {
		return elementRef;
	}

	public void setElementRef(EObject elementRef) {
		this.elementRef = elementRef;
	}

	public EList<FeatureConfiguration> getFeatures() {
		return features;
	}

	/** The configuration of the feature type with the given name, or null. */
	public FeatureConfiguration getFeatureConfiguration(String featureName) {
		for (FeatureConfiguration c : features) {
			if (c.getType() != null && featureName.equals(c.getType().getName())) {
				return c;
			}
		}
		return null;
	}
}
