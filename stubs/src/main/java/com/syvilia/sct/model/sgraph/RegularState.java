/*
 * Stand-in for the host tool's statechart model: a state that can be active.
 */
package com.syvilia.sct.model.sgraph;

public abstract class RegularState extends Vertex {
}
