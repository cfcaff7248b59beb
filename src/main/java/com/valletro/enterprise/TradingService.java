/*
 * A started service that owns the TradingClient connection. onCreate builds the reply handlers,
 * registers for the ACTIONS broadcasts, starts a daemon refresh thread and schedules a session
 * check. Each start drops the old connection, connects on a worker thread, and then broadcasts
 * connected or EBROKER_ERROR on the main thread. Each request method sends one numbered message
 * type with numbered fields through send, replies come back to the handler given with that
 * request, and login outcomes reach the screens through notifyLoginSuccess.
 */
package com.valletro.enterprise;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valletro.android.model.LoginCredentials;
import com.valletro.android.model.ServerSetting;
import com.valletro.dzh.MWinner;
import com.valletro.message.MessageSender;
import com.valletro.message.ResendCodeResponse;
import com.valletro.tradingapi.LoginPacket;
import com.valletro.tradingapi.Request;
import com.valletro.tradingapi.ResponseCallback;
import com.valletro.tradingapi.TradingClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Keeps the connection to the broker's trading server and answers the app's screens by broadcast. */
public class TradingService extends Service {

	static final String ACTION = "com.valletro.lukfook.action.";
	/** The actions that TradingActionReceiver dispatches. */
	private static final String[] ACTIONS = { "EBROKER_LOGIN", "TOPTRADER_LOGIN", "EBROKER_LOGIN_RESUME", "EBROKER_2FA",
			"EBROKER_RESEND_CODE_REQUEST", "EBROKER_RESEND_OTP", "EBROKER_QUERY_LOGIN", "EBROKER_PLACE_ORDER",
			"TOPTRADER_PLACE_ORDER", "TOPTRADER_GETSESSION", "TOPTRADER_SECOND_PASSWORD", "EBROKER_LOGOUT", "TOPTRADER_LOGOUT",
			"EBROKER_CANCEL_ORDER", "TOPTRADER_CANCEL_ORDER", "EBROKER_UPDATE_ORDER", "TOPTRADER_UPDATE_ORDER",
			"EBROKER_ORDER_STATUS_REQUEST", "TOPTRADER_ORDER_STATUS_REQUEST", "EBROKER_POSITION_REQUEST",
			"TOPTRADER_POSITION_REQUEST", "EBROKER_CASH_REQUEST", "TOPTRADER_CASH_REQUEST", "EBROKER_ORDER_DETAILS_REQUEST",
			"TOPTRADER_ORDER_DETAILS_REQUEST", "EBROKER_CHANGE_PASSWORD_REQUEST", "EBROKER_ACK", "TOPTRADER_ACK",
			"EBROKER_CHANGE_LANGUAGE", "TOPTRADER_CHANGE_LANGUAGE" };

	/**
	 * Volatile, so a change is seen at once by other threads; it is true from onCreate until
	 * onDestroy.
	 */
	static volatile boolean running;
	/**
	 * The most recently created service, which clearCallbacks uses.
	 */
	private static TradingService instance;

	TradingClient client;
	/** The handlers of the replies to the seed request (516), the signed password (524) and the change (500). */
	ResponseCallback sessionRequestTemplate;
	ResponseCallback passwordRequestTemplate;
	ResponseCallback passwordChangeTemplate;
	LoginPacket loginPacket;
	String lastErrorCode;
	String lastErrorMessage;
	/**
	 * Set only by finishAck; when it is set, logout also stops the service.
	 */
	boolean logoutFlag;
	/**
	 * Makes sendAck send N instead of Y.
	 */
	boolean ackDeclined;
	/**
	 * Bound to the main looper, so the session check, the connect broadcast and everything else
	 * posted here run on the main thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	final SessionCheckTask sessionCheckTask = new SessionCheckTask(this);
	/**
	 * Fixed patterns with Locale.US, so the output does not follow the device language.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
	final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
	/** The new password of a change: it travels beside the old one's signature. */
	String newPassword;

