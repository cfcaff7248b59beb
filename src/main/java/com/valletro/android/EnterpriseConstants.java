/*
 * Holds read-only lookup data for the enterprise screens: the activity classes to launch, fixed
 * string code lists, ordered lists of string resource ids for portfolio and cash panels, three
 * number formats and a table of integer result codes. Every field is static final and is set once
 * when the class initializes, so callers read the fields directly and no call order applies. Only
 * the references are final, so a caller that writes into one of these arrays changes it for every
 * other reader.
 */
package com.valletro.android;

import com.valletro.enterprise.EnterpriseDepositActivity;
import com.valletro.enterprise.EnterpriseDisclaimerActivity;
import com.valletro.enterprise.EnterpriseFundHistoryActivity;
import com.valletro.enterprise.EnterpriseInfoActivity;
import com.valletro.enterprise.EnterpriseLoginActivity;
import com.valletro.enterprise.EnterpriseOrderStatusActivity;
import com.valletro.enterprise.EnterprisePortfolioActivity;
import com.valletro.enterprise.EnterpriseTradeActivity;
import com.valletro.enterprise.EnterpriseTradingActivity;
import com.valletro.enterprise.EnterpriseWithdrawActivity;
import com.valletro.lukfook.R;

import java.text.DecimalFormat;

public final class EnterpriseConstants {

	/**
	 * Raw Class references to the enterprise activities; they have no initializers, so each must
	 * be assigned exactly once in the static block below or the class will not compile.
	 */
	public static final Class loginActivityClass;
	public static final Class tradeActivityClass;
	public static final Class tradingActivityClass;
	public static final Class orderStatusActivityClass;
	public static final Class portfolioActivityClass;
	public static final Class depositActivityClass;
	public static final Class withdrawActivityClass;
	public static final Class fundHistoryActivityClass;
	public static final Class infoActivityClass;
	public static final Class disclaimerActivityClass;

	static {
		// Runs once, when EnterpriseConstants is first initialized, and fills the Class fields
		// from class literals.
		loginActivityClass = EnterpriseLoginActivity.class;
		tradeActivityClass = EnterpriseTradeActivity.class;
		tradingActivityClass = EnterpriseTradingActivity.class;
		orderStatusActivityClass = EnterpriseOrderStatusActivity.class;
		portfolioActivityClass = EnterprisePortfolioActivity.class;
		depositActivityClass = EnterpriseDepositActivity.class;
		withdrawActivityClass = EnterpriseWithdrawActivity.class;
		fundHistoryActivityClass = EnterpriseFundHistoryActivity.class;
		infoActivityClass = EnterpriseInfoActivity.class;
		disclaimerActivityClass = EnterpriseDisclaimerActivity.class;

	}

	/**
	 * Zero-length placeholders: each new String[0] is a separate instance, so compare them by
	 * length rather than with ==, and loops over them do nothing.
	 */
	public static final String[] emptyOrderStatusCodesFirst = new String[0];
	public static final String[] emptyOrderStatusCodesSecond = new String[0];
	public static final String[] emptyOrderStatusCodesThird = new String[0];
	public static final String[] emptyOrderStatusCodesFourth = new String[0];
	/**
	 * Codes are matched as exact strings, so case and spacing must agree with the text they are
	 * compared against.
	 */
	public static final String[] orderStatusCodesActive = { "NEW", "WA", "PEX", "Q" };
	public static final String[] orderStatusCodesIat = { "IAT" };
	public static final String[] emptyOrderStatusCodesFifth = new String[0];
	/**
	 * Labels in a fixed order, so an index into this array runs from 0 to 2.
	 */
	public static final String[] orderStatusLabels = { "Waiting", "In Market", "Partially Filled" };
	public static final String[] emptyOrderStatusLabelsFirst = new String[0];
	public static final String[] emptyOrderStatusLabelsSecond = new String[0];
	/**
	 * Thirty-two three-digit codes kept as strings. They are not grouped strictly by leading
	 * digit: 301 and 313 come first, while 321 to 323 sit much later. A search over them must
	 * therefore scan the whole array rather than stop at a change of leading digit.
	 */
	public static final String[] orderTypeCodes = { "301",
			"313",
			"101",
			"113",
			"121",
			"122",
			"123",
			"201",
			"202",
			"203",
			"213",
			"221",
			"222",
			"223",
			"321",
			"322",
			"323",
			"501",
			"513",
			"521",
			"522",
			"523",
			"601",
			"613",
			"621",
			"622",
			"623",
			"701",
			"713",
			"721",
			"722",
			"723"
	};
	public static final String[] emptyOrderTypeCodes = new String[0];
	/**
	 * Six codes whose leading digits run 3, 1, 2, 5, 6, 7, the order in which those digits first
	 * appear in orderTypeCodes. The trailing comma after the last entry is legal Java and adds no
	 * element, so the length stays 6.
	 */
	public static final String[] accountCodes = { "311",
			"111",
			"211",
			"511",
			"611",
			"711",
	};

