/*
 * Runs the broker login screen. login saves the typed credentials and sends the login to the
 * message server. The second step goes through a code dialog or an eight-character PIN dialog;
 * each sends to the message server while no session id exists and otherwise hands the value to
 * TradingService by broadcast. EnterpriseLoginReceiver, registered for the screen's whole life,
 * carries the connect, login, password-change and resend replies to it, and every request failure
 * ends in the shared warning dialog.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.EnterpriseConstants;
import com.valletro.android.EnterprisePreferences;
import com.valletro.android.ResponseCallback;
import com.valletro.android.model.LoginCredentials;
import com.valletro.dzh.LoginTask;
import com.valletro.dzh.MWinner;
import com.valletro.lukfook.R;
import com.valletro.message.LoginResponse;
import com.valletro.message.MessageSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The launcher: the broker login, its second steps and the software token's registration. */
public class EnterpriseLoginActivity extends EnterpriseBaseActivity {

	/**
	 * Prefix of every broadcast action; it equals TradingService's prefix, so "EBROKER_2FA"
	 * becomes an action that the service is registered for.
	 */
	static final String ACTION = "com.valletro.lukfook.action.";

	View loadingView;
	AlertDialog warningDialog;
	ProgressDialog progressDialog;
	/**
	 * Shown while the code dialog asks for a code by SMS or email; progressDialog covers the other
	 * requests, and showWarning dismisses both.
	 */
	ProgressDialog loadingDialog;
	AlertDialog otpDialog;
	AlertDialog otpInputDialog;
	AlertDialog registrationDialog;
	TextView oneTimePasswordMessage;
	TextView otpHint;
	/**
	 * Eight PIN inputs and their labels in row order; only enabled inputs count toward the PIN
	 * that is sent.
	 */
	final List<EditText> otpInputs = new ArrayList<EditText>();
	final List<TextView> otpLabels = new ArrayList<TextView>();
	Button resendButton;
	final Handler handler = new Handler();
	/**
	 * Posted by startCountdown; onDestroy removes it so that it does not run after the screen is
	 * gone.
	 */
	final Runnable countdownRunnable = new OneTimePasswordCountdown(this);
	/**
	 * Set to 60 each time a countdown starts.
	 */
	int countdownSeconds;
	LoginState loginState = LoginState.NORMAL;
	LoginTask loginTask;
	/**
	 * Sent as the token field when the second step goes to the message server.
	 */
	String loginToken;
	String otpPositions;
	/**
	 * The new password typed at the change prompt, kept here while the trading service reconnects.
	 */
	String changePasswordMessage;
	String formattedExpiryDate;

