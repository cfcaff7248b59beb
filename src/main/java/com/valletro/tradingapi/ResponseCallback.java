/*
 * TradingClient runs one of these per reply on its callback executor, passing the decoded packet.
 */
package com.valletro.tradingapi;

/** Takes the reply to one request: onError when the reply carries an error code. */
public abstract class ResponseCallback {

	public abstract void onResponse(Object obj);

	public abstract void onError(Object obj);
}
