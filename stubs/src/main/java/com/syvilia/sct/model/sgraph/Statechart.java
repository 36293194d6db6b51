/*
 * Stand-in for the host tool's statechart model: the statechart with its scopes and regions.
 */
package com.syvilia.sct.model.sgraph;

import org.eclipse.emf.common.util.EList;

import com.syvilia.base.base.NamedElement;

public class Statechart extends NamedElement {

	protected final EList<Scope> scopes = containment();

	protected final EList<Region> regions = containment();

	public EList<Scope> getScopes() {
		return scopes;
	}

	public EList<Region> getRegions() {
		return regions;
	}
}
