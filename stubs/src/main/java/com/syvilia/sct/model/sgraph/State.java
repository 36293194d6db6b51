/*
 * Stand-in for the host tool's statechart model: a state, composite when it has regions.
 */
package com.syvilia.sct.model.sgraph;

import org.eclipse.emf.common.util.EList;

public class State extends RegularState {

	protected final EList<Region> regions = containment();

	public EList<Region> getRegions() {
		return regions;
	}
}
