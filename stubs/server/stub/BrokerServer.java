// Stand-in for the broker's servers, on this machine: the message server (HTTP, one query string a
// request and a reply line) and the trading server (TCP, one line a request or reply), over one set of
// accounts from stubs/accounts.txt and from addAccount. It prints each one-time code that it "sends".
package stub;

import com.sun.net.httpserver.HttpServer;
import com.valletro.android.PasswordCipher;
import com.valletro.android.SecurityUtil;
import com.valletro.tradingapi.Packet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BrokerServer {

	public static final int MESSAGE_PORT = 18601;
	public static final int TRADING_PORT = 18602;

	static final class Account {
		final Map<String, String> info;
		String password;
		boolean mustChange;
		String code;
		String pinAsked;
		boolean brokerOk;
		boolean tradingOk;
		final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> deposits = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> positions = new ArrayList<Map<String, String>>();

		Account(Map<String, String> info) {
			this.info = info;
			password = info.get("password");
			mustChange = "A".equals(info.get("auth"));
			for (String position : get("positions").split(";")) {
				String[] part = position.split(":");
				if (part.length == 4) {
					positions.add(row("stock_code", part[0], "stock_name", part[1], "quantity", part[2], "price", part[3]));
				}
			}
		}

		String get(String name) {
			String value = info.get(name);
			return value == null ? "" : value;
		}

		double cash() {
			double cash = Double.parseDouble(get("cash").isEmpty() ? "0" : get("cash"));
			for (Map<String, String> deposit : deposits) {
				cash += Double.parseDouble(deposit.get("amount"));
			}
			return cash;
		}

		double onHold() {
			double hold = 0;
			for (Map<String, String> order : orders) {
				if ("NEW".equals(order.get("status")) && "B".equals(order.get("side"))) {
					hold += Integer.parseInt(order.get("quantity")) * Double.parseDouble(order.get("price"));
				}
			}
			return hold;
		}
	}

	static final Object LOCK = new Object();
	static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	static final Map<String, Account> sessions = new ConcurrentHashMap<String, Account>();
	static final SecureRandom random = new SecureRandom();
	static int orderIds = 1000;
	private static boolean started;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in broker server: messages on 127.0.0.1:" + MESSAGE_PORT + ", trading on 127.0.0.1:" + TRADING_PORT);
		Thread.currentThread().join();
	}

	/** Starts both servers once, with the accounts of stubs/accounts.txt. */
	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get("stubs/accounts.txt"))) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				addAccount(line);
			}
		}
		InetAddress local = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(local, MESSAGE_PORT), 0);
		http.createContext("/", exchange -> {
			Map<String, String> request = Packet.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body;
			try {
				body = (message(request).encode() + "\n").getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				body = (error("99", "Bad request: " + e).encode() + "\n").getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.setExecutor(Executors.newCachedThreadPool(daemon()));
		http.start();
		final ServerSocket trading = new ServerSocket(TRADING_PORT, 50, local);
		daemon().newThread(() -> {
			try {
				while (true) {
					final Socket socket = trading.accept();
					daemon().newThread(() -> new Connection().serve(socket)).start();
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
		started = true;
	}

	private static java.util.concurrent.ThreadFactory daemon() {
		return runnable -> {
			Thread thread = new Thread(runnable);
			thread.setDaemon(true);
			return thread;
		};
	}

	/** Adds an account given as a line of the accounts file. */
	public static void addAccount(String line) {
		Account account = new Account(Packet.parse(line));
		accounts.put(account.get("user"), account);
	}

	/** The one-time code last sent to the user, as a test reads it off the SMS or mail gateway. */
	public static String lastCode(String user) {
		return accounts.get(user).code;
	}

	/** A session of the user's, as a test's own login would give. */
	public static String session(String user) {
		return newSession(accounts.get(user));
	}

	static Map<String, String> row(String... fields) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			row.put(fields[i], fields[i + 1]);
		}
		return row;
	}

	static Packet error(String code, String message) {
		return new Packet().set("error_code", code).set("error_message", message);
	}

	static String newSession(Account account) {
		String session = hex(8);
		sessions.put(session, account);
		return session;
	}

	static String hex(int bytes) {
		byte[] data = new byte[bytes];
		random.nextBytes(data);
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02x", b & 0xff));
		}
		return text.toString();
	}

	static void sendCode(Account account, String how) {
		account.code = String.format("%06d", random.nextInt(1000000));
		System.out.println("[stand-in gateway] " + how + " to " + account.get("user") + ": your one-time password is " + account.code);
	}

	/** A request of the message server. */
	static Packet message(Map<String, String> request) throws InterruptedException {
		String type = request.get("type");
		Account account = accounts.get(String.valueOf(request.get("user")));
		Account session = request.get("session") == null ? null : sessions.get(request.get("session"));
		synchronized (LOCK) {
			if ("login".equals(type)) {
				if (account == null || !account.password.equals(request.get("password"))) {
					return error("1", "Invalid user ID or password.");
				}
				String auth = account.mustChange ? "A" : account.get("auth");
				Packet reply = new Packet().set("user_id", account.get("user")).set("password", account.password)
						.set("client_id", account.get("account")).set("trading_account", account.get("account"))
						.set("auth_type", auth).set("registration_required", account.get("reg"))
						.set("registration_expiry_date", account.get("expiry"));
				account.brokerOk = !"ESTP".contains(auth) || auth.isEmpty();
				account.tradingOk = !account.get("type_id").matches("-1|[235]") && !"Y".equals(account.get("pin_login"));
				if ("P".equals(auth)) {
					int first = random.nextInt(4);
					int last = 1 + random.nextInt(4);
					reply.set("otp_positions", "F" + (first + 1) + "L" + last);
					String pin = account.get("pin");
					account.pinAsked = "" + pin.charAt(first) + pin.charAt(8 - last);
				} else if (!account.brokerOk) {
					sendCode(account, "E".equals(auth) ? "Mail" : "S".equals(auth) ? "SMS" : "Software token");
				} else if (!"Y".equals(account.get("reg"))) {
					// Nothing stands before the trading login: the app starts it with this session
					reply.set("session_id", newSession(account));
				}
				return reply;
			}
			if ("13".equals(type)) {
				Map<String, String> param = Packet.parse(request.get("param"));
				account = accounts.get(String.valueOf(param.get("user")));
				if (account == null || !SecurityUtil.encrypt(account.password).equals(param.get("password"))) {
					return error("1", "Invalid user ID or password.");
				}
				// The trading login's second step may still be under way: wait for it
				long end = System.currentTimeMillis() + 120000;
				while (!account.tradingOk && System.currentTimeMillis() < end) {
					LOCK.wait(1000);
				}
				if ("Y".equals(account.get("reg")) && account.get("expiry").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
					return error("54", "The software token registration has expired.");
				}
				if (!account.brokerOk || !account.tradingOk) {
					return error("52", "The login's second step is not complete.");
				}
				return new Packet().set("session_id", newSession(account));
			}
			if (account != null && ("otp".equals(type) || "resend".equals(type))) {
				sendCode(account, "SMS and mail");
				return new Packet().set("login_token", hex(8));
			}
			if (account != null && "verify".equals(type)) {
				String given = request.containsKey("pin") ? request.get("pin") : request.get("code");
				String expected = request.containsKey("pin") ? account.pinAsked : account.code;
				if (expected == null || !expected.equals(given)) {
					return error("51", "The one-time password or PIN is not right.");
				}
				account.brokerOk = true;
				return new Packet().set("user_id", account.get("user"));
			}
			if (session == null) {
				return error("2", "The session has ended. Please log in again.");
			}
			if ("resendcode".equals(type)) {
				// Register the software token, or send its activation code again
				if ("-1".equals(session.get("type_id"))) {
					session.info.put("type_id", "5");
					session.info.put("status", "0");
				} else {
					session.info.put("status", "1");
				}
				sendCode(session, "Software token activation");
				return new Packet();
			}
			if ("fundhistory".equals(type)) {
				Packet reply = new Packet();
				for (Map<String, String> deposit : session.deposits) {
					reply.addRow(deposit);
				}
				return reply;
			}
			if ("deposit".equals(type)) {
				double amount = Double.parseDouble(request.get("amount"));
				if (!(amount > 0)) {
					return error("3", "The amount must be more than zero.");
				}
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				session.deposits.add(row("date", now.substring(0, 10), "date_time", now, "status", "Completed", "bank",
						request.get("bank"), "currency", request.get("currency"), "amount", "" + amount, "account_no",
						request.get("account_no"), "remark", "", "type", "Deposit", "reference", "D" + hex(4)));
				return new Packet();
			}
			return error("99", "Unknown request: " + type);
		}
	}

	/** One connection to the trading server, logged in to one account at most. */
	static final class Connection {
		Account account;
		boolean loggedIn;
		String session;
		String seed;
		String sign;
		String language = "en";

		void serve(Socket socket) {
			try (Socket s = socket) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
				for (String line; (line = in.readLine()) != null;) {
					Map<String, String> request = Packet.parse(line);
					Packet reply;
					synchronized (LOCK) {
						reply = handle(request.get("type"), request);
					}
					out.println(reply.set("id", request.get("id")).set("kind", kind(request.get("type"))).encode());
				}
			} catch (IOException e) {
				// the app went away
			}
		}

		static String kind(String type) {
			switch (type) {
			case "512": case "520": case "522": case "524": case "528": return "LoginPacket";
			case "514": return "SessionPacket";
			case "516": return "PasswordSeedPacket";
			case "600": return "OrderPacket";
			case "602": case "604": return "OrderAckPacket";
			case "610": return "OrderStatusPacket";
			case "612": return "OrderDetailsPacket";
			case "620": return "PositionPacket";
			case "630": return "CashPacket";
			case "632": return "CurrencyCashPacket";
			case "634": return "AccountPacket";
			default: return "Packet";
			}
		}

		Packet login(Account a) {
			account = a;
			Packet reply = new Packet().set("session_id", newSession(a)).set("user_ids", a.get("user"))
					.set("display_name", a.get("name")).set("client_id", a.get("account"))
					.set("token_data", Base64.getEncoder().encodeToString(hex(8).getBytes(StandardCharsets.UTF_8)));
			loggedIn = a.tradingOk;
			if (!a.tradingOk && "Y".equals(a.get("pin_login"))) {
				int first = random.nextInt(4);
				int second = 4 + random.nextInt(4);
				a.pinAsked = "" + a.get("pin").charAt(first) + a.get("pin").charAt(second);
				reply.set("pin_positions", "" + (first + 1) + (second + 1));
			} else if (!a.tradingOk || !a.get("type_id").matches("|-1|[235]")) {
				reply.set("type_id", a.get("type_id")).set("status", a.get("status")).set("message", a.get("contact"));
			}
			return reply;
		}

		Packet verified(Account a) {
			a.tradingOk = true;
			LOCK.notifyAll();
			return login(a);
		}

		Packet handle(String type, Map<String, String> f) {
			Account a = account;
			if ("512".equals(type)) {
				a = sessions.get(String.valueOf(f.get("54")));
				if (a == null) {
					return error("11", "The session is not valid.");
				}
				if (a.mustChange) {
					return error("72", "Your password must be changed before you log in.");
				}
				Packet reply = login(a);
				if (!loggedIn && a.get("type_id").matches("[235]") && !a.get("status").matches("0|-1|-2")) {
					sendCode(a, "2".equals(a.get("type_id")) ? "Mail" : "3".equals(a.get("type_id")) ? "SMS" : "Software token");
				}
				return reply;
			}
			if ("514".equals(type)) {
				session = hex(8);
				return new Packet().set("session_id", session);
			}
			if ("516".equals(type)) {
				a = sessions.get(String.valueOf(f.get("54")));
				if (a == null && session != null && session.equals(f.get("54"))) {
					for (Account each : accounts.values()) {
						a = each.get("account").equals(f.get("0")) ? each : a;
					}
				}
				if (a == null) {
					return error("11", "The session is not valid.");
				}
				account = a;
				seed = hex(8);
				sign = hex(8);
				return new Packet().set("seed", seed).set("sign_content", sign);
			}
			if (a == null) {
				return error("11", "The session is not valid.");
			}
			boolean signed = seed != null && PasswordCipher.encrypt(a.password, sign, seed).equals(f.get("55"));
			switch (type) {
			case "524":
				if (!signed || !a.get("user").equals(f.get("54"))) {
					return error("10", "Invalid user ID or password.");
				}
				return a.mustChange ? error("72", "Your password must be changed before you log in.") : login(a);
			case "500":
				if (!signed) {
					return error("10", "The old password is not right.");
				}
				if (f.get("56") == null || f.get("56").isEmpty()) {
					return error("12", "The new password is empty.");
				}
				a.password = f.get("56");
				a.mustChange = false;
				return new Packet();
			case "520":
				return a.code != null && a.code.equals(f.get("56")) ? verified(a) : error("51", "The one-time password is not right.");
			case "522":
				return login(a);
			case "526":
				sendCode(a, "Resent");
				return new Packet();
			case "528":
				return a.pinAsked != null && a.pinAsked.equals(f.get("56")) ? verified(a) : error("53", "The PIN characters are not right.");
			}
			if (!loggedIn) {
				return error("20", "Please log in first.");
			}
			return trade(a, type, f);
		}

		Packet trade(Account a, String type, Map<String, String> f) {
			Map<String, String> order = null;
			for (Map<String, String> each : a.orders) {
				order = each.get("order_id").equals(f.get("1")) ? each : order;
			}
			switch (type) {
			case "600":
				int quantity = Integer.parseInt(f.get("4"));
				double price = Double.parseDouble(f.get("5"));
				if (quantity <= 0 || !(price > 0) || !("B".equals(f.get("3")) || "S".equals(f.get("3")))) {
					return error("30", "The order is not valid.");
				}
				if ("B".equals(f.get("3")) && quantity * price > a.cash() - a.onHold()) {
					return error("32", "Not enough cash.");
				}
				String name = f.get("2");
				for (Map<String, String> position : a.positions) {
					name = position.get("stock_code").equals(f.get("2")) ? position.get("stock_name") : name;
				}
				order = row("order_id", "" + (++orderIds), "stock_code", f.get("2"), "stock_name", name, "side", f.get("3"),
						"quantity", "" + quantity, "price", "" + price, "filled_quantity", "0", "status", "NEW",
						"order_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				a.orders.add(order);
				return new Packet().set("order_id", order.get("order_id"));
			case "602":
			case "604":
				if (order == null || !"NEW".equals(order.get("status"))) {
					return error("31", "There is no such open order.");
				}
				if ("604".equals(type)) {
					order.put("status", "CAN");
				} else {
					order.put("quantity", "" + Integer.parseInt(f.get("4")));
					order.put("price", "" + Double.parseDouble(f.get("5")));
				}
				return new Packet().set("order_id", order.get("order_id"));
			case "610":
				Packet status = new Packet();
				for (Map<String, String> each : a.orders) {
					status.addRow(each);
				}
				return status;
			case "612":
				if (order == null) {
					return error("31", "There is no such order.");
				}
				Packet details = new Packet();
				for (Map.Entry<String, String> field : order.entrySet()) {
					details.set(field.getKey(), field.getValue());
				}
				return details;
			case "620":
				Packet positions = a.positions.isEmpty() ? error("130", "No position.") : new Packet();
				for (Map<String, String> position : a.positions) {
					positions.addRow(position);
				}
				return positions;
			case "630":
				return new Packet().set("account", a.get("account")).set("currency", "HKD").set("cash_balance", "" + a.cash())
						.set("os_buy", "" + a.onHold()).set("available_cash", "" + (a.cash() - a.onHold()));
			case "632":
				Packet currencies = new Packet();
				currencies.addRow(row("currency", "HKD", "cash_balance", "" + a.cash(), "available_cash", "" + (a.cash() - a.onHold())));
				return currencies;
			case "634":
				return new Packet().set("account", a.get("account")).set("name", a.get("name")).set("currency", "HKD")
						.set("buying_power", "" + (a.cash() - a.onHold()));
			case "640":
				loggedIn = "Y".equals(f.get("56"));
				return new Packet();
			case "642":
				language = f.get("57");
				return new Packet();
			case "644":
				loggedIn = false;
				return new Packet();
			case "650":
				return new Packet();
			}
			return error("99", "Unknown request: " + type);
		}
	}
}
