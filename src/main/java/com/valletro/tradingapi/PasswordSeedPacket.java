/*
 * Trading reply carrying the seed and the sign content, both read through Packet.get.
 */
package com.valletro.tradingapi;

public class PasswordSeedPacket extends Packet {

	public String getSeed() {
		return get("seed");
	}

	public String getSignContent() {
		return get("sign_content");
	}
}
