/*
 * Stand-in for the host tool's statechart model: a node of a region.
 */
package com.syvilia.sct.model.sgraph;

import com.syvilia.base.base.NamedElement;

public abstract class Vertex extends NamedElement {
}
