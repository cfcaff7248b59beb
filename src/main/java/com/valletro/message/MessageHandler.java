/*
 * For each MessageSender.send, one of these runs on the main thread. onError does nothing unless
 * overridden.
 */
package com.valletro.message;

/** Takes the reply of the broker's message server: onFailure when the reply carries an error code. */
public abstract class MessageHandler {

	public abstract void onSuccess(Object obj);

	public abstract void onFailure(Object obj);

	/** The request did not reach the server or its reply could not be read. */
	public void onError(Exception exception) {
	}
}
