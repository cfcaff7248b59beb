/*
 * Sends the type and parameter that the caller gives to the message server. An error reply goes to
 * the login screen's message box; a good reply stores its session id and swaps the login screen
 * for the trading screen.
 */
package com.valletro.dzh;

import android.content.Intent;

import com.valletro.android.EnterpriseConstants;
import com.valletro.android.ResponseCallback;
import com.valletro.enterprise.EnterpriseLoginActivity;
import com.valletro.message.LoginResponse;
import com.valletro.message.MessageSender;

import java.util.HashMap;
import java.util.Map;

/** Sends a request of the login ("13": the quote login) and, once it succeeds, opens the trading screen. */
public class LoginTask {

	final EnterpriseLoginActivity activity;

	public LoginTask(EnterpriseLoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * params[0] is the request type and params[1] its parameter; a shorter array throws
	 * ArrayIndexOutOfBoundsException before anything is sent.
	 */
	public void start(String[] params) {
		final MWinner app = (MWinner) activity.getApplication();
		Map<String, String> request = new HashMap<String, String>();
		request.put("type", params[0]);
		request.put("param", params[1]);
		MessageSender.send(app.getServerSetting(), request, new LoginResponse(), new ResponseCallback() {
			@Override
			public void onResponse(Object obj) {
				LoginResponse response = (LoginResponse) obj;
				// A good reply is used only while the screen is not finishing, so a reply that
				// comes in late opens nothing and stores nothing.
				if (response.isError()) {
					activity.showLoginError(response.getMessage());
				} else if (!activity.isFinishing()) {
					// the session that the broker's other screens ask with
					app.getLoginCredentials().setSessionId(response.getSessionId());
					activity.startActivity(new Intent(activity, EnterpriseConstants.tradingActivityClass));
					activity.finish();
				}
			}

			@Override
			public void onError(Exception exception) {
				// Transport failures go to the login screen's warning dialog.
				activity.handleLoginException(exception);
			}
		});
	}
}

