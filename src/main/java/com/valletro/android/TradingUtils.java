/*
 * Gives the device clock as the server time and turns Base64 token data into UTF-8 text; bad
 * Base64 throws IllegalArgumentException.
 */
package com.valletro.android;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class TradingUtils {

	public static long getServerTime() {
		return System.currentTimeMillis();
	}

	/** The trading login's token data is Base64. */
	public static String decode(String data) {
		return new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
	}
}
