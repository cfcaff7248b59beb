/*
 * Makes the activity's loading view visible, when it exists, and then shows warningDialog, which
 * must not be null.
 */
package com.valletro.enterprise;

import android.view.View;

final class ShowLoginDialogTask
    implements Runnable
{

    final EnterpriseLoginActivity activity;

    ShowLoginDialogTask(EnterpriseLoginActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        if (activity.loadingView != null)
        {
            activity.loadingView.setVisibility(View.VISIBLE);
        }
        activity.warningDialog.show();
    }
}
