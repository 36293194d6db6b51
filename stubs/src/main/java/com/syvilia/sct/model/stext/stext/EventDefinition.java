/*
 * Stand-in for the host tool's statechart text model: an event declaration; it carries a value
 * when it has a type.
 */
package com.syvilia.sct.model.stext.stext;

import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Direction;

public class EventDefinition extends Declaration {

	protected Direction direction = Direction.LOCAL;

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}
}
