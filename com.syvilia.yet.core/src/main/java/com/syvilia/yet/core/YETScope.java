/*
 * Represents a named scope in a parent chain and prefixes event keys with the scope's dot-joined
 * path from the root.
 */
package com.syvilia.yet.core;

public abstract class YETScope{
	protected YETScope parent;
	protected String name;
	
	public YETScope() {
		super();
	}

	public YETScope(String name) {
		super();
		this.name = name;
	}
	
	public YETScope getParent() {
		return parent;
	}

	public void setParent(YETScope parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String fullyQualifiedName() {
		if (parent != null)
			return parent.fullyQualifiedName() + "." + name;
		return name;
	}
		
	public abstract void executed(YETEvent<?> event);
	
	public void stimulated(YETEvent<?> event) {
		// Keys starting with @ are joined without a dot: under scope a.b, the key @x becomes a.b@x
		// and the key x becomes a.b.x.
		if (event.key.startsWith("@")) {
			event.key = fullyQualifiedName() + event.key;
		} else {
			event.key = fullyQualifiedName() + "." + event.key;
		}
	}

	
}
