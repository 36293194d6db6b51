/*
 * Contract for sending an event out; the TCP port implements it.
 */
package com.syvilia.yet.core.protocol;

import com.syvilia.yet.core.YETEvent;

public interface IYETMessageSender {
	public void send(YETEvent<?> message);
}
