package com.valletro.tradingapi.listener;

/** What the app hands to the trading client for its connection. */
public interface TradingListener {
}
