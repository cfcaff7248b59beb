/*
 * Sends one request over HTTP and hands its reply back on the Android main thread. The request map
 * goes out as one query string in the request body. The first line of the reply is decoded into
 * the caller's Packet on a worker thread. A single runnable posted to the main looper then picks
 * onFailure or onSuccess by isError, and any exception on the way posts onError instead.
 */
package com.valletro.message;

import android.os.Handler;
import android.os.Looper;

import com.valletro.android.model.ServerSetting;
import com.valletro.tradingapi.Packet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a request to the broker's message server on a thread of its own, reads the reply into the
 * given response and hands it to the handler on the main thread.
 */
public final class MessageSender {

	public static void send(final ServerSetting server, final Map<String, String> request, final Packet response,
			final MessageHandler handler) {
		// Bound to the main looper rather than the caller's, so the handler runs on the main
		// thread even when send is called from a worker.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL("http", server.getHost(),
							server.getMessagePort(), "/").openConnection();
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(Packet.format(request).getBytes(StandardCharsets.UTF_8));
					out.close();
					BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
					// decode adds to what the Packet already holds, so pass a fresh response each
					// time. An empty reply gives a null line, which throws here and ends in
					// onError.
					response.decode(in.readLine());
					in.close();
					main.post(new Runnable() {
						public void run() {
							if (response.isError()) {
								handler.onFailure(response);
							} else {
								handler.onSuccess(response);
							}
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							handler.onError(e);
						}
					});
				}
			}
		}).start();
	}
}
