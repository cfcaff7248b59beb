/*
 * Processes the main login response. On error, it closes the dialogs and shows showLoginError. On
 * success, it stores the user id, the password (encrypted when the server setting asks for it),
 * and the client, session and account ids on the application. It starts TradingService when a
 * session exists. It then branches on the auth type. "A" prompts for a password change. "E", "S"
 * and "T" open the OTP dialog with a matching title. "P" opens PIN entry for the requested
 * positions. Any other value checks the software registration expiry and then starts a LoginTask.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.android.LoginUtil;
import com.valletro.android.ResponseCallback;
import com.valletro.android.SecurityUtil;
import com.valletro.android.model.LoginCredentials;
import com.valletro.android.model.LoginInfo;
import com.valletro.android.model.ServerSetting;
import com.valletro.dzh.LoginTask;
import com.valletro.dzh.MWinner;
import com.valletro.lukfook.R;
import com.valletro.message.LoginResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class LoginResultCallback extends ResponseCallback {

    final EnterpriseLoginActivity activity;

    LoginResultCallback(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        LoginResponse loginResponse = (LoginResponse) obj;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (loginResponse.isError()) {
            activity.showLoginError(loginResponse.getMessage());
        } else {
            final MWinner application = (MWinner) activity.getApplication();
            final LoginInfo loginInfo = application.getLoginInfo();
            // The user id is trimmed before storage, so padded ids from the server are matched
            // exactly later.
            loginInfo.setUserId(loginResponse.getUserId().trim());
            ServerSetting serverSetting = application.getServerSetting();
            // Only a server setting whose encrypt mode is "1" stores an encrypted password. When
            // the setting is missing or any other mode is set, the trimmed plain value is stored.
            if (serverSetting != null && "1".equals(serverSetting.getPasswordEncryptMode())) {
                loginInfo.setPassword(SecurityUtil.encrypt((new String(loginResponse.getPassword())).trim()));
            } else {
                loginInfo.setPassword((new String(loginResponse.getPassword())).trim());
            }
            final LoginCredentials credentials = application.getLoginCredentials();
            credentials.setClientId(loginResponse.getClientId());
            credentials.setSessionId(loginResponse.getSessionId());
            credentials.setAccountId(loginResponse.getTradingAccount());
            // otpPositions is kept on the activity because the PIN branch reads it later inside a
            // UI-thread runnable.
            activity.otpPositions = loginResponse.getOtpPositions();
            // The trading service starts only for a non-null, non-empty session id. This happens
            // before the auth-type branch, so it happens even when a second factor follows.
            if (loginResponse.getSessionId() != null && !"".equals(loginResponse.getSessionId())) {
                Intent intent = new Intent(activity, TradingService.class);
                activity.startService(intent);
            }
            // The updated objects are written back before any branch runs, so every later login
            // built from them sees the new values.
            application.setLoginCredentials(credentials);
            application.setLoginInfo(loginInfo);
            // Auth types are compared without regard to case. A null type matches none of them and
            // reaches the final else branch.
            if ("A".equalsIgnoreCase(loginResponse.getAuthType())) {
                String s = activity.getResources().getString(
                        R.string.enterprise_change_2_password);
                activity.showChangePasswordPrompt(s);
            } else if ("E".equalsIgnoreCase(loginResponse.getAuthType())) {// email
                activity.runOnUiThread(new Runnable() {

                    public final void run() {
                        activity.otpDialog
                                .setTitle(activity
                                        .getString(R.string.enterprise_one_time_password_title_email));
                        activity.otpDialog.show();
                    }

                });
            } else if ("S".equalsIgnoreCase(loginResponse.getAuthType())) {//sms
                activity.runOnUiThread(new Runnable() {

                    public final void run() {
                        activity.otpDialog
                                .setTitle(activity
                                        .getString(R.string.enterprise_one_time_password_title_sms));
                        activity.otpDialog.show();
                    }

                });
            } else if ("T".equalsIgnoreCase(loginResponse.getAuthType())) {// software
                activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        activity.otpDialog
                                .setTitle(activity
                                        .getString(R.string.enterprise_one_time_password_title_software_token));
                        activity.otpDialog.show();
                    }
                });
            } else if ("P".equalsIgnoreCase(loginResponse.getAuthType())) {// pin
                activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        for (TextView textView : activity.otpLabels) {
                            textView.setVisibility(View.INVISIBLE);
                        }
                        // The positions string is read as letter–digit pairs. "F" counts from the
                        // first input, so F2 maps to index 1. "L" counts from the end as 8 minus
                        // the digit, so L1 maps to index 7 and L8 to index 0. For example, "F2L1"
                        // enables indexes 1 and 7. Other letters are skipped.
                        if (activity.otpPositions.length() >= 2) {
                            // Enable only the requested character positions
                            for (int i = 0; i < activity.otpInputs.size(); i++) {
                                activity.otpInputs.get(i).setEnabled(false);
                            }
                            for (int i = 0; i < activity.otpLabels.size(); i++) {
                                activity.otpLabels.get(i).setVisibility(
                                        View.INVISIBLE);
                            }
                            for (int i = 0; i < activity.otpPositions.length(); i += 2) {
                                String position = "" + activity.otpPositions.charAt(i);
                                int number = Integer.parseInt(""
                                        + activity.otpPositions.charAt(i + 1));
                                if ("F".equalsIgnoreCase(position)) {
                                    activity.otpInputs.get(number - 1).setEnabled(true);
                                    activity.otpLabels.get(number - 1).setVisibility(View.VISIBLE);
                                } else if ("L".equalsIgnoreCase(position)) {
                                    // L codes need the lists to hold at least eight entries,
                                    // because L1 addresses index 7.
                                    activity.otpInputs.get(8 - number).setEnabled(
                                            true);
                                    activity.otpLabels.get(8 - number).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Old entries are cleared every time the PIN dialog is shown, including
                        // the disabled inputs.
                        for (EditText editText : activity.otpInputs) {
                            editText.setText("");
                        }
                        activity.otpInputDialog.show();
                    }

                });
            } else {// success
                // Only "Y", in any case, triggers the expiry check. Every other value goes
                // straight to the login below.
                if ("Y".equalsIgnoreCase(loginResponse.getRegistrationRequired())) {
                    String dateStr = loginResponse.getRegistrationExpiryDate();
                    
                    
                    // Prompt to register software
                    Date dateExpiry = null;
                    try {
                        if (!TextUtils.isEmpty(dateStr)) {
                            // The stored date is parsed as yyyy-MM-dd in the default time zone, so
                            // it marks the start of that day. Reformatted as yyyy/MM/dd, it
                            // becomes the text inserted in the reminder message.
                            dateExpiry = new SimpleDateFormat("yyyy-MM-dd")
                                    .parse(dateStr);
                            activity.formattedExpiryDate = new SimpleDateFormat(
                                    "yyyy/MM/dd").format(dateExpiry);

                            final Date currDate = new Date();
                            // Before the expiry instant, the reminder dialog appears and the
                            // method returns. The login is then started only by the skip button.
                            if (dateExpiry != null
                                    && currDate.before(dateExpiry)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog cannot be cancelled, so skip is the only way
                                        // out, and skipping always starts the login.
                                        activity.registrationDialog = new AlertDialog.Builder(
                                                activity)
                                                .setTitle(
                                                        R.string.enterprise_software_registration_reminder)
                                                .setMessage(
                                                        activity.getString(
                                                                R.string.enterprise_software_registration_reminder_content,
                                                                activity.formattedExpiryDate))
                                                .setPositiveButton(
                                                        R.string.enterprise_software_registration_skip,
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                activity.registrationDialog
                                                                        .dismiss();

                                                                // The login here uses the loginInfo captured above,
                                                                // which already holds the values stored by this
                                                                // response.
                                                                activity.loginTask = new LoginTask(
                                                                        activity);
                                                                activity.loginTask
                                                                        .start(new String[] {
                                                                                "13",
                                                                                LoginUtil.buildLoginParameter(application,loginInfo.getUserId(),loginInfo.getPassword()) });

                                                            }
                                                        })
                                                .setCancelable(false).create();
                                        activity.registrationDialog.show();
                                    }
                                });

                                return;
                            } else if (dateExpiry != null
                                    && currDate.after(dateExpiry)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.registrationDialog = new AlertDialog.Builder(
                                                activity)
                                                .setTitle(
                                                        R.string.enterprise_software_registration_error)
                                                .setMessage(
                                                        R.string.enterprise_software_registration_error_content)
                                                .setPositiveButton(
                                                        R.string.enterprise_software_registration_cancel,
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                activity.registrationDialog
                                                                        .dismiss();
                                                            }
                                                        })
                                                .setCancelable(false).create();
                                        activity.registrationDialog.show();
                                    }
                                });

                                // This return stops the fall-through to the login below. Without
                                // it, the login would start while the error dialog is still
                                // showing.
                                return;
                            }

                        }
                    } catch (ParseException e) {

                    }
                }
                // This is reached when registration is not required, the date is empty or fails to
                // parse, or the current time equals the expiry instant exactly.
                activity.loginTask = new LoginTask(activity);
                activity.loginTask
                        .start(new String[] {
                                "13",
                                LoginUtil.buildLoginParameter(application,
                                        loginInfo.getUserId(),
                                        loginInfo.getPassword()) });
            }
        }
    }

    @Override
    public final void onError(Exception exception) {
        activity.handleLoginException(exception);
    }
}
