/*
 * Runnable that, when run, shows the localized deposit success message through the showMessage
 * method of the host's activity.
 */
package com.valletro.enterprise;

import com.valletro.lukfook.R;

final class DepositSuccessNotifier implements Runnable {
	
	final DepositCallback host;

	DepositSuccessNotifier(DepositCallback host) {
		this.host = host;
	}

	/**
	 * Runs the task.
	 */
	@Override
	public void run() {
		host.activity.showMessage(host.activity.getResources().getString(R.string.enterprise_trading_deposit_success_message));
	}
}
