/*
 * Stand-in for the host tool's runtime library (com.syvilia.core.rx): publishes each value to
 * every subscribed observer, in subscription order.
 */
package com.syvilia.core.rx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Observable<T> {

	protected List<Observer<T>> observers = new CopyOnWriteArrayList<>();

	public void next(T value) {
		for (Observer<T> observer : observers) {
			observer.next(value);
		}
	}

	public void subscribe(Observer<T> observer) {
		observers.add(observer);
	}

	public void unsubscribe(Observer<T> observer) {
		observers.remove(observer);
	}
}
