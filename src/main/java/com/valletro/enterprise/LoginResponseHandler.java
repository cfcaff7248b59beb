/*
 * Completes a successful login: the login packet is kept on the service, and its user id, display
 * name, pin positions, client id and decoded token data are copied into the application's
 * credentials and user settings before the service is told to announce success. On an error packet
 * the client is disconnected and all callbacks are cleared before the error broadcast, so a failed
 * login leaves no pending handlers.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.TradingUtils;
import com.valletro.android.model.LoginCredentials;
import com.valletro.android.model.UserSettings;
import com.valletro.dzh.MWinner;
import com.valletro.tradingapi.LoginPacket;
import com.valletro.tradingapi.Packet;
import com.valletro.tradingapi.ResponseCallback;

final class LoginResponseHandler extends ResponseCallback {

	final TradingService service;

	LoginResponseHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
		if (obj instanceof LoginPacket) {
			// Overwrites any earlier packet, unlike the session-id check in LoginErrorHandler.
			service.loginPacket = (LoginPacket) obj;
			MWinner app = (MWinner) service.getApplication();
			LoginCredentials credentials = app.getLoginCredentials();

			String userId = service.loginPacket.getUserIds();
			try {
				// Keeps the first entry of a comma-separated list, so "A,B" yields "A", and a
				// single id passes through unchanged. If the ids are null the exception is
				// swallowed and null is stored.
				userId = userId.split(",")[0];
			} catch (Exception e) {
				// do nothing
			}
			String displayName = service.loginPacket.getDisplayName();

			credentials.setUserId(userId);
			credentials.setDisplayName(displayName);
			credentials.setSessionToken("");
			credentials.setPinPositions(service.loginPacket.getPinPositions());

			UserSettings userSettings = app.getUserSettings();
			userSettings.setClientId(service.loginPacket.getClientId());

			byte[] tokenData = service.loginPacket.getTokenData();
			// new String turns the token bytes into text with the platform default charset before
			// decoding.
			String data = TradingUtils.decode(new String(tokenData));
			userSettings.setToken(data);

			// Runs last so listeners see credentials and settings already filled in.
			service.notifyLoginSuccess("com.valletro.lukfook.action.TOPTRADER_LOGIN_SUCCESS");
		}
	}

	@Override
	public void onError(Object obj) {
		if (obj instanceof Packet) {
			Packet error = (Packet) obj;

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
