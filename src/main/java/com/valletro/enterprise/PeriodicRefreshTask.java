/*
 * Loop for a background thread that calls service.refresh once a minute while the static running
 * flag is set; an interrupt only cuts one sleep short.
 */
package com.valletro.enterprise;

final class PeriodicRefreshTask implements Runnable {
	
	final TradingService service;

	PeriodicRefreshTask(TradingService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// The flag is checked only between sleeps, so stopping can take up to a minute.
		while (TradingService.running) {

			service.refresh();
			try {
				Thread.sleep(60 * 1000);
			} catch (InterruptedException e) {
			}

		} // end while loop
	}

}
