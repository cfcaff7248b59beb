/*
 * Holds a TradingService reference as a TradingListener without overriding any listener methods
 * itself.
 */
package com.valletro.enterprise;

import com.valletro.tradingapi.listener.TradingListener;

final class TradingCallbackListener implements TradingListener {

	final TradingService service;

	TradingCallbackListener(TradingService service) {
		this.service = service;
	}

}
