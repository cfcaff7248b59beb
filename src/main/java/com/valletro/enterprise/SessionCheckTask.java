/*
 * Self-rescheduling task that broadcasts a session-check action and posts itself again on the
 * service's handler every 10 seconds.
 */
package com.valletro.enterprise;

import android.content.Intent;

final class SessionCheckTask implements Runnable {

	final TradingService service;

	SessionCheckTask(TradingService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Send intent to check session
		Intent intent = new Intent();

		intent.setAction("com.valletro.lukfook.action.CHECK_SESSION");
		service.sendBroadcast(intent);

		// Removing pending posts first keeps at most one scheduled copy, even if run was posted
		// more than once.
		service.handler.removeCallbacks(service.sessionCheckTask);
		service.handler.postDelayed(service.sessionCheckTask, 10000);

	}

}
