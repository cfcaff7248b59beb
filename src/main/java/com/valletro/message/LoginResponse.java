/*
 * Named readers over a login reply. Each goes through Packet.get, so a field comes from the
 * current row if present, else from the header, and is null when absent from both. getMessage
 * reads only the header's error message.
 */
package com.valletro.message;

import com.valletro.tradingapi.Packet;

/** The reply to the broker login and to its one-time password and PIN requests. */
public class LoginResponse extends Packet {

	public String getMessage() { return getErrorMessage(); }
	public String getUserId() { return get("user_id"); }
	/**
	 * Returns a new char array from the field's text on each call. With the field absent, get
	 * gives null and toCharArray throws.
	 */
	public char[] getPassword() { return get("password").toCharArray(); }
	public String getClientId() { return get("client_id"); }
	public String getSessionId() { return get("session_id"); }
	public String getTradingAccount() { return get("trading_account"); }
	/** Like "F2L3": the 2nd character from the first and the 3rd from the last of the PIN. */
	public String getOtpPositions() { return get("otp_positions"); }
	/** A: change the password; E, S, T: one-time password by mail, SMS or software token; P: PIN. */
	public String getAuthType() { return get("auth_type"); }
	public String getRegistrationRequired() { return get("registration_required"); }
	public String getRegistrationExpiryDate() { return get("registration_expiry_date"); }
	public String getLoginToken() { return get("login_token"); }
}
