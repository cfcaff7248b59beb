/*
 * Robolectric tests that run EnterpriseLoginActivity against the stub BrokerServer through a Host,
 * one login path per test. The paths are plain login, server error, one-time passwords of the
 * broker and trading logins, PIN positions, the registration reminder, software-token registration
 * and a forced password change. Each test adds an account, types credentials with login, then
 * waits with host.await for a dialog, a login state or the start of EnterpriseTradingActivity. It
 * then drives the dialogs by clicking their buttons.
 */
package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.lukfook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.BrokerServer;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseLoginActivityTest {

	private final Host host;
	private ActivityController<EnterpriseLoginActivity> controller;
	private EnterpriseLoginActivity activity;

	public EnterpriseLoginActivityTest() throws Exception {
		// JUnit makes a new instance per test, so each test gets its own Host.
		host = new Host();
	}

	private static void account(String user, String more) {
		// Sets the password to pw plus the user name. For example, account("otp1", "&auth=S") adds
		// user=otp1&password=pwotp1&account=Aotp1&name=Test&cash=1000&auth=S, which login("otp1",
		// "pwotp1") then matches.
		BrokerServer.addAccount("user=" + user + "&password=pw" + user + "&account=A" + user + "&name=Test&cash=1000" + more);
	}

	private void login(String user, String password) {
		if (controller != null) {
			// Tears down the previous activity so only one login screen is live at a time.
			controller.pause().stop().destroy();
		}
		// setup runs create, start and resume, so the views exist before they are filled.
		controller = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup();
		activity = controller.get();
		((EditText) activity.findViewById(R.id.edit_user_id)).setText(user);
		((EditText) activity.findViewById(R.id.edit_password)).setText(password);
		((CheckBox) activity.findViewById(R.id.check_remember)).setChecked(true);
		// Remember is checked before the click, which the first test relies on to find the user id
		// again at the next start.
		activity.findViewById(R.id.button_login).performClick();
	}

	private boolean opened() {
		// Needs both conditions: the login screen is finishing and its next started activity is
		// the trading screen.
		return activity.isFinishing() && shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()
				.equals(EnterpriseTradingActivity.class.getName());
	}

	/** The message of the dialog in front, unless it is a progress dialog. */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is an AlertDialog, so it is excluded here along with a dismissed dialog;
		// null means no message yet.
		return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null
				: String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
	}

	/**
	 * The code field is the third child of the hint's parent, and the positive button submits it.
	 */
	private void enterCode(String code) {
		((EditText) ((ViewGroup) activity.otpHint.getParent()).getChildAt(2)).setText(code);
		click(activity.otpDialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void plainLoginOpensTheTradingScreenAfterTheTradingLogin() throws Exception {
		login("demo", "demo1234");
		// The trading login must also have produced its login packet, not just switched screens.
		assertTrue(host.await(() -> opened() && host.service != null && host.service.get().loginPacket != null));
		assertEquals("demo", host.service.get().loginPacket.getUserIds());

		// the user id is remembered at the next start
		activity = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup().get();
		assertEquals("demo", ((EditText) activity.findViewById(R.id.edit_user_id)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndOpensNothing() throws Exception {
		login("demo", "wrong");
		assertTrue(host.await(() -> message() != null));
		// The server's own text reaches the dialog unchanged.
		assertEquals("Invalid user ID or password.", message());
		assertFalse(activity.isFinishing());
		// No trading service exists after the failed login.
		assertNull(host.service);
	}

	@Test
	public void oneTimePasswordOfTheBrokerLogin() throws Exception {
		account("otp1", "&auth=S");
		login("otp1", "pwotp1");
		assertTrue(host.await(() -> activity.otpDialog.isShowing()));
		// auth=S selects the SMS title.
		assertEquals(activity.getString(R.string.enterprise_one_time_password_title_sms), shadowOf(activity.otpDialog).getTitle());
		Button resend = activity.otpDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		// Resend starts disabled and becomes usable after sixty seconds of main-looper time,
		// advanced by idleFor.
		assertFalse(resend.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(resend.isEnabled());
		resend.performClick();
		// Waits for the resend request's progress dialog to close.
		assertTrue(host.await(() -> !activity.progressDialog.isShowing()));

		// The neutral button switches delivery, and the title changes to the SMS-or-mail text.
		click(activity.otpDialog, DialogInterface.BUTTON_NEUTRAL);
		String bySmsOrMail = activity.getString(R.string.enterprise_one_time_password_title_sms_email);
		assertTrue(host.await(() -> activity.otpDialog.isShowing() && bySmsOrMail.equals(shadowOf(activity.otpDialog).getTitle())));
		// Runs pending main-thread work before the code is entered.
		shadowOf(Looper.getMainLooper()).idle();
		enterCode("x");
		assertTrue(host.await(() -> message() != null));
		assertEquals("The one-time password or PIN is not right.", message());
		// Shown again here so a second code can be entered.
		activity.otpDialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		// The stub's most recently issued code for this user.
		enterCode(BrokerServer.lastCode("otp1"));
		assertTrue(host.await(this::opened));
	}

	@Test
	public void oneTimePasswordOfTheTradingLogin() throws Exception {
		// type 1 asks no second step
		account("tfa0", "&type_id=1");
		login("tfa0", "pwtfa0");
		assertTrue(host.await(() -> opened() && host.service != null && host.service.get().loginPacket != null));
		shadowOf(Looper.getMainLooper()).idle();
		// Checked after idling the main looper, so pending state changes have run.
		assertEquals(LoginState.NORMAL, activity.loginState);

		// type_id=3 with a contact asks for an SMS code, and the hint shows the contact in
		// parentheses.
		account("tfa1", "&type_id=3&contact=9123****");
		login("tfa1", "pwtfa1");
		assertTrue(host.await(() -> activity.otpDialog.isShowing()));
		assertEquals(activity.getString(R.string.enterprise_2fa_sms_hints_2) + " (9123****)", activity.otpHint.getText().toString());
		enterCode(BrokerServer.lastCode("tfa1"));
		assertTrue(host.await(this::opened));
	}

	@Test
	public void pinPositionsEnableJustTheAskedInputs() throws Exception {
		// auth=P with an eight-character PIN: the dialog has eight inputs and enables only the
		// asked ones.
		account("pin1", "&auth=P&pin=ABCDEFGH");
		login("pin1", "pwpin1");
		assertTrue(host.await(() -> activity.otpInputDialog.isShowing()));
		int asked = 0;
		for (int i = 0; i < 8; i++) {
			if (activity.otpInputs.get(i).isEnabled()) {
				asked++;
				// Each enabled input gets the PIN character at its own index, so inputs map to PIN
				// positions from zero.
				activity.otpInputs.get(i).setText("" + "ABCDEFGH".charAt(i));
			}
			// A label is visible exactly when its input is enabled.
			assertEquals(activity.otpInputs.get(i).isEnabled(), activity.otpLabels.get(i).getVisibility() == View.VISIBLE);
		}
		// Exactly two characters are asked.
		assertEquals(2, asked);
		click(activity.otpInputDialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.await(this::opened));
	}

	@Test
	public void registrationReminderGoesOnAndExpiryStops() throws Exception {
		// A future expiry shows the reminder with the date written with slashes, and accepting it
		// opens the trading screen.
		account("reg1", "&reg=Y&expiry=2099-12-31");
		login("reg1", "pwreg1");
		assertTrue(host.await(() -> activity.registrationDialog != null && activity.registrationDialog.isShowing()));
		assertEquals(activity.getString(R.string.enterprise_software_registration_reminder_content, "2099/12/31"), message());
		click(activity.registrationDialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.await(this::opened));

		// A past expiry shows the error content instead.
		account("reg2", "&reg=Y&expiry=2000-01-01");
		login("reg2", "pwreg2");
		assertTrue(host.await(() -> activity.registrationDialog != null && activity.registrationDialog.isShowing()));
		assertEquals(activity.getString(R.string.enterprise_software_registration_error_content), message());
		// Used only to let time pass; the result is ignored.
		host.await(() -> false);
		// The screen did not move on after the expiry error.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void softwareTokenRegisterAndResendStates() throws Exception {
		// type_id=-1 puts the screen in REGISTER state, with the headline shown and the login
		// button relabelled.
		account("reg3", "&type_id=-1");
		login("reg3", "pwreg3");
		assertTrue(host.await(() -> activity.loginState == LoginState.REGISTER));
		Button button = (Button) activity.findViewById(R.id.button_login);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_headline).getVisibility());
		assertEquals(activity.getString(R.string.enterprise_2fa_register_button_register), button.getText().toString());
		button.performClick();
		// Result ignored; this only lets the register request run.
		host.await(() -> false);
		// Tapping layout_tel brings the button back to Login and shows the input layout.
		activity.findViewById(R.id.layout_tel).performClick();
		assertEquals("Login", button.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_input).getVisibility());

		// registered: the token is not activated yet
		login("reg3", "pwreg3");
		// The second login lands in RESEND, and clicking its button leads back to NORMAL.
		assertTrue(host.await(() -> activity.loginState == LoginState.RESEND));
		Button resend = (Button) activity.findViewById(R.id.button_login);
		assertEquals(activity.getString(R.string.enterprise_2fa_register_button_resend), resend.getText().toString());
		resend.performClick();
		assertTrue(host.await(() -> activity.loginState == LoginState.NORMAL));
		assertEquals("Call Us", ((TextView) activity.findViewById(R.id.layout_tel)).getText().toString());
	}

	@Test
	public void changedPasswordIsSentOnTheTradingConnectionAndWorks() throws Exception {
		// With auth=A, the test waits until the trading service records error code 72, then looks
		// up the change-password dialog among the shown dialogs.
		account("chg1", "&auth=A");
		login("chg1", "pwchg1");
		assertTrue(host.await(() -> host.service != null && "72".equals(host.service.get().lastErrorCode)));
		AlertDialog prompt = null;
		// The last shown dialog with the change-password title is taken.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && activity.getString(R.string.enterprise_change_password).equals(shadowOf((AlertDialog) dialog).getTitle())) {
				prompt = (AlertDialog) dialog;
			}
		}
		((EditText) ((ViewGroup) prompt.findViewById(android.R.id.custom)).getChildAt(0)).setText("fresh1");
		// Submits the new password typed into the custom view's first child.
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		String success = activity.getString(R.string.enterprise_change_password_success);
		assertTrue(host.await(() -> success.equals(message())));

		// Logging in with the new password now opens the trading screen.
		login("chg1", "fresh1");
		assertTrue(host.await(this::opened));
	}
}
