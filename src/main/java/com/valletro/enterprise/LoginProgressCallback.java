/*
 * Closes the progress dialog when any response arrives, whatever its content, and passes
 * exceptions to handleProgressException. It leaves loadingDialog untouched.
 */
package com.valletro.enterprise;

import com.valletro.android.ResponseCallback;

final class LoginProgressCallback extends ResponseCallback
{
	final EnterpriseLoginActivity activity;
	
    LoginProgressCallback(EnterpriseLoginActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj)
    {
		if(activity.progressDialog  != null)
			activity.progressDialog.dismiss();		
    }

    @Override
    public final void onError(Exception exception)
    {
        activity.handleProgressException(exception);
    }
}
