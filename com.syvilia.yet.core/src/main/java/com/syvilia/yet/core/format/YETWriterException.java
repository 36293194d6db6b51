/*
 * Checked exception raised when an event cannot be written as text.
 */
package com.syvilia.yet.core.format;

public class YETWriterException extends YETException {

	private static final long serialVersionUID = 2699756938064193200L;

	public YETWriterException(String msg) {
		super(msg);
	}

}
