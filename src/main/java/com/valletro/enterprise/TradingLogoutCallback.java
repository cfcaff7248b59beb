/*
 * Handles the trading logout response, closing both progress dialogs first. An error shows
 * showTradingError and stops TradingService. Success starts a new LoginTask with the user id and
 * password already stored in the application's login info. Transport exceptions go to
 * handleTradingException.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.LoginUtil;
import com.valletro.android.ResponseCallback;
import com.valletro.android.model.LoginInfo;
import com.valletro.dzh.LoginTask;
import com.valletro.dzh.MWinner;
import com.valletro.message.LoginResponse;

final class TradingLogoutCallback
    extends ResponseCallback
{

    final EnterpriseLoginActivity activity;

    TradingLogoutCallback(EnterpriseLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj)
    {
    	if(activity.progressDialog  != null)
			activity.progressDialog.dismiss();
		if(activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
        LoginResponse loginResponse = (LoginResponse)obj;
        if (loginResponse.isError())
        {
            activity.showTradingError(loginResponse.getMessage());
            // The service is stopped only on a logout error. A successful logout leaves it running
            // while the new login starts.
            Intent intent = new Intent(activity, TradingService.class);
        	activity.stopService(intent);
        } else
        {
            MWinner application = (MWinner)activity.getApplication();
            LoginInfo loginInfo = application.getLoginInfo();
            activity.loginTask = new LoginTask(activity);
            // The login parameter is built from the stored login info, so its fields must already
            // hold the values from the earlier login.
            activity.loginTask.start(new String[] {
                "13", LoginUtil.buildLoginParameter(application, loginInfo.getUserId(), loginInfo.getPassword())
            });
        }
    }

    @Override
    public final void onError(Exception exception)
    {
        activity.handleTradingException(exception);
    }
}
