/*
 * Reads one deposit or withdrawal at a time. Each getter goes through Packet.get, which looks in
 * the row chosen by moveToRow and falls back to the header when that row lacks the field or the
 * index is past the last row. getRecordCount is the row count and getMessage is the header's error
 * message.
 */
package com.valletro.message;

import com.valletro.tradingapi.Packet;

/** The account's deposits and withdrawals, one a row (moveToRow). */
public class FundHistoryResponse extends Packet {

	public String getMessage() { return getErrorMessage(); }
	public int getRecordCount() { return getRowCount(); }
	public String getDate() { return get("date"); }
	public String getStatus() { return get("status"); }
	public String getBank() { return get("bank"); }
	public String getCurrency() { return get("currency"); }
	public String getAmount() { return get("amount"); }
	public String getAccountNo() { return get("account_no"); }
	public String getDateTime() { return get("date_time"); }
	public String getRemark() { return get("remark"); }
	public String getType() { return get("type"); }
	public String getReference() { return get("reference"); }
}
