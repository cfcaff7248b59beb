/*
 * Speaks a line protocol over one socket. send writes each request as a query string tagged with a
 * fresh id and its type. A reader thread parses each reply line, picks the Packet subclass from
 * its kind field and hands it to the callback stored under the reply's id. Writes and the final
 * close run in order on one I/O thread, while callbacks run on the executor given to the
 * constructor. connect must come before send, or requests are not written while their callbacks
 * stay registered.
 */
package com.valletro.tradingapi;

import com.valletro.tradingapi.listener.TradingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The client of the broker's trading server: one line a request or reply. Each reply goes to the
 * callback of the request it answers, on the callback executor.
 */
public class TradingClient {

	final TradingListener listener;
	private final Executor callbackExecutor;
	private final ExecutorService io = Executors.newSingleThreadExecutor();
	/**
	 * Pending callbacks by request id. send writes them and the reader thread removes them, hence
	 * a concurrent map.
	 */
	private final Map<String, ResponseCallback> callbacks = new ConcurrentHashMap<String, ResponseCallback>();
	private final AtomicInteger ids = new AtomicInteger();
	private volatile Socket socket;
	private volatile PrintWriter out;

	public TradingClient(TradingListener listener, Executor callbackExecutor) {
		this.listener = listener;
		this.callbackExecutor = callbackExecutor;
	}

	/** Connects, blocking, and reads the replies on a thread of its own. */
	public void connect(String host, int port) throws IOException {
		final Socket connection = new Socket(host, port);
		// Auto-flush makes each println reach the socket at once. out is set before socket, so
		// when isConnected is true a writer exists.
		out = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8), true);
		socket = connection;
		final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					// Ends at end of stream or on any exception, including one from dispatch; no
					// more replies are read after that.
					for (String line; (line = in.readLine()) != null;) {
						dispatch(line);
					}
				} catch (Exception e) {
					// the connection closed
				}
			}
		});
		// A daemon thread, so an open connection does not keep the process alive.
		reader.setDaemon(true);
		reader.start();
	}

	public boolean isConnected() {
		return socket != null;
	}

	public Request createRequest(ResponseCallback callback) {
		return new Request(callback);
	}

	public void send(short type, Request request) {
		String id = "" + ids.incrementAndGet();
		// Registered before the write is queued, so even a fast reply finds its callback.
		callbacks.put(id, request.callback);
		// A copy, so setField calls made after send do not change what is written. type and id are
		// put last and override fields of the same name.
		final Map<String, String> fields = new LinkedHashMap<String, String>(request.fields);
		fields.put("type", "" + type);
		fields.put("id", id);
		// The writer in place at call time; when there is none, nothing is written.
		final PrintWriter writer = out;
		io.execute(new Runnable() {
			public void run() {
				if (writer != null) {
					writer.println(Packet.format(fields));
				}
			}
		});
	}

	public void disconnect() {
		final Socket connection = socket;
		// Cleared first so isConnected turns false at once. Dropping the callbacks means replies
		// still on the wire reach no one.
		socket = null;
		callbacks.clear();
		if (connection != null) {
			// The close is queued behind earlier writes, so they go out first; closing also makes
			// the reader's readLine fail, which ends that thread.
			io.execute(new Runnable() {
				public void run() {
					try {
						connection.close();
					} catch (IOException e) {
						// already closed
					}
				}
			});
		}
	}

	private void dispatch(String line) throws Exception {
		// Only the header, before the first tab, is parsed here to find kind and id. For example,
		// kind=OrderStatusPacket&id=3 builds an OrderStatusPacket and answers request 3.
		Map<String, String> head = Packet.parse(line.split("\t", 2)[0]);
		// The class must be in this package and have a no-argument constructor; otherwise the
		// exception ends the reader.
		final Packet packet = (Packet) Class.forName(Packet.class.getPackage().getName() + "." + head.get("kind"))
				.getDeclaredConstructor().newInstance();
		packet.decode(line);
		// remove makes each id answered once; a reply with an unknown id is decoded and then
		// dropped.
		final ResponseCallback callback = callbacks.remove(head.get("id"));
		if (callback != null) {
			callbackExecutor.execute(new Runnable() {
				public void run() {
					if (packet.isError()) {
						callback.onError(packet);
					} else {
						callback.onResponse(packet);
					}
				}
			});
		}
	}
}
