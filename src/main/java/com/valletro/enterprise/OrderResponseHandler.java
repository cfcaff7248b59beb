/*
 * Reports order submissions: every Packet response is printed to standard error, and an
 * OrderPacket or OrderAckPacket triggers the same order-response broadcast with no extras, so
 * receivers cannot tell the two apart. Any other response type is printed but not broadcast. Error
 * packets are passed on as an error broadcast with code and message, without disconnecting the
 * client.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.tradingapi.OrderAckPacket;
import com.valletro.tradingapi.OrderPacket;
import com.valletro.tradingapi.Packet;
import com.valletro.tradingapi.ResponseCallback;

final class OrderResponseHandler extends ResponseCallback {

	final TradingService service;

	OrderResponseHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
		if (obj instanceof Packet) {

			Packet packet = (Packet) obj;
			packet.print(System.err);
		}

		// Send a notification
		if (obj instanceof OrderPacket) {

			// Create intent
			Intent intent = new Intent();

			intent.setAction("com.valletro.lukfook.action.TOPTRADER_ORDER_RESPONSE");

			// Send to client application
			service.sendBroadcast(intent);
		} else if (obj instanceof OrderAckPacket) {

			// Create intent
			Intent intent = new Intent();

			// Same action as the OrderPacket branch above.
			intent.setAction("com.valletro.lukfook.action.TOPTRADER_ORDER_RESPONSE");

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
