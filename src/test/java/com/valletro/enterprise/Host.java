/*
 * Host starts BrokerServer in its constructor and then drives the app from the test thread. await
 * hands every service start the app has queued to one TradingService controller, drains the main
 * looper and then tests the condition. The service field is that controller, which tests read
 * TradingService fields through, and it stays null until the app first starts the service.
 */
package com.valletro.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import stub.BrokerServer;

/** The host's part: the stand-in server, the services that the app starts, the main looper. */
final class Host {

	ServiceController<TradingService> service;

	Host() throws Exception {
		BrokerServer.start();
	}

	/** Runs the main looper and starts the services that the app asks for until the condition holds, 10 s at most. */
	boolean await(BooleanSupplier condition) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// 1000 passes with a 10 ms sleep each give about 10 s plus the looper's own work; false
		// means the condition never held.
		for (int i = 0; i < 1000; i++) {
			for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
				// Only the first start intent builds and creates the service; later intents reuse
				// that controller, so one Host keeps one service instance however often the app
				// restarts it.
				if (service == null) {
					service = Robolectric.buildService(TradingService.class, start).create();
				}
				service.startCommand(0, i);
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
