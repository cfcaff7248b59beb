/*
 * Trading login reply, built by reflection when a reply's kind names it. It adds user, display
 * name, client, token and PIN-position fields to the inherited session id.
 */
package com.valletro.tradingapi;

import java.nio.charset.StandardCharsets;

public class LoginPacket extends SessionPacket {

	public String getUserIds() {
		return get("user_ids");
	}

	public String getDisplayName() {
		return get("display_name");
	}

	public String getClientId() {
		return get("client_id");
	}

	public byte[] getTokenData() {
		// The field's text as UTF-8 bytes, a new array on each call.
		return get("token_data").getBytes(StandardCharsets.UTF_8);
	}

	/** The 1-based positions of the second password's characters to be entered, as digits. */
	public String getPinPositions() {
		return get("pin_positions");
	}
}
