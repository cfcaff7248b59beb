/*
 * Reports the result of a password change: any Packet response is printed to standard error and
 * then answered with a change-password broadcast that carries no extras, so receivers learn only
 * that the server replied. Error packets become an error broadcast with the code and message.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.tradingapi.Packet;
import com.valletro.tradingapi.ResponseCallback;

final class ChangePasswordResponseHandler extends ResponseCallback {

	final TradingService service;

	ChangePasswordResponseHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
		if (obj instanceof Packet) {

			Packet packet = (Packet) obj;
			packet.print(System.err);
		}

		// Send a notification
		if (obj instanceof Packet) {

			// Create intent
			Intent intent = new Intent();

			// Non-Packet responses never reach this broadcast.
			intent.setAction("com.valletro.lukfook.action.EBROKER_CHANGE_PASSWORD_RESPONSE");

			// Send to client application
			service.sendBroadcast(intent);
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
