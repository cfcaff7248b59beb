/*
 * Holds the app's login state: the typed user id and password, the remember choice, and the
 * session, account and second-step values that the login screens and the trading service fill in
 * and read.
 */
package com.valletro.android.model;

public class LoginCredentials {

	private String userId;
	private String password;
	private boolean remember;
	/**
	 * Filled from the quote login's reply; while it is empty, the login screen sends its second
	 * step to the message server instead of the trading service.
	 */
	private String sessionId;
	private String clientId;
	private String accountId;
	private String displayName;
	private String sessionToken;
	private String pinPositions;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	/** The password that the user typed; the trading server's login and password change sign it. */
	public String getPassword() { return password; }
	/**
	 * getLoginPassword and getTradingPassword both return the same field as getPassword.
	 */
	public String getLoginPassword() { return password; }
	public String getTradingPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public boolean isRemember() { return remember; }
	public void setRemember(boolean remember) { this.remember = remember; }
	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }
	/** The broker login's trading account. */
	public String getAccountId() { return accountId; }
	public void setAccountId(String accountId) { this.accountId = accountId; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	/** The one-time code or PIN characters that the user typed for the trading login's second step. */
	public String getSessionToken() { return sessionToken; }
	/**
	 * The trading service sends it as field 56 of its two-factor and second-password requests.
	 */
	public void setSessionToken(String sessionToken) { this.sessionToken = sessionToken; }
	public String getPinPositions() { return pinPositions; }
	public void setPinPositions(String pinPositions) { this.pinPositions = pinPositions; }
}
