/*
 * Collects one request's fields, keyed by field number as text, together with the callback
 * TradingClient.send registers for its reply.
 */
package com.valletro.tradingapi;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

	final ResponseCallback callback;
	final Map<String, String> fields = new LinkedHashMap<String, String>();

	Request(ResponseCallback callback) {
		this.callback = callback;
	}

	public void setField(int number, String value) {
		fields.put("" + number, value);
	}
}
