/*
 * Holds a client id and a token, both null until set; MWinner keeps one instance for its whole
 * life.
 */
package com.valletro.android.model;

public class UserSettings {

	private String clientId;
	private String token;

	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
}
