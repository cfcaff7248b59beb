/*
 * Runs one tick of the one-time-password countdown on the activity's handler. Each run with
 * seconds left decrements countdownSeconds, shows the new value, and reposts the activity's
 * countdownRunnable a second later. Starting at 3, the message shows 2, 1 and 0 on successive
 * runs. The run after the one that shows 0 enables the OTP dialog's negative button. A negative
 * count does nothing.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

import com.valletro.lukfook.R;

final class OneTimePasswordCountdown
    implements Runnable
{

    final EnterpriseLoginActivity activity;

    OneTimePasswordCountdown(EnterpriseLoginActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        if (activity.countdownSeconds > 0)
        {
            activity.countdownSeconds--;
            activity.oneTimePasswordMessage.setText(activity.getString(R.string.enterprise_2fa_one_time_password_message, new Object[] {
                "" + activity.countdownSeconds
            }));
            // The activity's countdownRunnable field is reposted, not this instance, so stopping
            // the countdown depends on what that field refers to.
            activity.handler.postDelayed(activity.countdownRunnable, 1000L);
        } else
        if (activity.countdownSeconds == 0)
        {
            // The button is looked up from the dialog each time, so otpDialog must already be
            // shown or created when the count reaches zero.
            android.widget.Button button = activity.otpDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setEnabled(true);
        }
    }
}
