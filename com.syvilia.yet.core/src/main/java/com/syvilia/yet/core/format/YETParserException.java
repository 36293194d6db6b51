/*
 * Checked exception for input lines that cannot be parsed into events.
 */
package com.syvilia.yet.core.format;

public class YETParserException extends YETException {

	private static final long serialVersionUID = 7357915706422769052L;
	
	public YETParserException(String msg){
		super(msg);
	}

}
