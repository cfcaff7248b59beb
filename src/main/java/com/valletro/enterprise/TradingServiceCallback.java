/*
 * Turns TradingService's resend-code results into app-wide broadcasts. Success sends
 * EBROKER_RESEND_CODE_RESPONSE, which the login receiver uses to click the resend button while in
 * the RESEND state. Failure sends EBROKER_ERROR with the response's error code and message.
 * Objects that are not a ResendCodeResponse are ignored.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.message.MessageHandler;
import com.valletro.message.ResendCodeResponse;

final class TradingServiceCallback
    extends MessageHandler
{
    final TradingService service;

    TradingServiceCallback(TradingService service)
    {
        this.service = service;
    }

    @Override
    public final void onSuccess(Object obj)
    {
        if (obj instanceof ResendCodeResponse)
        {
            // The success broadcast carries no extras, and the receiver only acts on it when the
            // activity's loginState is RESEND.
            Intent intent = new Intent();
            intent.setAction("com.valletro.lukfook.action.EBROKER_RESEND_CODE_RESPONSE");
            service.sendBroadcast(intent);
        }
    }

    @Override
    public final void onFailure(Object obj)
    {
        if (obj instanceof ResendCodeResponse)
        {
            ResendCodeResponse response = (ResendCodeResponse)obj;
            Intent intent = new Intent();
            intent.setAction("com.valletro.lukfook.action.EBROKER_ERROR");
            // The failure broadcast carries the error under the extras "error_code" and
            // "error_message", so listeners must read those exact keys.
            intent.putExtra("error_code", response.getErrorCode());
            intent.putExtra("error_message", response.getErrorMessage());
            service.sendBroadcast(intent);
        }
    }
}
