/*
 * Holds one deposit or withdrawal row as text fields; only the amount can be read back, and
 * toString builds the line that the history list shows.
 */
package com.valletro.android.model;

public class FundHistoryItem {

	private String date;
	private String status;
	private String bank;
	private String currency;
	private String amount;
	private String accountNo;
	private String remark;
	private String type;
	private String reference;

	public void setDate(String date) { this.date = date; }
	public void setStatus(String status) { this.status = status; }
	public void setBank(String bank) { this.bank = bank; }
	public void setCurrency(String currency) { this.currency = currency; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
	public void setRemark(String remark) { this.remark = remark; }
	public void setType(String type) { this.type = type; }
	public void setReference(String reference) { this.reference = reference; }

	/** The row that the fund history list shows. */
	@Override
	public String toString() {
		// Groups are split by two spaces and paired values by one, so currency "HKD" and amount
		// "500" read "HKD 500"; a field that was never set prints as null.
		return date + "  " + type + "  " + currency + " " + amount + "  " + bank + " " + accountNo + "  " + status + "  " + reference + "  " + remark;
	}
}
