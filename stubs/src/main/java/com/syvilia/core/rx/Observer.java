/*
 * Stand-in for the host tool's runtime library (com.syvilia.core.rx): an observer receives each
 * value an Observable publishes.
 */
package com.syvilia.core.rx;

public interface Observer<T> {
	void next(T value);
}
