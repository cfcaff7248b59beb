/*
 * Typed readers over the order rows. After moveToRow picks an order, each getter parses that row's
 * text field, falling back to the header as Packet.get does.
 */
package com.valletro.tradingapi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The account's orders, one a row. */
public class OrderStatusPacket extends Packet {

	public String getOrderId() {
		return get("order_id");
	}

	public String getStockCode() {
		return get("stock_code");
	}

	public String getStockName() {
		return get("stock_name");
	}

	public int getQuantity() {
		// A missing or non-numeric field throws NumberFormatException.
		return Integer.parseInt(get("quantity"));
	}

	public double getPrice() {
		return Double.parseDouble(get("price"));
	}

	public int getFilledQuantity() {
		return Integer.parseInt(get("filled_quantity"));
	}

	public char getSide() {
		// Takes only the first character, so an empty field throws.
		return get("side").charAt(0);
	}

	public String getStatus() {
		return get("status");
	}

	/** The order's time, sent as yyyyMMddHHmmss. */
	public Calendar getOrderTime() {
		// Starts at the current time, which is what comes back when the text does not parse.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(get("order_time")));
		} catch (java.text.ParseException e) {
			// keep now
		}
		return calendar;
	}
}
