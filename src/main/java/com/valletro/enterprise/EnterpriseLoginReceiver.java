/*
 * Drives the broadcast side of the login flow for EnterpriseLoginActivity, reading and changing
 * that activity's dialogs, views and loginState, and the credentials and login info held by the
 * MWinner application. When a connection broadcast arrives, it sends a pending password change
 * first, or else a login or session request. A trading login success either opens the PIN entry
 * dialog or starts a LoginTask. An ebroker login success is routed on its type_id to registration,
 * email, SMS or software-token screens, or to a direct login. Later responses close dialogs, show
 * the password-change result, or trigger a resend while the activity is in the RESEND state.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.android.LoginUtil;
import com.valletro.android.SecurityUtil;
import com.valletro.android.model.LoginCredentials;
import com.valletro.android.model.LoginInfo;
import com.valletro.dzh.LoginTask;
import com.valletro.dzh.MWinner;
import com.valletro.lukfook.R;

final class EnterpriseLoginReceiver extends BroadcastReceiver {
    /**
     * Every branch dereferences this activity's dialogs, view lists and fields without null
     * checks, apart from progressDialog and loadingDialog. Those fields must therefore be set up
     * before a broadcast can reach the branch that uses them.
     */
    final EnterpriseLoginActivity activity;

    EnterpriseLoginReceiver(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast with no action is ignored entirely.
        String action = intent.getAction();
        if (action != null) {
            // Both connection actions share this branch, and the action only matters when no
            // password change is pending. The strings must match the senders' actions character
            // for character.
            if (action.equals("com.valletro.lukfook.action.EBROKER_CONNTECTED") || action.equals("com.valletro.lukfook.action.TOPTRADER_CONNTECTED")) {
                
                MWinner application = (MWinner) activity.getApplication();
                Intent request;
                // A pending password change is sent before logging in
                if (application.isChangePasswordPending()) {
                    // The flag is cleared before the request goes out, so the next connection
                    // broadcast sends a login request instead of repeating the password change.
                    application.clearChangePasswordPending();
                    request = new Intent();
                    request.setAction("com.valletro.lukfook.action.EBROKER_CHANGE_PASSWORD_REQUEST");
                    // The text passed on comes from the activity's changePasswordMessage field at
                    // the moment the broadcast arrives.
                    request.putExtra("message", activity.changePasswordMessage);
                    
                } else {
                	request = new Intent();
                	// EBROKER_CONNTECTED maps to EBROKER_LOGIN. The only other action reaching
                	// here is TOPTRADER_CONNTECTED, which maps to TOPTRADER_GETSESSION.
                	if(action.equals("com.valletro.lukfook.action.EBROKER_CONNTECTED"))
                		request.setAction("com.valletro.lukfook.action.EBROKER_LOGIN");
                	else
                		request.setAction("com.valletro.lukfook.action.TOPTRADER_GETSESSION");
                	
                }
                // The request is sent through the receiving context, not the activity. The
                // broadcast is delivered the same way either way.
                context.sendBroadcast(request);
            } else if (action.equals("com.valletro.lukfook.action.TOPTRADER_LOGIN_SUCCESS")) {
                MWinner application = (MWinner) activity.getApplication();
                LoginCredentials credentials = application.getLoginCredentials();
                LoginInfo loginInfo = application.getLoginInfo();
                // A null or empty position string skips the PIN dialog and logs in straight away
                // with the stored login info.
                if (credentials.getPinPositions() != null && !"".equals(credentials.getPinPositions())) {
                    // The progress dialog is closed first so it does not sit over the PIN dialog.
                    activity.dismissProgress();
                    try {
                        // Only the labels are reset here. Inputs enabled by an earlier pass are
                        // not disabled again in this branch.
                        for (TextView textView : activity.otpLabels) {
                            textView.setVisibility(View.INVISIBLE);
                        }
                        // Each digit is a 1-based position to be entered
                        for (int i = 0; i < credentials.getPinPositions().length(); i++) {
                            // Each character is one digit naming a 1-based input. For example,
                            // "135" enables inputs 0, 2 and 4 and shows their labels. A non-digit,
                            // or a digit beyond the list size, throws.
                            int index = Integer.parseInt("" + credentials.getPinPositions().charAt(i)) - 1;
                            activity.otpInputs.get(index).setEnabled(true);
                            activity.otpLabels.get(index).setVisibility(View.VISIBLE);
                        }
                        for (EditText editText : activity.otpInputs) {
                            editText.setText("");
                        }
                        activity.otpInputDialog.show();
                    } catch (Exception e) {
                        activity.loginTask = new LoginTask(activity);
                        // The first argument is passed as a fixed code. The second is built from
                        // the user id and password already stored in the application's login info.
                        activity.loginTask.start(new String[] {
                                "13", LoginUtil.buildLoginParameter(application, loginInfo.getUserId(), loginInfo.getPassword())
                        });
                    }
                } else {
                    activity.loginTask = new LoginTask(activity);
                    activity.loginTask.start(new String[] {
                            "13", LoginUtil.buildLoginParameter(application, loginInfo.getUserId(), loginInfo.getPassword())
                    });
                }
            } else if (action.equals("com.valletro.lukfook.action.EBROKER_LOGIN_SUCCESS")) {
                // type_id selects the second-factor method. message is only used in the email and
                // SMS hints.
                String type_id = intent.getStringExtra("type_id");
                String message = intent.getStringExtra("message");
                // A missing type_id means no second factor, handled by the outer else.
                if (type_id != null) {
                    // Registration swaps the input layout for the headline and relabels three
                    // buttons. Each button's previous text is saved in its tag before it is
                    // overwritten.
                    if ("-1".equals(type_id)) {// Registration required
                        if(activity.progressDialog  != null)
                			activity.progressDialog.dismiss();
                		if(activity.loadingDialog != null)
                			activity.loadingDialog.dismiss();
                        activity.loginState = LoginState.REGISTER;
                        activity.findViewById(R.id.layout_input).setVisibility(View.GONE);
                        activity.findViewById(R.id.layout_headline).setVisibility(View.VISIBLE);
                        Button btnLogin = (Button) activity.findViewById(R.id.button_login);
                        btnLogin.setTag(btnLogin.getText().toString());
                        btnLogin.setText(R.string.enterprise_2fa_register_button_register);
                        Button btnCall = (Button) activity.findViewById(R.id.layout_tel);
                        btnCall.setTag(btnCall.getText().toString());
                        btnCall.setText(R.string.cancel);
                        Button btnMore = (Button) activity.findViewById(R.id.button_more);
                        btnMore.setTag(btnMore.getText().toString());
                        btnMore.setText(R.string.enterprise_2fa_register_button_about);
                    } else if ("2".equals(type_id)) {// Email
                        if(activity.progressDialog  != null)
                			activity.progressDialog.dismiss();
                		if(activity.loadingDialog != null)
                			activity.loadingDialog.dismiss();
                        activity.otpDialog.setTitle(activity.getString(R.string.enterprise_2fa_title));
                        activity.oneTimePasswordMessage.setText(R.string.enterprise_2fa_email_hints_1);
                        // The message extra is appended in parentheses. A missing message is
                        // concatenated as the text "null".
                        activity.otpHint.setText(activity.getString(R.string.enterprise_2fa_email_hints_2) + " (" + message + ")");
                        activity.otpHint.setVisibility(View.VISIBLE);
                        activity.otpDialog.show();
                    } else if ("3".equals(type_id)) {// SMS
                        if(activity.progressDialog  != null)
                			activity.progressDialog.dismiss();
                		if(activity.loadingDialog != null)
                			activity.loadingDialog.dismiss();
                        activity.otpDialog.setTitle(activity.getString(R.string.enterprise_2fa_title));
                        activity.oneTimePasswordMessage.setText(R.string.enterprise_2fa_sms_hints_1);
                        activity.otpHint.setText(activity.getString(R.string.enterprise_2fa_sms_hints_2) + " (" + message + ")");
                        activity.otpHint.setVisibility(View.VISIBLE);
                        activity.otpDialog.show();
                    } else if ("5".equals(type_id)) {// Software
                        if(activity.progressDialog  != null)
                			activity.progressDialog.dismiss();
                		if(activity.loadingDialog != null)
                			activity.loadingDialog.dismiss();
                        // For the software token, the status decides between the resend screen and
                        // the token entry dialog.
                        String status = intent.getStringExtra("status");
                        // Statuses "0", "-1" and "-2" lead to the same layout swap as
                        // registration, but in the RESEND state and with a resend label. Any other
                        // status, including none, shows the token dialog.
                        if ("0".equals(status) || "-1".equals(status) || "-2".equals(status)) {
                            activity.loginState = LoginState.RESEND;
                            activity.findViewById(R.id.layout_input).setVisibility(View.GONE);
                            activity.findViewById(R.id.layout_headline).setVisibility(View.VISIBLE);
                            Button btnLogin = (Button) activity.findViewById(R.id.button_login);
                            btnLogin.setTag(btnLogin.getText().toString());
                            btnLogin.setText(R.string.enterprise_2fa_register_button_resend);
                            Button btnCall = (Button) activity.findViewById(R.id.layout_tel);
                            btnCall.setTag(btnCall.getText().toString());
                            btnCall.setText(R.string.cancel);
                            Button btnMore = (Button) activity.findViewById(R.id.button_more);
                            btnMore.setTag(btnMore.getText().toString());
                            btnMore.setText(R.string.enterprise_2fa_register_button_about);
                        } else {
                        	Intent request = new Intent();
                            request.setAction("com.valletro.lukfook.action.EBROKER_QUERY_LOGIN");
                            // The query is broadcast before the dialog opens, and the hint line is
                            // hidden because the token needs no destination text.
                            activity.sendBroadcast(request);

                            activity.otpDialog.setTitle(activity.getString(R.string.enterprise_2fa_title));
                            activity.oneTimePasswordMessage.setText(R.string.enterprise_2fa_software_token_hints_1);
                            activity.otpHint.setVisibility(View.GONE);
                            activity.otpDialog.show();
                        }
                    } else {
                    	// An unrecognised type_id is treated like no second factor.
                    	wrapperLogin();
                    }
                } else {
                	// No two-factor step: log in to the server directly
                	wrapperLogin();
                }
            } else if (action.equals("com.valletro.lukfook.action.EBROKER_CHANGE_PASSWORD_RESPONSE")) {
            	// Only the progress dialog is closed for a password-change response. The success
            	// message is shown whether or not the dialog existed.
            	if(activity.progressDialog  != null)
        			activity.progressDialog.dismiss();
                activity.showMessage(activity.getString(R.string.enterprise_change_password),
                        activity.getString(R.string.enterprise_change_password_success));
            } else if (action.equals("com.valletro.lukfook.action.EBROKER_RESEND_CODE_RESPONSE") && activity.loginState == LoginState.RESEND)
                activity.resendButton.performClick();
        }
    }

	/**
	 * Copies the user id and encrypted password from the credentials into the login info, stores
	 * it back, and then starts the login. The copy must come first because buildLoginParameter
	 * reads the login info fields.
	 */
	private void wrapperLogin() {
		MWinner application = (MWinner) activity.getApplication();
		LoginCredentials credentials = application.getLoginCredentials();
		LoginInfo loginInfo = application.getLoginInfo();
		loginInfo.setUserId(credentials.getUserId());
		// The login info holds the encrypted form, so the login parameter below carries the
		// encrypted password, not the plain one.
		loginInfo.setPassword(SecurityUtil.encrypt(credentials.getPassword()));
		application.setLoginInfo(loginInfo);

		activity.loginTask = new LoginTask(activity);
		activity.loginTask.start(new String[] {
		        "13", LoginUtil.buildLoginParameter(application, loginInfo.getUserId(), loginInfo.getPassword())
		});
	}
}
