/*
 * Prints every Packet response to standard error without broadcasting it, and turns each Packet
 * error into an error broadcast carrying the code and message; unlike the login handlers it leaves
 * the connection open and the callbacks in place.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.tradingapi.Packet;
import com.valletro.tradingapi.ResponseCallback;

final class TopTraderErrorHandler extends ResponseCallback {

	final TradingService service;

	TopTraderErrorHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
		if (obj instanceof Packet) {

			Packet packet = (Packet) obj;
			packet.print(System.err);
		}
	}

	@Override
	public void onError(Object obj) {
		if (obj instanceof Packet) {

			Packet error = (Packet) obj;
			Intent intent = new Intent();
			intent.setAction("com.valletro.lukfook.action.TOPTRADER_ERROR");
			// Set the error values form the library
			intent.putExtra("error_code", error.getErrorCode());
			intent.putExtra("error_message", error.getErrorMessage());
			// Send to client application
			service.sendBroadcast(intent);
		}
	}

}
