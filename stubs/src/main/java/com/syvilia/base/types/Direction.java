/*
 * Stand-in for the host tool's type model: the direction of an event.
 */
package com.syvilia.base.types;

public enum Direction {
	LOCAL, IN, OUT
}
