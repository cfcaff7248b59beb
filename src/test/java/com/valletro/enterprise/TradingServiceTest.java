/*
 * Drives TradingService through the broadcasts the app sends it and checks the broadcasts it
 * answers with, against BrokerServer. start plays the login screen's part: it adds an account,
 * logs in on the message server through MessageSender, copies the reply into the app's
 * LoginCredentials and starts the service. request then sends one action and waits for a named
 * answer, clearing earlier broadcasts first. Each test runs several accounts in turn, and its one
 * Host keeps one service instance for all of them.
 */
package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valletro.android.ResponseCallback;
import com.valletro.android.model.LoginCredentials;
import com.valletro.android.model.OrderItem;
import com.valletro.dzh.MWinner;
import com.valletro.message.LoginResponse;
import com.valletro.message.MessageSender;
import com.valletro.tradingapi.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.BrokerServer;

@RunWith(RobolectricTestRunner.class)
public class TradingServiceTest {

	private final Host host;
	private final MWinner app = (MWinner) RuntimeEnvironment.getApplication();

	public TradingServiceTest() throws Exception {
		host = new Host();
	}

	/** What the login screen does: the broker login, then the service started and connected. */
	private void start(String user, String more) throws Exception {
		// more appends fields in the same query-string form; every account gets password pw plus
		// user, account A plus user and 1000 cash, the basis of the cash sums below.
		BrokerServer.addAccount("user=" + user + "&password=pw" + user + "&account=A" + user + "&name=Test&cash=1000" + more);
		Map<String, String> request = new HashMap<String, String>();
		request.put("type", "login");
		request.put("user", user);
		request.put("password", "pw" + user);
		LoginResponse reply = new LoginResponse();
		// The callbacks are empty: the test notices the answer only through reply's user id, so a
		// refused login shows as a failed await after about 10 s.
		MessageSender.send(app.getServerSetting(), request, reply, new ResponseCallback() {
			public void onResponse(Object obj) {
			}

			public void onError(Exception exception) {
			}
		});
		assertTrue(host.await(() -> reply.getUserId() != null));
		LoginCredentials credentials = app.getLoginCredentials();
		credentials.setUserId(user);
		credentials.setPassword("pw" + user);
		credentials.setSessionId(reply.getSessionId());
		credentials.setAccountId(reply.getTradingAccount());
		// Cleared so that a CONNTECTED broadcast from an earlier start in the same test cannot
		// satisfy the wait below.
		shadowOf(app).clearBroadcastIntents();
		// Host.await picks this intent up; on a second start in one test it only runs startCommand
		// again on the existing service.
		app.startService(new Intent(app, TradingService.class));
		assertTrue(host.await(() -> received("EBROKER_CONNTECTED") != null));
	}

