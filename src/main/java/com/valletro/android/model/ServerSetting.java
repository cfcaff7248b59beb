/*
 * Holds the broker's host, its two ports and two login choices, which MWinner.onCreate reads once
 * from resources; every field is final, so the object never changes.
 */
package com.valletro.android.model;

/** Where the broker's servers are and how the app logs in to them (res/values/settings.xml). */
public class ServerSetting {

	private final String host;
	private final int messagePort;
	private final int tradingPort;
	private final String passwordEncryptMode;
	/**
	 * Also forms the trading service's connected broadcast: "EBROKER" gives the action that ends
	 * in EBROKER_CONNTECTED.
	 */
	private final String tradingLogin;

	public ServerSetting(String host, int messagePort, int tradingPort, String passwordEncryptMode, String tradingLogin) {
		this.host = host;
		this.messagePort = messagePort;
		this.tradingPort = tradingPort;
		this.passwordEncryptMode = passwordEncryptMode;
		this.tradingLogin = tradingLogin;
	}

	public String getHost() { return host; }
	public int getMessagePort() { return messagePort; }
	public int getTradingPort() { return tradingPort; }
	public String getPasswordEncryptMode() { return passwordEncryptMode; }
	/** EBROKER or TOPTRADER: which trading login path the service takes. */
	public String getTradingLogin() { return tradingLogin; }
}