	private EditText userIdText;
	private EditText passwordText;
	private CheckBox rememberBox;
	private final EnterpriseLoginReceiver receiver = new EnterpriseLoginReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userIdText = (EditText) findViewById(R.id.edit_user_id);
		passwordText = (EditText) findViewById(R.id.edit_password);
		rememberBox = (CheckBox) findViewById(R.id.check_remember);
		// Only the user id and the remember box come back; the password field stays empty.
		LoginCredentials saved = EnterprisePreferences.loadLoginCredentials(this, true);
		if (saved.isRemember()) {
			userIdText.setText(saved.getUserId());
			rememberBox.setChecked(true);
		}
		// This button acts only outside NORMAL, where a click cancels back to the login form.
		resendButton = (Button) findViewById(R.id.layout_tel);
		findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		resendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loginState != LoginState.NORMAL) {
					restoreButtons();
				}
			}
		});
		// Does nothing in NORMAL; in the other states it opens the info screen.
		findViewById(R.id.button_more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loginState != LoginState.NORMAL) {
					startActivity(new Intent(EnterpriseLoginActivity.this, EnterpriseConstants.infoActivityClass));
				}
			}
		});
		// Made once and reused: showWarning sets its message each time before it is shown.
		warningDialog = new AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, null).create();
		createOtpDialog();
		createPinDialog();

		// Registered in onCreate and removed in onDestroy, so replies still reach this screen
		// while another screen is in front, unlike the base class's error receiver.
		IntentFilter filter = new IntentFilter();
		// The connected actions match what TradingService builds from the server's trading login
		// plus "_CONNTECTED".
		for (String action : new String[] { "EBROKER_CONNTECTED", "TOPTRADER_CONNTECTED", "TOPTRADER_LOGIN_SUCCESS",
				"EBROKER_LOGIN_SUCCESS", "EBROKER_CHANGE_PASSWORD_RESPONSE", "EBROKER_RESEND_CODE_RESPONSE" }) {
			filter.addAction(ACTION + action);
		}
		registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// Removes a countdown step that is still queued on the handler.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}

	private void login() {
		// Outside NORMAL, the login button asks for the software token instead; TradingService is
		// registered for this action, and its resendCode sends type resendcode to the message
		// server.
		if (loginState != LoginState.NORMAL) {
			// Register or resend the software token
			sendBroadcast(new Intent(ACTION + "EBROKER_RESEND_CODE_REQUEST"));
			return;
		}
		LoginCredentials credentials = app().getLoginCredentials();
		// The user id is trimmed; the password is kept exactly as typed.
		credentials.setUserId(userIdText.getText().toString().trim());
		credentials.setPassword(passwordText.getText().toString());
		credentials.setRemember(rememberBox.isChecked());
		// Saved before the request, so the remember choice holds even if the login fails.
		EnterprisePreferences.saveLoginCredentials(this, credentials);
		progressDialog = ProgressDialog.show(this, null, "Logging in...");
		// For user "u1" this sends {user=u1, type=login, password=<typed>} to the message server.
		send(new LoginResultCallback(this), "type", "login", "password", credentials.getPassword());
	}

	/** Sends a request of the broker login for the user who is logging in. */
	void send(ResponseCallback callback, String... fields) {
		Map<String, String> request = new HashMap<String, String>();
		// The user goes in first, so a pair that names user replaces it; the fields come as key,
		// value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
		request.put("user", app().getLoginCredentials().getUserId());
		// For a code step this gives {user, code, type=verify, token}.
		for (int i = 0; i < fields.length; i += 2) {
			request.put(fields[i], fields[i + 1]);
		}
		MessageSender.send(app().getServerSetting(), request, new LoginResponse(), callback);
	}

	private MWinner app() {
		return (MWinner) getApplication();
	}

	/** A one-time password or the PIN's characters: the broker checks them, or the trading server once it has a session. */
	private void sendSecondStep(String field, String value, String tradingAction) {
		// TextUtils.isEmpty is true for null or "". Before there is a session id, the step goes to
		// the message server as type verify with the login token; after that, the value is stored
		// and the trading service is told by the given action.
		if (TextUtils.isEmpty(app().getLoginCredentials().getSessionId())) {
			progressDialog = ProgressDialog.show(this, null, "Logging in...");
			send(new TradingLogoutCallback(this), field, value, "type", "verify", "token", loginToken);
		} else {
			// TradingService sends this stored value as field 56 of its second-step request.
			app().getLoginCredentials().setSessionToken(value);
			sendBroadcast(new Intent(ACTION + tradingAction));
		}
	}

	private void createOtpDialog() {
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		oneTimePasswordMessage = new TextView(this);
		otpHint = new TextView(this);
		final EditText code = new EditText(this);
		// Takes digits only.
		code.setInputType(InputType.TYPE_CLASS_NUMBER);
		box.addView(oneTimePasswordMessage);
		box.addView(otpHint);
		box.addView(code);
		// The resend button gets a null listener here and its real one in onShow, set on the
		// button itself, so a click resends without closing the dialog.
		otpDialog = new AlertDialog.Builder(this).setView(box)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK sends the typed code; once there is a session, it becomes the
						// EBROKER_2FA broadcast.
						sendSecondStep("code", code.getText().toString(), "EBROKER_2FA");
					}
				})
				.setNegativeButton(R.string.enterprise_2fa_register_button_resend, null)
				.setNeutralButton(R.string.enterprise_one_time_password_title_sms_email, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Asks the message server, with type otp, to send the code by SMS or
						// email.
						loadingDialog = ProgressDialog.show(EnterpriseLoginActivity.this, null, "Sending...");
						send(new LoginCallback(EnterpriseLoginActivity.this), "type", "otp");
					}
				}).create();
		otpDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				// Each showing clears the last code and restarts the 60-second countdown.
				code.setText("");
				otpDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						resendOtp();
					}
				});
				startCountdown();
			}
		});
	}

	private void startCountdown() {
		// Sets 60 seconds and disables resend, then removes any queued countdown before posting it
		// again, so only one countdown is ever queued.
		countdownSeconds = 60;
		otpDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
		handler.removeCallbacks(countdownRunnable);
		handler.post(countdownRunnable);
	}

	private void resendOtp() {
		// As in sendSecondStep, the session id picks the route: type resend to the message server,
		// or the EBROKER_RESEND_OTP broadcast; either way the countdown restarts.
		if (TextUtils.isEmpty(app().getLoginCredentials().getSessionId())) {
			progressDialog = ProgressDialog.show(this, null, "Sending...");
			send(new LoginProgressCallback(this), "type", "resend");
		} else {
			sendBroadcast(new Intent(ACTION + "EBROKER_RESEND_OTP"));
		}
		startCountdown();
	}

	private void createPinDialog() {
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		// Eight rows with every input disabled here; an input takes part in the PIN only once it
		// is enabled.
		for (int i = 0; i < 8; i++) {
			LinearLayout row = new LinearLayout(this);
			TextView label = new TextView(this);
			label.setText("PIN character " + (i + 1) + "  ");
			EditText input = new EditText(this);
			input.setEnabled(false);
			row.addView(label);
			row.addView(input);
			box.addView(row);
			otpLabels.add(label);
			otpInputs.add(input);
		}
		otpInputDialog = new AlertDialog.Builder(this).setView(box)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Joins the enabled inputs in row order: with rows 2 and 5 enabled and
						// holding "a" and "b", the PIN sent is "ab".
						StringBuilder pin = new StringBuilder();
						for (EditText input : otpInputs) {
							if (input.isEnabled()) {
								pin.append(input.getText());
							}
						}
						sendSecondStep("pin", pin.toString(), "TOPTRADER_SECOND_PASSWORD");
					}
				}).create();
	}

	/** Cancel in the REGISTER and RESEND states: the buttons' own texts, kept in their tags, come back. */
	private void restoreButtons() {
		// Each button's tag must hold its own text as a String, or the cast fails.
		for (int id : new int[] { R.id.button_login, R.id.layout_tel, R.id.button_more }) {
			Button button = (Button) findViewById(id);
			button.setText((String) button.getTag());
		}
		// Shows the input form again and hides the headline.
		findViewById(R.id.layout_input).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_headline).setVisibility(View.GONE);
		loginState = LoginState.NORMAL;
	}

	/**
	 * progressDialog stays null until the first request, so the check avoids a
	 * NullPointerException on an early failure.
	 */
	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Every error path ends here: the progress dialog closes before the message opens.
	 */
	void showMessage(String title, String message) {
		dismissProgress();
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * The three error entry points differ only in who calls them; each shows the message with no
	 * title.
	 */
	public void showLoginError(String message) {
		showMessage(null, message);
	}

	void showOtpRequestError(String message) {
		showMessage(null, message);
	}

	void showTradingError(String message) {
		showMessage(null, message);
	}

	void showChangePasswordPrompt(String message) {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The prompt cannot be cancelled, so the user leaves it only by entering a new password.
		new AlertDialog.Builder(this).setTitle(R.string.enterprise_change_password).setMessage(message).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// sent on a new connection to the trading server, in place of the login
						changePasswordMessage = input.getText().toString();
						// Set before the service starts, so the flag is already there when the new
						// connection comes up.
						app().setChangePasswordPending();
						progressDialog = ProgressDialog.show(EnterpriseLoginActivity.this, null, "Changing the password...");
						// Starting TradingService again drops its old connection and opens a new
						// one.
						startService(new Intent(EnterpriseLoginActivity.this, TradingService.class));
					}
				}).setCancelable(false).show();
	}

	/**
	 * The four exception entry points all lead to showWarning.
	 */
	public void handleLoginException(Exception exception) {
		showWarning(exception);
	}

	void handleOtpRequestException(Exception exception) {
		showWarning(exception);
	}

	void handleProgressException(Exception exception) {
		showWarning(exception);
	}

	void handleTradingException(Exception exception) {
		showWarning(exception);
	}

	private void showWarning(Exception exception) {
		dismissProgress();
		// loadingDialog exists only after the SMS or email request, hence the null check.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// runOnUiThread runs ShowLoginDialogTask at once when already on the UI thread and posts
		// it otherwise.
		warningDialog.setMessage("The broker's server cannot be reached: " + exception.getMessage());
		runOnUiThread(new ShowLoginDialogTask(this));
	}
}
