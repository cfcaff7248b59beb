/*
 * Forwards position replies: after every Packet is printed to standard error, a PositionPacket
 * response is attached whole to a position broadcast limited to this app's package. The error path
 * has one special case, error code "130" on a position packet, which is sent as an ordinary
 * position response instead of an error. Every other error packet falls through to the error
 * broadcast with code and message.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.tradingapi.Packet;
import com.valletro.tradingapi.PositionPacket;
import com.valletro.tradingapi.ResponseCallback;

final class PositionResponseHandler extends ResponseCallback {

	final TradingService service;

	PositionResponseHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
		if (obj instanceof Packet) {

			Packet packet = (Packet) obj;
			packet.print(System.err);
		}

		// Send a notification
		if (obj instanceof PositionPacket) {

			PositionPacket packet = (PositionPacket) obj;
			// Create intent
			Intent intent = new Intent();

			intent.setAction("com.valletro.lukfook.action.EBROKER_POSITION_RESPONSE");
			intent.putExtra("position", packet);
			intent.setPackage(service.getPackageName());

			// Send to client application
			service.sendBroadcast(intent);
		}
	}

	@Override
	public void onError(Object obj) {
		if (obj instanceof PositionPacket) {

			PositionPacket packet = (PositionPacket) obj;

			// Only this code is treated as a normal result; the return keeps the error broadcast
			// below from also firing.
			if (packet.getErrorCode().equals("130")) {
				// Create intent
				Intent intent = new Intent();

				intent.setAction("com.valletro.lukfook.action.EBROKER_POSITION_RESPONSE");
				intent.putExtra("position", packet);
				intent.setPackage(service.getPackageName());

				// Send to client application
				service.sendBroadcast(intent);
				return;
			}
		}

		// Also reached by position packets with any other error code.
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
