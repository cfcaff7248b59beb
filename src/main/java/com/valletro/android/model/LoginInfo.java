/*
 * Holds a user id and password pair, both null until set, which MWinner keeps beside the
 * credentials.
 */
package com.valletro.android.model;

public class LoginInfo {

	private String userId;
	private String password;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
}
