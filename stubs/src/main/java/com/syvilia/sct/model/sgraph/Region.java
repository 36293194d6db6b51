/*
 * Stand-in for the host tool's statechart model: a region holding vertices.
 */
package com.syvilia.sct.model.sgraph;

import org.eclipse.emf.common.util.EList;

import com.syvilia.base.base.NamedElement;

public class Region extends NamedElement {

	protected final EList<Vertex> vertices = containment();

	public EList<Vertex> getVertices() {
		return vertices;
	}
}
