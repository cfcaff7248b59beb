package com.valletro.enterprise;

final class ShowLoginDialogTask
    implements Runnable
{

    final EnterpriseLoginActivity activity;

    ShowLoginDialogTask(EnterpriseLoginActivity enterpriseloginactivity)
    {
        activity = enterpriseloginactivity;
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
