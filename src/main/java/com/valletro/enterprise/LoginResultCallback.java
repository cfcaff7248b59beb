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

    LoginResultCallback(EnterpriseLoginActivity enterpriseloginactivity) {
        activity = enterpriseloginactivity;
    }

    @Override
    public final void onResponse(Object obj) {
        LoginResponse loginresult = (LoginResponse) obj;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (loginresult.isError()) {
            activity.showLoginError(loginresult.getMessage());
        } else {
            final MWinner loginInfo = (MWinner) activity.getApplication();
            final LoginInfo loginCredentials = loginInfo.getLoginInfo();
            loginCredentials.setUserId(loginresult.getUserId().trim());
            ServerSetting tokenInfo = loginInfo.getServerSetting();
            if (tokenInfo != null && "1".equals(tokenInfo.getPasswordEncryptMode())) {
                loginCredentials.setPassword(SecurityUtil.encrypt((new String(loginresult.getPassword())).trim()));
            } else {
                loginCredentials.setPassword((new String(loginresult.getPassword())).trim());
            }
            final LoginCredentials loginToken = loginInfo.getLoginCredentials();
            loginToken.setClientId(loginresult.getClientId());
            loginToken.setSessionId(loginresult.getSessionId());
            loginToken.setAccountId(loginresult.getTradingAccount());
            activity.otpPositions = loginresult.getOtpPositions();
            if (loginresult.getSessionId() != null && !"".equals(loginresult.getSessionId())) {
                Intent intent = new Intent(activity, TradingService.class);
                activity.startService(intent);
            }
            loginInfo.setLoginCredentials(loginToken);
            loginInfo.setLoginInfo(loginCredentials);
            if ("A".equalsIgnoreCase(loginresult.getAuthType())) {
                String s = activity.getResources().getString(
                        R.string.enterprise_change_2_password);
                activity.showChangePasswordPrompt(s);
            } else if ("E".equalsIgnoreCase(loginresult.getAuthType())) {// email
                activity.runOnUiThread(new Runnable() {

                    public final void run() {
                        activity.otpDialog
                                .setTitle(activity
                                        .getString(R.string.enterprise_one_time_password_title_email));
                        activity.otpDialog.show();
                    }

                });
            } else if ("S".equalsIgnoreCase(loginresult.getAuthType())) {//sms
                activity.runOnUiThread(new Runnable() {

                    public final void run() {
                        activity.otpDialog
                                .setTitle(activity
                                        .getString(R.string.enterprise_one_time_password_title_sms));
                        activity.otpDialog.show();
                    }

                });
            } else if ("T".equalsIgnoreCase(loginresult.getAuthType())) {// software
                activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        activity.otpDialog
                                .setTitle(activity
                                        .getString(R.string.enterprise_one_time_password_title_software_token));
                        activity.otpDialog.show();
                    }
                });
            } else if ("P".equalsIgnoreCase(loginresult.getAuthType())) {// pin
                activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        for (TextView textView : activity.otpLabels) {
                            textView.setVisibility(View.INVISIBLE);
                        }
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
                                    activity.otpInputs.get(8 - number).setEnabled(
                                            true);
                                    activity.otpLabels.get(8 - number).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        for (EditText editText : activity.otpInputs) {
                            editText.setText("");
                        }
                        activity.otpInputDialog.show();
                    }

                });
            } else {// success
                if ("Y".equalsIgnoreCase(loginresult.getRegistrationRequired())) {
                    String dateStr = loginresult.getRegistrationExpiryDate();
                    
                    
                    // Prompt to register software
                    Date dateExpiry = null;
                    try {
                        if (!TextUtils.isEmpty(dateStr)) {
                            dateExpiry = new SimpleDateFormat("yyyy-MM-dd")
                                    .parse(dateStr);
                            activity.formattedExpiryDate = new SimpleDateFormat(
                                    "yyyy/MM/dd").format(dateExpiry);

                            final Date currDate = new Date();
                            if (dateExpiry != null
                                    && currDate.before(dateExpiry)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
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

                                                                activity.loginTask = new LoginTask(
                                                                        activity);
                                                                activity.loginTask
                                                                        .start(new String[] {
                                                                                "13",
                                                                                LoginUtil.buildLoginParameter((MWinner) activity.getApplication(),loginCredentials.getUserId(),loginCredentials.getPassword()) });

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

                                return;
                            }

                        }
                    } catch (ParseException e) {

                    }
                }
                activity.loginTask = new LoginTask(activity);
                activity.loginTask
                        .start(new String[] {
                                "13",
                                LoginUtil.buildLoginParameter((MWinner) activity.getApplication(),
                                        loginCredentials.getUserId(),
                                        loginCredentials.getPassword()) });
            }
        }
    }

    @Override
    public final void onError(Exception exception) {
        activity.handleLoginException(exception);
    }
}
