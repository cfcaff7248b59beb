/*
 * Ignores successful replies and turns each Packet error into a broadcast with an error code and
 * message, using a different error action from the one most other response handlers in this
 * package send.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.tradingapi.Packet;
import com.valletro.tradingapi.ResponseCallback;

final class GenericErrorHandler extends ResponseCallback {

	final TradingService service;

	GenericErrorHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
	}

	@Override
	public void onError(Object obj) {
		// Non-Packet error objects produce no broadcast.
		if (obj instanceof Packet) {

			Packet error = (Packet) obj;
			Intent intent = new Intent();
			intent.setAction("com.valletro.lukfook.action.EBROKER_ERROR");
			// Set the error values form the library
			intent.putExtra("error_code", error.getErrorCode());
			intent.putExtra("error_message", error.getErrorMessage());

			// Send to client application
			service.sendBroadcast(intent);

		}
	}

}