	/**
	 * Numbers stored as text, so a match needs the exact string: "18" matches an entry here, but
	 * "018" does not.
	 */
	public static final String[] statusFilterCodes = { "0",
			"1",
			"3",
			"4",
			"5",
			"6",
			"7",
			"18",
			"19"
	};
	public static final String[] emptyStatusFilterCodesFirst = new String[0];
	public static final String[] emptyStatusFilterCodesSecond = new String[0];
	public static final String[] transactionTypeCodes = { "PF", "QE", "RE", "TX" };
	public static final String[] pendingTypeCodes = { "PA", "PS" };
	public static final String[] emptyPendingTypeCodes = new String[0];
	public static final String[] portfolioTypeCodes = { "REG", "PFL", "PND", "PTA", "PTC", "PTR" };
	public static final String[] emptyPortfolioTypeCodesFirst = new String[0];
	public static final String[] emptyPortfolioTypeCodesSecond = new String[0];

	/**
	 * Each entry is an int constant from R, so these arrays hold resource ids, in the order
	 * listed. The text is only obtained by resolving an id through the app's resources.
	 */
	public static final int[] enterprisePortfolioFieldIds = {
	R.string.enterprise_portfolio_client_account,
			R.string.enterprise_portfolio_net_cash_balance,
			R.string.enterprise_portfolio_loan_limit,
			R.string.enterprise_portfolio_cash_market_value,
			R.string.enterprise_portfolio_marginable_value,
			R.string.enterprise_portfolio_o_s_buy,
			R.string.enterprise_portfolio_available_loan
	};

	/**
	 * Starts with the same two ids as enterprisePortfolioFieldIds and then adds the
	 * total-available-cash id, so the shared entries resolve to the same strings in both lists.
	 */
	public static final int[] enterpriseCashFieldIds = {
	R.string.enterprise_portfolio_client_account,
			R.string.enterprise_portfolio_net_cash_balance,
			R.string.enterprise_portfolio_total_available_cash
	};

	public static final int[] enterpriseAccountFieldIds = {
	R.string.enterprise_portfolio_client_account,
			R.string.enterprise_portfolio_currency,
			R.string.enterprise_portfolio_buying_power
	};

	public static final int[] enterpriseMarginFieldIds = {
	R.string.enterprise_portfolio_buying_power,
			R.string.enterprise_portfolio_nav,
			R.string.enterprise_portfolio_margin_call,
			R.string.enterprise_portfolio_period,
			R.string.enterprise_portfolio_cash_balance,
			R.string.enterprise_portfolio_transaction_amount,
			R.string.enterprise_portfolio_lockup_amt,
			R.string.enterprise_portfolio_credit_limit,
			R.string.enterprise_portfolio_marginable_value_sp,
			R.string.enterprise_portfolio_scty_market_value
	};

	public static final int[] enterpriseCashDetailFieldIds = {
	R.string.enterprise_portfolio_currency_unit,
			R.string.enterprise_portfolio_currency_cash_balance,
			R.string.enterprise_portfolio_unsettle,
			R.string.enterprise_portfolio_today_inout,
			R.string.enterprise_portfolio_withdrawal,
			R.string.enterprise_portfolio_cash,
			R.string.enterprise_portfolio_unpresented,
			R.string.enterprise_portfolio_rate,
			R.string.enterprise_portfolio_cash_base_currency
	};

	public static final int[] afePortfolioFieldIds = {
	R.string.afe_portfolio_client_ac,
			R.string.afe_portfolio_available_cash_balance,
			R.string.afe_portfolio_buying_power,
			R.string.afe_portfolio_cny_buying_power,
			R.string.afe_portfolio_credit_limit,
			R.string.afe_portfolio_available_market_value,
			R.string.afe_portfolio_margin_value,
			R.string.afe_portfolio_accrued_interest
	};

	public static final int[] afeCashFieldIds = {
	R.string.afe_portfolio_currency,
			R.string.afe_portfolio_cash_balance,
			R.string.afe_portfolio_cash_on_hold,
			R.string.afe_portfolio_unsettled_cash,
			R.string.afe_portfolio_accrued_interest,
			R.string.afe_portfolio_buy_and_sold_consideration,
			R.string.afe_portfolio_available_cash_balance,
			R.string.afe_portfolio_exchange_rate
	};

