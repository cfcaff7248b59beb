/*
 * Handles the reply to a session request: the returned session id is stored in the login
 * credentials and sent back in a follow-up request built from the service's session template,
 * together with the account id and a timestamp. The timestamp uses server time from TradingUtils
 * rather than the device clock. Errors are ignored.
 */
package com.valletro.enterprise;

import com.valletro.android.TradingUtils;
import com.valletro.android.model.LoginCredentials;
import com.valletro.dzh.MWinner;
import com.valletro.tradingapi.Packet;
import com.valletro.tradingapi.Request;
import com.valletro.tradingapi.ResponseCallback;
import com.valletro.tradingapi.SessionPacket;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class SessionRequestHandler extends ResponseCallback {

	final TradingService service;

	SessionRequestHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
		if (obj instanceof Packet) {

			Packet packet = (Packet) obj;
			packet.print(System.err);

			// Get the credentials
			LoginCredentials credentials = ((MWinner) service.getApplication()).getLoginCredentials();

			// Get the session ID
			String sessionID = ((SessionPacket) obj).getSessionId();
			credentials.setSessionId(sessionID);

			// Create the request
			Request request = service.client.createRequest(service.sessionRequestTemplate);

			request.setField(54, sessionID);
			request.setField(0, credentials.getAccountId());

			// Set the date and time to the packege
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(TradingUtils.getServerTime());
			request.setField(21, sdf.format(calendar.getTime()));

			// send the request
			service.client.send((short) 516, request);
		}

	}

	@Override
	public void onError(Object obj) {
	}

}
