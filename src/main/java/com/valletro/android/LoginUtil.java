/*
 * Builds the quote login's parameter text by giving Packet.format the user id and the password, as
 * given, in a LinkedHashMap so that user stays ahead of password.
 */
package com.valletro.android;

import com.valletro.dzh.MWinner;
import com.valletro.tradingapi.Packet;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LoginUtil {

	/** The parameter of the quote login ("13"): user id and encrypted password. */
	public static String buildLoginParameter(MWinner app, String userId, String password) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("user", userId);
		fields.put("password", password);
		return Packet.format(fields);
	}
}