	public static final int[] iasiaPortfolioFieldIds = {
	R.string.iasia_portfolio_purchasing_power,
			R.string.iasia_portfolio_total_property_value,
			R.string.iasia_portfolio_cash_on_hold,
			R.string.iasia_portfolio_cash_balance,
			R.string.iasia_portfolio_loan_value,
			R.string.iasia_portfolio_max_withdrawal_amt,
			R.string.iasia_portfolio_margin_value,
			R.string.iasia_portfolio_today_b_s,
			R.string.iasia_portfolio_total_market_value,
			R.string.iasia_portfolio_t_1_bs,
			R.string.iasia_portfolio_cash_ledger,
			R.string.iasia_portfolio_credit_limit
	};

	/**
	 * The first entry reuses the enterprise client-account id rather than a two_go_trade one, so
	 * changing that resource changes this list too.
	 */
	public static final int[] twoGoTradePortfolioFieldIds = {
	R.string.enterprise_portfolio_client_account,
			R.string.two_go_trade_portfolio_buying_power,
			R.string.two_go_trade_portfolio_cash_balance,
			R.string.two_go_trade_portfolio_free_cash_t0,
			R.string.two_go_trade_portfolio_cash_t1,
			R.string.two_go_trade_portfolio_cash_t2,
			R.string.two_go_trade_portfolio_total_hold_fund,
			R.string.two_go_trade_portfolio_securities_value,
			R.string.two_go_trade_portfolio_lock_up_cash,
			R.string.two_go_trade_portfolio_total_equities,
			R.string.two_go_trade_portfolio_max_loan,
			R.string.two_go_trade_portfolio_accepted_sec_value,
			R.string.two_go_trade_portfolio_margin_limit,
			R.string.two_go_trade_portfolio_margin_call
	};

	/**
	 * Repeats, in the same order, the last three ids of twoGoTradePortfolioFieldIds.
	 */
	public static final int[] twoGoTradeMarginFieldIds = {
	R.string.two_go_trade_portfolio_accepted_sec_value,
			R.string.two_go_trade_portfolio_margin_limit,
			R.string.two_go_trade_portfolio_margin_call
	};

	public static final int[] emptyPortfolioFieldIdsFirst = new int[0];
	public static final int[] emptyPortfolioFieldIdsSecond = new int[0];
	public static final int[] emptyPortfolioFieldIdsThird = new int[0];

	public static final String[] emptyStringCodes = new String[0];

	/**
	 * Groups digits by threes and rounds half-even by default, so format(1234.5) gives "1,234"
	 * while format(1235.5) gives "1,236".
	 */
	public static final DecimalFormat integerFormat = new DecimalFormat("###,###");
	/**
	 * The 0 before the point forces a leading digit and .00 forces two decimals, so 0.5 prints as
	 * "0.50" and 1234.5 as "1,234.50".
	 */
	public static final DecimalFormat twoDecimalFormat = new DecimalFormat("###,##0.00");
	/**
	 * Same layout with three decimals, so 0.1234 prints as "0.123" and 2.5 as "2.500".
	 * DecimalFormat is not synchronized, so these shared static instances need outside locking if
	 * more than one thread formats with them.
	 */
	public static final DecimalFormat threeDecimalFormat = new DecimalFormat("###,##0.000");

	/**
	 * Positive, zero and negative codes in no sorted order, so Arrays.binarySearch gives wrong
	 * answers on this array and finding a code takes a linear scan. Any index into this array only
	 * holds for this exact ordering.
	 */
	public static final int[] resultCodes = { 100,
			123,
			-10001,
			10000,
			-20000,
			-30000,
			-40000,
			7,
			-50002,
			-50001,
			-50003,
			-50004,
			-60001,
			-60002,
			-60003,
			-60004,
			-70000,
			-80001,
			-80002,
			-80003,
			-80004,
			-80005,
			-90001,
			-90002,
			-90003,
			-100001,
			-100002,
			-110001,
			-110002,
			-110003,
			-110004,
			-110005,
			-110006,
			-110007,
			-110008,
			-110009,
			-110010,
			-110011,
			-110012,
			-110013,
			-110015,
			-110016,
			-110017,
			42,
			43,
			-120000,
			-140000,
			-160000,
			-170001,
			-170002,
			-170003,
			-180001,
			-190000,
			-200000,
			-210002,
			-220001,
			999113,
			999114,
			-5,
			57,
			58,
			0,
			10,
			11,
			12,
			13,
			14,
			20,
			30,
			40,
			41,
			50,
			51,
			52,
			130,
			131,
			132
	};
}
