/*
 * Handles the deposit reply: an error reply's message or a transport failure's text goes to the
 * deposit screen's dialog, and a good reply runs DepositSuccessNotifier on the UI thread.
 */
package com.valletro.enterprise;

import com.valletro.android.ResponseCallback;
import com.valletro.tradingapi.Packet;

final class DepositCallback extends ResponseCallback {

	final EnterpriseDepositActivity activity;

	DepositCallback(EnterpriseDepositActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object obj) {
		Packet response = (Packet) obj;
		if (response.isError()) {
			activity.showMessage(response.getErrorMessage());
		} else {
			activity.runOnUiThread(new DepositSuccessNotifier(this));
		}
	}

	@Override
	public void onError(Exception exception) {
		activity.showMessage("The broker's server cannot be reached: " + exception.getMessage());
	}
}
