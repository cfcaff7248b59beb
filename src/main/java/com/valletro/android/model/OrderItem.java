/*
 * Holds one order's details, with quantities as ints, the price as a double and a long timestamp;
 * because it is Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.valletro.android.model;

import java.io.Serializable;

public class OrderItem implements Serializable {

	private String orderId;
	private String stockCode;
	private String stockName;
	private int quantity;
	private double price;
	/**
	 * Kept apart from the ordered quantity, so a partly filled order holds both counts.
	 */
	private int filledQuantity;
	private boolean buy;
	private String status;
	private String date;
	private String time;
	private long timestamp;

	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getStockCode() { return stockCode; }
	public void setStockCode(String stockCode) { this.stockCode = stockCode; }
	/**
	 * stockName, filledQuantity, date, time and timestamp have setters only in this class.
	 */
	public void setStockName(String stockName) { this.stockName = stockName; }
	public int getQuantity() { return quantity; }
	public void setQuantity(int quantity) { this.quantity = quantity; }
	public double getPrice() { return price; }
	public void setPrice(double price) { this.price = price; }
	public void setFilledQuantity(int filledQuantity) { this.filledQuantity = filledQuantity; }
	public boolean isBuy() { return buy; }
	public void setBuy(boolean buy) { this.buy = buy; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public void setDate(String date) { this.date = date; }
	public void setTime(String time) { this.time = time; }
	public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
