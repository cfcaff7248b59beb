/*
 * Checks two screens: deposits made through EnterpriseDepositActivity must come back in
 * EnterpriseFundHistoryActivity from BrokerServer, and EnterpriseWithdrawActivity's bottom panel
 * must hide when the window is laid out taller than its visible frame and show again when the
 * heights match. Alerts are matched by their message through shows, with Host.await pumping the
 * app until one appears.
 */
package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.valletro.dzh.MWinner;
import com.valletro.lukfook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.BrokerServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Only the latest AlertDialog counts, and only while it is showing; a null message becomes
	 * "null" and matches nothing.
	 */
	private static boolean shows(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && message.equals(String.valueOf(Shadows.shadowOf(dialog).getMessage()));
	}

	@Test
	public void depositsShowInTheFundHistory() throws Exception {
		Host host = new Host();
		// The session id is set straight into the credentials, so the deposit screen reaches
		// BrokerServer without any login screen running.
		BrokerServer.addAccount("user=fh1&password=pwfh1&account=Afh1&cash=0");
		((MWinner) RuntimeEnvironment.getApplication()).getLoginCredentials().setSessionId(BrokerServer.session("fh1"));
		EnterpriseDepositActivity deposit = Robolectric.buildActivity(EnterpriseDepositActivity.class).setup().get();
		String success = deposit.getString(R.string.enterprise_trading_deposit_success_message);
		// BrokerServer rejects 0 with error 3, whose message the alert is expected to show, and
		// stores accepted amounts as "" + double, so 1500 comes back as 1500.0 and 250.5
		// unchanged.
		for (String amount : new String[] { "1500", "250.5", "0" }) {
			deposit.amountText.setText(amount);
			deposit.bankText.setText("HSBC");
			deposit.accountNoText.setText("123-456-789");
			((ViewGroup) deposit.amountText.getParent()).getChildAt(3).performClick();
			assertTrue(host.await(() -> shows("0".equals(amount) ? "The amount must be more than zero." : success)));
			// Dismissed so the next amount's wait cannot pass on the previous alert, which would
			// still be showing the same success text.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}

		EnterpriseFundHistoryActivity history = Robolectric.buildActivity(EnterpriseFundHistoryActivity.class).setup().get();
		// Two rows, because the zero deposit never reached the account's list.
		assertTrue(host.await(() -> history.adapter.getCount() == 2));
		assertEquals("1500.0", history.items.get(0).getAmount());
		assertEquals("250.5", history.items.get(1).getAmount());
	}

	@Test
	public void withdrawPanelHidesWhileTheKeyboardShows() {
		EnterpriseWithdrawActivity withdraw = Robolectric.buildActivity(EnterpriseWithdrawActivity.class).setup().get();
		View decor = withdraw.getWindow().getDecorView();
		Rect frame = new Rect();
		decor.getWindowVisibleDisplayFrame(frame);
		// The decor is laid out 400 px taller than the visible display frame, and the global
		// layout dispatch runs the activity's listeners, which are expected to hide the panel.
		decor.layout(0, 0, frame.width(), frame.height() + 400);
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.GONE, withdraw.bottomPanel.getVisibility());
		decor.layout(0, 0, frame.width(), frame.height());
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.VISIBLE, withdraw.bottomPanel.getVisibility());
	}
}
