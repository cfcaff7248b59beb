/*
 * Keeps the app-wide login state: the current credentials and login info, which callers may
 * replace; one UserSettings that never changes; the server settings read from resources; and a
 * flag for a password change that waits on a connection.
 */
package com.valletro.dzh;

import android.app.Application;

import com.valletro.android.model.LoginCredentials;
import com.valletro.android.model.LoginInfo;
import com.valletro.android.model.ServerSetting;
import com.valletro.android.model.UserSettings;
import com.valletro.lukfook.R;

public class MWinner extends Application {

	private LoginCredentials loginCredentials = new LoginCredentials();
	private LoginInfo loginInfo = new LoginInfo();
	private final UserSettings userSettings = new UserSettings();
	private ServerSetting serverSetting;
	private boolean changePasswordPending;

	@Override
	public void onCreate() {
		super.onCreate();
		// Read here because resources are ready once the Application starts; getServerSetting
		// returns null if it is called before this runs.
		serverSetting = new ServerSetting(getString(R.string.server_host),
				getResources().getInteger(R.integer.server_message_port),
				getResources().getInteger(R.integer.server_trading_port),
				getString(R.string.password_encrypt_mode), getString(R.string.trading_login));
	}

	public LoginCredentials getLoginCredentials() { return loginCredentials; }
	public void setLoginCredentials(LoginCredentials loginCredentials) { this.loginCredentials = loginCredentials; }
	public LoginInfo getLoginInfo() { return loginInfo; }
	public void setLoginInfo(LoginInfo loginInfo) { this.loginInfo = loginInfo; }
	public UserSettings getUserSettings() { return userSettings; }
	public ServerSetting getServerSetting() { return serverSetting; }

	/** A new password was typed at the login's prompt: it is sent once the trading server connects. */
	public boolean isChangePasswordPending() { return changePasswordPending; }
	/**
	 * Set by the login screen's change-password prompt just before it starts the trading service;
	 * it stays set until clearChangePasswordPending is called.
	 */
	public void setChangePasswordPending() { changePasswordPending = true; }
	public void clearChangePasswordPending() { changePasswordPending = false; }
}