	private TradingActionReceiver receiver;
	private LoginErrorHandler loginErrorHandler;
	private ResponseCallback loginReply;
	private AccountResponseHandler accountHandler;
	private OrderResponseHandler orderHandler;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service is used only through starts and broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so clearCallbacks can reach this service as soon as it exists.
		instance = this;
		running = true;
		// handler::post goes to the client, so any work the client passes through it runs on the
		// main thread.
		client = new TradingClient(new TradingCallbackListener(this), handler::post);
		sessionRequestTemplate = new PasswordRequestHandler(this);
		passwordRequestTemplate = new LoginResponseHandler(this);
		passwordChangeTemplate = new ChangePasswordResponseHandler(this);
		loginErrorHandler = new LoginErrorHandler(this);
		accountHandler = new AccountResponseHandler(this);
		orderHandler = new OrderResponseHandler(this);
		// The login with the broker's session, its second step and the query: the screen hears of each reply
		loginReply = new ResponseCallback() {
			@Override
			public void onResponse(Object obj) {
				loginErrorHandler.onResponse(obj);
				// Both steps run on every reply: loginErrorHandler first, then the
				// EBROKER_LOGIN_SUCCESS broadcast with the stored login packet's fields.
				notifyLoginSuccess(ACTION + "EBROKER_LOGIN_SUCCESS");
			}

			@Override
			public void onError(Object obj) {
				loginErrorHandler.onError(obj);
			}
		};
		IntentFilter filter = new IntentFilter();
		for (String action : ACTIONS) {
			filter.addAction(ACTION + action);
		}
		receiver = new TradingActionReceiver(this);
		// Not exported, so only this app's broadcasts reach the receiver.
		registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		Thread refresh = new Thread(new PeriodicRefreshTask(this));
		// As a daemon thread, it does not keep the JVM from ending.
		refresh.setDaemon(true);
		refresh.start();
		// The first session check runs 10 seconds after creation; clearCallbacks removes it once
		// the connection is gone.
		handler.postDelayed(sessionCheckTask, 10000);
	}

	/** Each start makes a new connection: a login, or a pending password change, follows it. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Clearing the login packet means notifyLoginSuccess carries no fields from the previous
		// login.
		client.disconnect();
		loginPacket = null;
		final ServerSetting server = ((MWinner) getApplication()).getServerSetting();
		// Connecting blocks, and Android forbids network calls on the main thread, so the connect
		// runs on a new thread and its broadcast is posted back to the main thread.
		new Thread(new Runnable() {
			public void run() {
				final Intent intent = new Intent();
				try {
					client.connect(server.getHost(), server.getTradingPort());
					// With trading login EBROKER, this becomes the prefixed EBROKER_CONNTECTED
					// action that the login screen listens for.
					intent.setAction(ACTION + server.getTradingLogin() + "_CONNTECTED");
				} catch (IOException e) {
					// Any connect failure is reported as EBROKER_ERROR, whatever the trading
					// login; the resumed broker screen shows error_message.
					intent.setAction(ACTION + "EBROKER_ERROR");
					intent.putExtra("error_message", "The trading server cannot be reached: " + e.getMessage());
				}
				handler.post(new Runnable() {
					public void run() {
						sendBroadcast(intent);
					}
				});
			}
		}).start();
		// Not sticky: if the system kills the service, it is not started again until something
		// starts it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		unregisterReceiver(receiver);
		client.disconnect();
		// Clears every task queued on the handler, including the session check.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** Stops the session check once the connection is gone. */
	static void clearCallbacks() {
		if (instance != null) {
			instance.handler.removeCallbacks(instance.sessionCheckTask);
		}
	}

	/** Sends a request of the given type with its numbered fields, given as number, value pairs. */
	private void send(int type, ResponseCallback callback, Object... fields) {
		// fields alternate an Integer field number and a String value; a wrong type throws
		// ClassCastException and an odd count throws ArrayIndexOutOfBoundsException. For example,
		// login sends type 512 with field 54 set to the session id.
		Request request = client.createRequest(callback);
		for (int i = 0; i < fields.length; i += 2) {
			request.setField((Integer) fields[i], (String) fields[i + 1]);
		}
		// The type is cast to short; every type used here, 512 to 650, fits.
		client.send((short) type, request);
	}

	private LoginCredentials credentials() {
		return ((MWinner) getApplication()).getLoginCredentials();
	}

	void login() {
		// Uses the session id that LoginTask stored from the quote login.
		send(512, loginReply, 54, credentials().getSessionId());
	}

	void getSession() {
		send(514, new SessionRequestHandler(this));
	}

	void verifyTwoFactor() {
		send(520, loginReply, 56, credentials().getSessionToken());
	}

	void queryLogin() {
		send(522, loginErrorHandler);
	}

	void resendOtp() {
		send(526, new GenericErrorHandler(this));
	}

	void sendSecondPassword() {
		send(528, passwordRequestTemplate, 56, credentials().getSessionToken());
	}

	/** Registers the software token, or sends its activation code again, through the broker's message server. */
	void resendCode() {
		Map<String, String> request = new HashMap<String, String>();
		request.put("type", "resendcode");
		request.put("user", credentials().getUserId());
		request.put("session", credentials().getSessionId());
		MessageSender.send(((MWinner) getApplication()).getServerSetting(), request, new ResendCodeResponse(),
				new TradingServiceCallback(this));
	}

	void changePassword(Intent intent) {
		newPassword = intent.getStringExtra("message");
		// Only field 54, the session, and field 0, the account, go with 516, so the new password
		// waits in newPassword.
		send(516, new PasswordChangeHandler(this), 54, credentials().getSessionId(), 0, credentials().getAccountId());
	}

	void placeOrder(Intent intent) {
		// Fields 2 to 5 carry stock code, side, quantity and price from the intent extras; a
		// missing extra is sent as null.
		send(600, orderHandler, 2, intent.getStringExtra("stock_code"), 3, intent.getStringExtra("side"), 4,
				intent.getStringExtra("quantity"), 5, intent.getStringExtra("price"));
	}

	void updateOrder(Intent intent) {
		// Field 1 names the order; quantity and price use the same fields, 4 and 5, as placeOrder.
		send(602, orderHandler, 1, intent.getStringExtra("order_id"), 4, intent.getStringExtra("quantity"), 5,
				intent.getStringExtra("price"));
	}

	void cancelOrder(Intent intent) {
		send(604, orderHandler, 1, intent.getStringExtra("order_id"));
	}

	void requestOrderStatus() {
		send(610, accountHandler);
	}

	void requestOrderDetails(Intent intent) {
		send(612, accountHandler, 1, intent.getStringExtra("order_id"));
	}

	void requestPosition() {
		send(620, new PositionResponseHandler(this));
	}

	void requestCash() {
		// Three requests, 630, 632 and 634, share accountHandler, which receives each reply
		// separately.
		send(630, accountHandler);
		send(632, accountHandler);
		send(634, accountHandler);
	}

	void sendAck() {
		// Field 56 is N after a decline and Y otherwise.
		send(640, new TopTraderErrorHandler(this), 56, ackDeclined ? "N" : "Y");
	}

	/** The disclaimer was declined: the session ends. */
	void finishAck() {
		logoutFlag = true;
		logout();
	}

	void changeLanguage() {
		// Field 57 takes the device's language code, such as "en".
		send(642, new TopTraderErrorHandler(this), 57, Locale.getDefault().getLanguage());
	}

	/** Logs out; with the flag the service stops too. */
	void logout() {
		send(644, new NoOpResponseHandler(this));
		// Cleared so that a later success broadcast carries no fields from this session.
		loginPacket = null;
		// Only finishAck sets the flag, so an ordinary logout keeps the service and its receiver
		// alive.
		if (logoutFlag) {
			stopSelf();
		}
	}

	void refresh() {
		send(650, new NoOpResponseHandler(this));
	}

	/** Tells the screens that the login went through, with the second step that the trading server asks for, if any. */
	void notifyLoginSuccess(String action) {
		Intent intent = new Intent(action);
		// Without a stored login packet, the broadcast goes out with no extras; with one, type_id,
		// message and status are copied into it.
		if (loginPacket != null) {
			intent.putExtra("type_id", loginPacket.get("type_id"));
			intent.putExtra("message", loginPacket.get("message"));
			intent.putExtra("status", loginPacket.get("status"));
		}
		sendBroadcast(intent);
	}
}
