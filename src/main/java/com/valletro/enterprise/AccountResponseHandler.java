/*
 * Turns account-related replies from the trading library into in-app broadcasts. The library calls
 * onResponse with a reply object, which is printed to standard error if it is a Packet and then
 * dispatched by its concrete type. An account packet is stored in a static field on
 * EnterpriseBaseActivity instead of being broadcast. Cash, currency cash, position and order
 * details packets are attached whole to an intent limited to this app's package, while order
 * status rows are first converted to OrderItem objects. Error packets go out as a separate error
 * broadcast carrying only the code and message.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.model.OrderItem;
import com.valletro.tradingapi.AccountPacket;
import com.valletro.tradingapi.CashPacket;
import com.valletro.tradingapi.CurrencyCashPacket;
import com.valletro.tradingapi.OrderDetailsPacket;
import com.valletro.tradingapi.OrderStatusPacket;
import com.valletro.tradingapi.Packet;
import com.valletro.tradingapi.PositionPacket;
import com.valletro.tradingapi.ResponseCallback;

import java.util.ArrayList;
import java.util.Calendar;

final class AccountResponseHandler extends ResponseCallback {

	final TradingService service;

	AccountResponseHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Object obj) {
		if (obj instanceof Packet) {

			Packet packet = (Packet) obj;
			packet.print(System.err);
		}

		if (obj instanceof AccountPacket) {

			// Shared static state: any activity reading accountInfo sees the latest account
			// packet, and no broadcast announces the change.
			EnterpriseBaseActivity.accountInfo = (AccountPacket) obj;
		} else if (obj instanceof CashPacket) {

			CashPacket cashInfo = (CashPacket) obj;

			// Create intent
			Intent intent = new Intent();

			intent.setAction("com.valletro.lukfook.action.EBROKER_CASH_RESPONSE");
			intent.putExtra("cash_info", cashInfo);
			// Setting the package keeps the broadcast inside this application; the other response
			// branches below do the same.
			intent.setPackage(service.getPackageName());

			// Send to client application
			service.sendBroadcast(intent);
		} else if (obj instanceof CurrencyCashPacket) {

			CurrencyCashPacket currencyCash = (CurrencyCashPacket) obj;

			// Create intent
			Intent intent = new Intent();

			intent.setAction("com.valletro.lukfook.action.TOPTRADER_CURRENCY_CASH_RESPONSE");
			intent.putExtra("currency_cash_info", currencyCash);
			intent.setPackage(service.getPackageName());

			// Send to client application
			service.sendBroadcast(intent);
		} else if (obj instanceof OrderStatusPacket) {

			OrderStatusPacket orderStatus = (OrderStatusPacket) obj;

			// The packet behaves like a cursor: moveToRow selects a row and the getters then read
			// that row, so the move must come before the reads. A count of zero still broadcasts
			// an empty list.
			int count = orderStatus.getRowCount();
			ArrayList<OrderItem> list = new ArrayList<OrderItem>();
			for (int i = 0; i < count; i++) {
				orderStatus.moveToRow(i);
				OrderItem item = new OrderItem();
				item.setOrderId(orderStatus.getOrderId());
				item.setStockCode(orderStatus.getStockCode());
				item.setStockName(orderStatus.getStockName());
				item.setQuantity(orderStatus.getQuantity());
				item.setPrice(orderStatus.getPrice());
				item.setFilledQuantity(orderStatus.getFilledQuantity());
				// Only 'B' marks a buy; any other side character is stored as not buy.
				item.setBuy(orderStatus.getSide() == 'B');
				item.setStatus(orderStatus.getStatus());

				Calendar orderTime = orderStatus.getOrderTime();
				// dateFormat and timeFormat are shared on the service, and the date string, time
				// string and millisecond timestamp all come from the same order time.
				item.setDate(service.dateFormat.format(orderTime.getTime()));
				item.setTime(service.timeFormat.format(orderTime.getTime()));
				item.setTimestamp(orderTime.getTimeInMillis());
				list.add(item);
			}

			Intent intent = new Intent();
			intent.setAction("com.valletro.lukfook.action.EBROKER_ORDER_STATUS_RESPONSE");
			intent.putExtra("stock_list", list);
			intent.setPackage(service.getPackageName());

			// Send to client application
			service.sendBroadcast(intent);
		} else if (obj instanceof PositionPacket) {

			PositionPacket packet = (PositionPacket) obj;

			// Create intent
			Intent intent = new Intent();

			intent.setAction("com.valletro.lukfook.action.EBROKER_POSITION_RESPONSE");
			intent.putExtra("position", packet);
			intent.setPackage(service.getPackageName());

			// Send to client application
			service.sendBroadcast(intent);
		} else if (obj instanceof OrderDetailsPacket) {

			OrderDetailsPacket orderDetails = (OrderDetailsPacket) obj;

			Intent intent = new Intent();

			intent.setAction("com.valletro.lukfook.action.EBROKER_ORDER_DETAILS_RESPONSE");
			intent.putExtra("order_details", orderDetails);
			intent.setPackage(service.getPackageName());

			// Send to client application
			service.sendBroadcast(intent);
		}
	}

	@Override
	public void onError(Object obj) {
		if (obj instanceof Packet) {

			// Only Packet errors are reported; any other error object is dropped without a
			// broadcast.
			Packet error = (Packet) obj;
			Intent intent = new Intent();
			intent.setAction("com.valletro.lukfook.action.TOPTRADER_ERROR");
			// Set the error values form the library
			intent.putExtra("error_code", error.getErrorCode());
			intent.putExtra("error_message", error.getErrorMessage());

			// Send to client application
			service.sendBroadcast(intent);
		}
	}

}
