/*
 * Handles the reply to a one-time-password request. Both progress dialogs are closed first. An
 * error goes to showOtpRequestError. On success, the login token is saved on the activity and the
 * OTP dialog is shown on the UI thread with the SMS/email title. Exceptions go to
 * handleOtpRequestException.
 */
package com.valletro.enterprise;

import com.valletro.android.ResponseCallback;
import com.valletro.lukfook.R;
import com.valletro.message.LoginResponse;

final class LoginCallback extends ResponseCallback
{

    final EnterpriseLoginActivity activity;

    LoginCallback(EnterpriseLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj)
    {
        // A LoginResponse is expected. Any other object throws ClassCastException before the
        // dialogs are dismissed.
        LoginResponse loginResponse = (LoginResponse)obj;
        if(activity.progressDialog  != null)
			activity.progressDialog.dismiss();
		if(activity.loadingDialog != null)
			activity.loadingDialog.dismiss();		
		if (loginResponse.isError())
		{
			activity.showOtpRequestError(loginResponse.getMessage());
		} else
		{
			// The token is stored on the activity before the dialog opens, so it is in place by
			// the time the user can act.
			activity.loginToken = loginResponse.getLoginToken();
			activity.runOnUiThread(new Runnable() {

                public final void run()
                {
                    activity.otpDialog.setTitle(activity.getString(R.string.enterprise_one_time_password_title_sms_email));
                    activity.otpDialog.show();
                }
			});
		}
    }

    @Override
    public final void onError(Exception exception)
    {
        activity.handleOtpRequestException(exception);
    }
}
