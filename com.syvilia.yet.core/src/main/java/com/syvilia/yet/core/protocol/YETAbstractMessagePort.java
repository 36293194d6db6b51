/*
 * Base for message ports. Subclasses get text lines, turn them into events through the parser, and
 * push them to observers of incomingEvents with provide. Here start and stop only set and clear a
 * running flag, and subclasses extend them to do the real work.
 */
package com.syvilia.yet.core.protocol;

import com.google.inject.Inject;
import com.syvilia.core.rx.Observable;
import com.syvilia.yet.core.YETEvent;
import com.syvilia.yet.core.format.YETParser;
import com.syvilia.yet.core.format.YETParserException;

/**
 * Abstract base class for kind of YET messaging protocols.
 * 
 */
public abstract class YETAbstractMessagePort {
	/**
	 * The parser comes from injection or setParser, and parse needs it set before any line
	 * arrives.
	 */
	@Inject
	protected YETParser parser;
	protected boolean isRunning = false;
	protected Observable<YETEvent<?>> inEventObservable = new Observable<YETEvent<?>>();

	public Observable<YETEvent<?>> incomingEvents() {
		return inEventObservable;
	}

	public YETParser getParser() {
		return parser;
	}

	public void setParser(YETParser parser) {
		this.parser = parser;
	}

	public void start() throws Exception {
		this.isRunning = true;
	}

	public void stop() {
		System.out.println("Stopping YET message port");
		this.isRunning = false;
	}

	public boolean isRunning() {
		return isRunning;
	}

	protected void provide(YETEvent<?> event) {
		inEventObservable.next(event);
	}

	protected YETEvent<?> parse(String line) throws YETParserException {
		return parser.parse(line);
	}

}
