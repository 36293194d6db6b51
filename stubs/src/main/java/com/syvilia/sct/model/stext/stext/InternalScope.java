/*
 * Stand-in for the host tool's statechart text model: the internal scope.
 */
package com.syvilia.sct.model.stext.stext;

import com.syvilia.sct.model.sgraph.Scope;

public class InternalScope extends Scope {
}
