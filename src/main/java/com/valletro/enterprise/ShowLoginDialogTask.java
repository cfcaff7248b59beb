package com.valletro.enterprise;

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
            activity.loadingView.setVisibility(0);
        }
        activity.warningDialog.show();
    }
}
