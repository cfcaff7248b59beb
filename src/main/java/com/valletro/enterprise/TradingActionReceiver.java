/*
 * Entry point for commands from the app's screens. Each broadcast action is matched against a
 * fixed set of names, and most pairs of equivalent actions from the two naming families lead to
 * the same TradingService method. Commands such as placing, cancelling or updating orders receive
 * the intent so the service can read its extras. Replies do not come back here; the response
 * handlers send them as separate broadcasts. A null or unmatched action does nothing.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TradingActionReceiver extends BroadcastReceiver {

	final TradingService service;

	TradingActionReceiver(TradingService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action == null) {

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_LOGIN") || action.equals("com.valletro.lukfook.action.TOPTRADER_LOGIN")) {

			service.login();

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_LOGIN_RESUME")) {

			// A stored login packet means the session is still up, so success is announced again
			// without a new login.
			if (service.loginPacket != null) {

				service.notifyLoginSuccess("com.valletro.lukfook.action.EBROKER_LOGIN_SUCCESS");

			} else {
				// Otherwise only a stored error with code "72" is repeated; putting the constant
				// first also covers a null code. Any other failure yields no broadcast.
				if ("72".equals(service.lastErrorCode)) {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.valletro.lukfook.action.EBROKER_ERROR");
					// Set the error values form the library
					broadcastIntent.putExtra("error_code", service.lastErrorCode);
					broadcastIntent.putExtra("error_message", service.lastErrorMessage);

					// Send to client application

					service.sendBroadcast(broadcastIntent);
				}
			}

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_2FA")) {

			service.verifyTwoFactor();

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_RESEND_CODE_REQUEST")) {

			service.resendCode();

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_RESEND_OTP")) {

			service.resendOtp();

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_QUERY_LOGIN")) {

			service.queryLogin();

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_PLACE_ORDER") || action.equals("com.valletro.lukfook.action.TOPTRADER_PLACE_ORDER")) {
			service.placeOrder(intent);

		} else if (action.equals("com.valletro.lukfook.action.TOPTRADER_GETSESSION")) {

			service.getSession();

		} else if (action.equals("com.valletro.lukfook.action.TOPTRADER_SECOND_PASSWORD")) {

			service.sendSecondPassword();

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_LOGOUT") || action.equals("com.valletro.lukfook.action.TOPTRADER_LOGOUT")) {
			// Stored before logout runs so that logout can read it; a missing extra counts as
			// false.
			service.logoutFlag = intent.getBooleanExtra("flag", false);
			service.logout();

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_PLACE_ORDER") || action.equals("com.valletro.lukfook.action.TOPTRADER_PLACE_ORDER")) {

			service.placeOrder(intent);

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_CANCEL_ORDER") || action.equals("com.valletro.lukfook.action.TOPTRADER_CANCEL_ORDER")) {

			service.cancelOrder(intent);

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_UPDATE_ORDER") || action.equals("com.valletro.lukfook.action.TOPTRADER_UPDATE_ORDER")) {

			service.updateOrder(intent);

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_ORDER_STATUS_REQUEST") || action.equals("com.valletro.lukfook.action.TOPTRADER_ORDER_STATUS_REQUEST")) {

			// Status, position and cash requests take no extras, while the order details request
			// below passes the intent on.
			service.requestOrderStatus();

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_POSITION_REQUEST") || action.equals("com.valletro.lukfook.action.TOPTRADER_POSITION_REQUEST")) {

			service.requestPosition();

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_CASH_REQUEST") || action.equals("com.valletro.lukfook.action.TOPTRADER_CASH_REQUEST")) {

			service.requestCash();

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_ORDER_DETAILS_REQUEST") || action.equals("com.valletro.lukfook.action.TOPTRADER_ORDER_DETAILS_REQUEST")) {

			service.requestOrderDetails(intent);

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_CHANGE_PASSWORD_REQUEST")) {

			service.changePassword(intent);

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_ACK") || action.equals("com.valletro.lukfook.action.TOPTRADER_ACK")) {

			// A true flag sends the acknowledgement as accepted; false or a missing extra marks it
			// declined, sends it and then finishes the acknowledgement step.
			if (intent.getBooleanExtra("flag", false)) {

				service.ackDeclined = false;
				service.sendAck();
			} else {

				service.ackDeclined = true;
				service.sendAck();
				service.finishAck();
			}

		} else if (action.equals("com.valletro.lukfook.action.EBROKER_CHANGE_LANGUAGE") || action.equals("com.valletro.lukfook.action.TOPTRADER_CHANGE_LANGUAGE")) {

			service.changeLanguage();

		}
	}

}
