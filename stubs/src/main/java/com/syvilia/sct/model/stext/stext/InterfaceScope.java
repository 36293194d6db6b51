/*
 * Stand-in for the host tool's statechart text model: an interface, named or unnamed.
 */
package com.syvilia.sct.model.stext.stext;

import com.syvilia.sct.model.sgraph.Scope;

public class InterfaceScope extends Scope {
}
