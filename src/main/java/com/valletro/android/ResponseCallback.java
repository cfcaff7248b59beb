/*
 * Routes both the success reply and the failure reply to onResponse, so each subclass checks the
 * reply's own error flag; onError stays abstract and handles exceptions.
 */
package com.valletro.android;

import com.valletro.message.MessageHandler;

/** A message reply handler of the app's screens: each reply goes to onResponse, which reads its error itself. */
public abstract class ResponseCallback extends MessageHandler {

	public abstract void onResponse(Object obj);

	@Override
	public abstract void onError(Exception exception);

	@Override
	public void onSuccess(Object obj) {
		onResponse(obj);
	}

	@Override
	public void onFailure(Object obj) {
		onResponse(obj);
	}
}
