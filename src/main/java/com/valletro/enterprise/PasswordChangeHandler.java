/*
 * Second step of a password change: the server first replies with a seed packet, and this handler
 * signs the stored trading password with that seed and sign content, then sends the change request
 * built from the service's template. The new password must already be in service.newPassword when
 * the seed arrives. On error the client is disconnected and all callbacks are cleared before the
 * error broadcast.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.PasswordCipher;
import com.valletro.android.model.LoginCredentials;
import com.valletro.dzh.MWinner;
import com.valletro.tradingapi.Packet;
import com.valletro.tradingapi.PasswordSeedPacket;
import com.valletro.tradingapi.Request;
import com.valletro.tradingapi.ResponseCallback;

final class PasswordChangeHandler extends ResponseCallback {

	final TradingService service;

	PasswordChangeHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
		if (obj instanceof Packet) {

			// Get the credentials
			LoginCredentials credentials = ((MWinner)service.getApplication()).getLoginCredentials();

			String password = credentials.getTradingPassword();
			// Any Packet that arrives here is cast to PasswordSeedPacket, so this handler must
			// only be registered for a request whose reply has that type.
			String seed = ((PasswordSeedPacket) obj).getSeed();
			String signContent = ((PasswordSeedPacket) obj).getSignContent();

			String signedPassword = PasswordCipher.encrypt(password, signContent, seed);
			// Create the request
			Request request = service.client.createRequest(service.passwordChangeTemplate);

			request.setField(54, credentials.getUserId());
			request.setField(55, signedPassword);
			// Field 56 carries the new password as stored on the service; only the current
			// password in field 55 is signed.
			request.setField(56, service.newPassword);

			// send the request
			service.client.send((short) 500, request);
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
