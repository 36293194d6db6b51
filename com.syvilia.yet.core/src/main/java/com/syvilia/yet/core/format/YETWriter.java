/*
 * Turns events into text lines: writeMessage dispatches on the event's subtype and throws for any
 * other kind. Update events become #timestamp,key with an optional ,value, and init events become
 * %key,value; each line ends with a newline.
 */
package com.syvilia.yet.core.format;

import com.syvilia.yet.core.YETEvent;

public class YETWriter {
	
	public String writeMessage(YETEvent<?> message) throws YETWriterException {
		if (message instanceof YETEvent.YETUpdateEvent) {
			return writeUpdateMessage((YETEvent.YETUpdateEvent) message);
		} else if (message instanceof YETEvent.YETInitEvent) {
			return writeInitMessage((YETEvent.YETInitEvent) message);
		} else {
			throw new YETWriterException("Unhandled message type: "
					+ message.getClass().getName());
		}
	}
	
	protected String writeUpdateMessage(YETEvent.YETUpdateEvent message) {
		StringBuffer sb = new StringBuffer();
		// The timestamp is printed as unsigned, so a negative long such as -1 appears as
		// 18446744073709551615.
		sb.append(YETConstants.UPDATE_BEGIN)
				.append(Long.toUnsignedString(message.getTimestamp()))
				.append(YETConstants.DELIMITER).append(message.getKey());
		// An absent value leaves no trailing comma, for example #5,a.b instead of #5,a.b,x.
		if (message.getValue().isPresent()) {
			sb.append(YETConstants.DELIMITER)
					.append(message.getValue().get());
		}
		sb.append('\n');
	return sb.toString();
		
	}
	
	protected String writeInitMessage(YETEvent.YETInitEvent message) {
		StringBuffer sb = new StringBuffer();
		sb.append(YETConstants.INIT_BEGIN)
		  .append(message.getKey())
		  .append(YETConstants.DELIMITER).append(message.getValue()).append('\n');
		  return sb.toString();
	}	
}
