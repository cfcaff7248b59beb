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

    TradingLogoutCallback(EnterpriseLoginActivity enterpriseloginactivity)
    {
        activity = enterpriseloginactivity;
    }

    @Override
    public final void onResponse(Object obj)
    {
    	if(activity.progressDialog  != null)
			activity.progressDialog.dismiss();
		if(activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
        LoginResponse loginresult = (LoginResponse)obj;
        if (loginresult.isError())
        {
            activity.showTradingError(loginresult.getMessage());
            android.content.Intent intent = new Intent(activity, com.valletro.enterprise.TradingService.class);
        	activity.stopService(intent);
        } else
        {
            MWinner dzhapplication = (MWinner)activity.getApplication();
            LoginInfo logininfo = dzhapplication.getLoginInfo();
            activity.loginTask = new LoginTask(activity);
            activity.loginTask.start(new String[] {
                "13", LoginUtil.buildLoginParameter((MWinner)activity.getApplication(), logininfo.getUserId(), logininfo.getPassword())
            });
        }
    }

    @Override
    public final void onError(Exception exception)
    {
        activity.handleTradingException(exception);
    }
}
