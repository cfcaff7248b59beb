/*
 * Every broker screen extends this class; while a screen is resumed, it listens for the two
 * trading error broadcasts and shows each one's error_message extra in a dialog.
 */
package com.valletro.enterprise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valletro.tradingapi.AccountPacket;

/** A screen of the broker module: it shows the trading server's errors while it is in front. */
public class EnterpriseBaseActivity extends Activity {

	/**
	 * Static, so every broker screen shares one account packet while the process lives.
	 */
	public static AccountPacket accountInfo;

	private final BroadcastReceiver errorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new AlertDialog.Builder(EnterpriseBaseActivity.this).setMessage(intent.getStringExtra("error_message"))
					.setPositiveButton(android.R.string.ok, null).show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("com.valletro.lukfook.action.EBROKER_ERROR");
		filter.addAction("com.valletro.lukfook.action.TOPTRADER_ERROR");
		// Registered as not exported, so only this app's broadcasts arrive; onPause unregisters
		// it, so a screen in the background shows nothing and each resume registers it exactly
		// once.
		registerReceiver(errorReceiver, filter, RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(errorReceiver);
		super.onPause();
	}
}
