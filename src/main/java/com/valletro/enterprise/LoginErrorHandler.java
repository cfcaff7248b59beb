/*
 * Keeps the service's login packet current and handles login failures. The first login packet is
 * stored, and a later one replaces it only when its session id differs. On an error packet it
 * records the code and message on the service, disconnects the client, clears all registered
 * callbacks and then broadcasts the error.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.tradingapi.LoginPacket;
import com.valletro.tradingapi.Packet;
import com.valletro.tradingapi.ResponseCallback;

final class LoginErrorHandler extends ResponseCallback {

	final TradingService service;

	LoginErrorHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
		if (obj instanceof LoginPacket) {
			if (service.loginPacket == null) {
				service.loginPacket = (LoginPacket) obj;
			} else {
				LoginPacket packet = (LoginPacket) obj;
				if (!packet.getSessionId().equals(service.loginPacket.getSessionId()))
					service.loginPacket = packet;
			}
		}
	}

	@Override
	public void onError(Object obj) {
		if (obj instanceof Packet) {

			Packet error = (Packet) obj;

			// These values stay on the service after the broadcast; the receiver's login-resume
			// path reads them when no login packet exists.
			service.lastErrorCode = error.getErrorCode();
			service.lastErrorMessage = error.getErrorMessage();

			Intent intent = new Intent();
			intent.setAction("com.valletro.lukfook.action.TOPTRADER_ERROR");
			service.client.disconnect();

			TradingService.clearCallbacks();

			// Set the error values form the library
			intent.putExtra("error_code", error.getErrorCode());
			intent.putExtra("error_message", error.getErrorMessage());

			// Send to client application
			service.sendBroadcast(intent);
		}
	}

}
