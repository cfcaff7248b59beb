/*
 * Callback that discards every response and every error it receives; the service reference it
 * holds is never read.
 */
package com.valletro.enterprise;

import com.valletro.tradingapi.ResponseCallback;

final class NoOpResponseHandler extends ResponseCallback {

	final TradingService service;

	NoOpResponseHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
	}

	@Override
	public void onError(Object obj) {
	}

}
