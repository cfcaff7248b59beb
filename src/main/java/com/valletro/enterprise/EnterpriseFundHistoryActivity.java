/*
 * Shows the account's fund history in a list. onCreate sends the fundhistory request with the
 * session id at once, and FundHistoryCallback receives the reply, reporting errors through
 * showErrorMessage and handleRequestException.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valletro.android.model.FundHistoryItem;
import com.valletro.dzh.MWinner;
import com.valletro.message.FundHistoryResponse;
import com.valletro.message.MessageSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The account's deposits and withdrawals. */
public class EnterpriseFundHistoryActivity extends EnterpriseBaseActivity {

	/**
	 * The adapter wraps this very list, so items added to it appear once the adapter is told the
	 * data changed; each row's text is FundHistoryItem.toString.
	 */
	final ArrayList<FundHistoryItem> items = new ArrayList<FundHistoryItem>();
	ArrayAdapter<FundHistoryItem> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<FundHistoryItem>(this, android.R.layout.simple_list_item_1, items);
		list.setAdapter(adapter);
		setContentView(list);
		MWinner app = (MWinner) getApplication();
		Map<String, String> request = new HashMap<String, String>();
		request.put("type", "fundhistory");
		request.put("session", app.getLoginCredentials().getSessionId());
		MessageSender.send(app.getServerSetting(), request, new FundHistoryResponse(), new FundHistoryCallback(this));
	}

	void showErrorMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Adds the exception's message after the unreachable-server text, so a null message shows as
	 * "null".
	 */
	void handleRequestException(Exception exception) {
		showErrorMessage("The broker's server cannot be reached: " + exception.getMessage());
	}
}
