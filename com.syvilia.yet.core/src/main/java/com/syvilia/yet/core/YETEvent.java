package com.syvilia.yet.core;

import java.util.Optional;

/**
 * A trace event: a key naming a feature, a value, and the time it happened.
 */
public abstract class YETEvent<T> {
	/**
	 * YETScope.stimulated() rewrites the key to make it absolute.
	 */
	protected String key;
	protected T value;

	protected YETEvent(String key, T value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * The parser reads timestamps as unsigned but they are held in a long, so values above
	 * Long.MAX_VALUE are negative here.
	 */
	public abstract long getTimestamp();

	public String getKey() {
		return key;
	}

	public T getValue() {
		return value;
	}

	@Override
	public String toString() {
		// The timestamp is printed unsigned, so -1 shows as 18446744073709551615, the same text
		// the writer puts in a line.
		return getClass().getSimpleName() + "(" + Long.toUnsignedString(getTimestamp()) + ", " + key + ", " + value + ")";
	}

	/**
	 * "#timestamp,key[,value]": a change at a point in time, the value may be absent (a raised
	 * event without value).
	 */
	public static class YETUpdateEvent extends YETEvent<Optional<String>> {
		protected long timestamp;

		public YETUpdateEvent(long timestamp, String key, Optional<String> value) {
			super(key, value);
			this.timestamp = timestamp;
		}

		@Override
		public long getTimestamp() {
			return timestamp;
		}
	}

	/**
	 * "%key,value": an initial value. It has no timestamp of its own, init values apply at time 0.
	 */
	public static class YETInitEvent extends YETEvent<String> {

		public YETInitEvent(String key, String value) {
			super(key, value);
		}

		@Override
		public long getTimestamp() {
			return 0;
		}
	}
}
