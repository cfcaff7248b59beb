/*
 * Holds the trading market and two order-status list choices as plain fields; until they are set,
 * the market is null and both int choices are 0.
 */
package com.valletro.android.model;

public class ClientSettings {

	private String tradingMarket;
	private int orderStatusOrderBy;
	private int orderStatusShow;

	public String getTradingMarket() { return tradingMarket; }
	public void setTradingMarket(String tradingMarket) { this.tradingMarket = tradingMarket; }
	public int getOrderStatusOrderBy() { return orderStatusOrderBy; }
	public void setOrderStatusOrderBy(int orderStatusOrderBy) { this.orderStatusOrderBy = orderStatusOrderBy; }
	public int getOrderStatusShow() { return orderStatusShow; }
	public void setOrderStatusShow(int orderStatusShow) { this.orderStatusShow = orderStatusShow; }
}