	/**
	 * Returns the last matching broadcast since the last clear, or null if there is none.
	 */
	private Intent received(String action) {
		Intent last = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			last = (TradingService.ACTION + action).equals(intent.getAction()) ? intent : last;
		}
		return last;
	}

	/** Sends the app's broadcast and waits for the service's answer. */
	private Intent request(String action, String answer, String... extras) throws Exception {
		shadowOf(app).clearBroadcastIntents();
		Intent intent = new Intent(TradingService.ACTION + action);
		// extras are name and value pairs; an odd count throws ArrayIndexOutOfBoundsException at
		// the last name.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(intent);
		assertTrue(action, host.await(() -> received(answer) != null));
		return received(answer);
	}

	@SuppressWarnings("unchecked")
	private List<OrderItem> orders() throws Exception {
		return (List<OrderItem>) request("EBROKER_ORDER_STATUS_REQUEST", "EBROKER_ORDER_STATUS_RESPONSE").getSerializableExtra("stock_list");
	}

	@Test
	public void tradingLoginWithTheBrokerSessionOrASignedPassword() throws Exception {
		start("tl1", "");
		// An account with no type_id and no pin_login is ready to trade at login, so
		// BrokerServer's login packet carries no type_id and the success broadcast has none
		// either.
		assertNull(request("EBROKER_LOGIN", "EBROKER_LOGIN_SUCCESS").getStringExtra("type_id"));
		assertEquals("tl1", host.service.get().loginPacket.getUserIds());
		request("EBROKER_LOGIN_RESUME", "EBROKER_LOGIN_SUCCESS");

		// pin_login=Y leaves the trading login unfinished; BrokerServer asks for one PIN character
		// from positions 1 to 4 and one from 5 to 8, sent as two digits.
		start("tl2", "&pin_login=Y&pin=ABCDEFGH");
		request("TOPTRADER_GETSESSION", "TOPTRADER_LOGIN_SUCCESS");
		String positions = app.getLoginCredentials().getPinPositions();
		assertEquals(2, positions.length());
		// Each digit is a 1-based position: for "28", '2' - '1' = 1 picks B and '8' - '1' = 7
		// picks H, so the token is BH.
		app.getLoginCredentials().setSessionToken("" + "ABCDEFGH".charAt(positions.charAt(0) - '1') + "ABCDEFGH".charAt(positions.charAt(1) - '1'));
		request("TOPTRADER_SECOND_PASSWORD", "TOPTRADER_LOGIN_SUCCESS");
		assertNull(app.getLoginCredentials().getPinPositions());
		// An empty order list is expected only once the PIN has logged the connection in; before
		// that BrokerServer answers trading requests with error 20.
		assertEquals(0, orders().size());

		start("tl3", "");
		// The password is changed after start, so the signature BrokerServer checks no longer
		// matches and it answers error 10.
		app.getLoginCredentials().setPassword("wrong");
		assertEquals("10", request("TOPTRADER_GETSESSION", "TOPTRADER_ERROR").getStringExtra("error_code"));
	}

	@Test
	public void secondFactorOfTheTradingLogin() throws Exception {
		start("tf1", "&type_id=2&contact=t***@mail");
		// Before EBROKER_LOGIN the connection has no account, so BrokerServer answers 11 to
		// everything except its login, session and seed requests.
		assertEquals("11", request("EBROKER_RESEND_OTP", "EBROKER_ERROR").getStringExtra("error_code"));
		// BrokerServer sends a code when it returns type_id 2, because this account's status is
		// empty rather than 0, -1 or -2.
		assertEquals("2", request("EBROKER_LOGIN", "EBROKER_LOGIN_SUCCESS").getStringExtra("type_id"));
		String first = BrokerServer.lastCode("tf1");
		app.sendBroadcast(new Intent(TradingService.ACTION + "EBROKER_RESEND_OTP"));
		// Waits on BrokerServer's stored code, which every resend replaces with a new random
		// six-digit one.
		assertTrue(host.await(() -> !first.equals(BrokerServer.lastCode("tf1"))));
		request("EBROKER_RESEND_CODE_REQUEST", "EBROKER_RESEND_CODE_RESPONSE");

		app.getLoginCredentials().setSessionToken(BrokerServer.lastCode("tf1"));
		// The right code marks trading as verified and logs in again; type_id 2 then passes
		// BrokerServer's pattern, so no type_id comes back.
		assertNull(request("EBROKER_2FA", "EBROKER_LOGIN_SUCCESS").getStringExtra("type_id"));
		String session = host.service.get().loginPacket.getSessionId();
		app.sendBroadcast(new Intent(TradingService.ACTION + "EBROKER_QUERY_LOGIN"));
		// Every BrokerServer login creates a new session, so a changed session id shows that the
		// query logged in again.
		assertTrue(host.await(() -> !session.equals(host.service.get().loginPacket.getSessionId())));
		app.getLoginCredentials().setSessionId("ended");
		// An unknown session makes the message server answer 2 before it looks at the request
		// type.
		assertEquals("2", request("EBROKER_RESEND_CODE_REQUEST", "EBROKER_ERROR").getStringExtra("error_code"));
	}

	@Test
	public void ordersArePlacedUpdatedAndCancelled() throws Exception {
		start("or1", "");
		request("EBROKER_LOGIN", "EBROKER_LOGIN_SUCCESS");
		request("EBROKER_PLACE_ORDER", "TOPTRADER_ORDER_RESPONSE", "stock_code", "00005", "side", "B", "quantity", "10", "price", "60.5");
		OrderItem order = orders().get(0);
		assertEquals("00005", order.getStockCode());
		assertEquals(10, order.getQuantity());
		assertTrue(order.isBuy());
		assertEquals("NEW", order.getStatus());

		request("EBROKER_UPDATE_ORDER", "TOPTRADER_ORDER_RESPONSE", "order_id", order.getOrderId(), "quantity", "12", "price", "61");
		// Prices are stored as "" + double, so 61 comes back as 61.0.
		assertEquals(61, orders().get(0).getPrice(), 0);
		Packet details = (Packet) request("EBROKER_ORDER_DETAILS_REQUEST", "EBROKER_ORDER_DETAILS_RESPONSE", "order_id", order.getOrderId())
				.getSerializableExtra("order_details");
		// Quantities are stored as a whole-number string, so 12 stays "12".
		assertEquals("12", details.get("quantity"));

		request("EBROKER_CANCEL_ORDER", "TOPTRADER_ORDER_RESPONSE", "order_id", order.getOrderId());
		assertEquals("CAN", orders().get(0).getStatus());
		// A cancelled order is no longer NEW, so a second cancel gets 31.
		assertEquals("31", request("EBROKER_CANCEL_ORDER", "TOPTRADER_ERROR", "order_id", order.getOrderId()).getStringExtra("error_code"));
		// 100 × 60 = 6000 is more than the 1000 available now that the only earlier buy is
		// cancelled, hence 32.
		assertEquals("32", request("EBROKER_PLACE_ORDER", "TOPTRADER_ERROR", "stock_code", "00005", "side", "B", "quantity", "100",
				"price", "60").getStringExtra("error_code"));
	}

	@Test
	public void positionsAndCash() throws Exception {
		// positions takes code:name:quantity:price, with ';' between positions.
		start("po1", "&positions=00700:Tencent:100:380");
		request("EBROKER_LOGIN", "EBROKER_LOGIN_SUCCESS");
		Packet positions = (Packet) request("EBROKER_POSITION_REQUEST", "EBROKER_POSITION_RESPONSE").getSerializableExtra("position");
		assertEquals("Tencent", positions.get("stock_name"));

		request("EBROKER_PLACE_ORDER", "TOPTRADER_ORDER_RESPONSE", "stock_code", "00700", "side", "B", "quantity", "1", "price", "300");
		Packet cash = (Packet) request("EBROKER_CASH_REQUEST", "EBROKER_CASH_RESPONSE").getSerializableExtra("cash_info");
		// 1000 cash less the 1 × 300 held by the new open buy gives 700.0.
		assertEquals("700.0", cash.get("available_cash"));
		// accountInfo is a static of EnterpriseBaseActivity, so its account id is checked to be
		// sure it belongs to po1.
		assertTrue(host.await(() -> received("TOPTRADER_CURRENCY_CASH_RESPONSE") != null && EnterpriseBaseActivity.accountInfo != null
				&& "Apo1".equals(EnterpriseBaseActivity.accountInfo.get("account"))));

		start("po2", "");
		request("EBROKER_LOGIN", "EBROKER_LOGIN_SUCCESS");
		positions = (Packet) request("EBROKER_POSITION_REQUEST", "EBROKER_POSITION_RESPONSE").getSerializableExtra("position");
		// An account without positions gets error 130 in place of rows.
		assertEquals("130", positions.getErrorCode());
	}

	@Test
	public void acknowledgeLanguageLogoutAndKeepAlive() throws Exception {
		start("ak1", "");
		request("EBROKER_LOGIN", "EBROKER_LOGIN_SUCCESS");
		app.sendBroadcast(new Intent(TradingService.ACTION + "EBROKER_CHANGE_LANGUAGE"));
		// Moves the main looper's clock on by 10 s, running whatever was posted for that span,
		// before CHECK_SESSION is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(received("CHECK_SESSION") != null);
		app.sendBroadcast(new Intent(TradingService.ACTION + "EBROKER_ACK").putExtra("flag", true));
		assertEquals(0, orders().size());
		app.sendBroadcast(new Intent(TradingService.ACTION + "EBROKER_LOGOUT"));
		// 20 is BrokerServer's answer to trading requests on a connection that is not logged in.
		assertEquals("20", request("EBROKER_ORDER_STATUS_REQUEST", "TOPTRADER_ERROR").getStringExtra("error_code"));

		start("ak2", "");
		request("EBROKER_LOGIN", "EBROKER_LOGIN_SUCCESS");
		app.sendBroadcast(new Intent(TradingService.ACTION + "EBROKER_ACK").putExtra("flag", false));
		// A false flag is expected to make the service stop itself, which its shadow records.
		assertTrue(host.await(() -> shadowOf(host.service.get()).isStoppedBySelf()));
	}
}
