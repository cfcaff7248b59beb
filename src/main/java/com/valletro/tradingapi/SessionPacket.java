/*
 * Base for trading replies that carry a session id; LoginPacket builds on it.
 */
package com.valletro.tradingapi;

public class SessionPacket extends Packet {

	public String getSessionId() {
		return get("session_id");
	}
}
