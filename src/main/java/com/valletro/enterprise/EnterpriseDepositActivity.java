/*
 * Builds a form in code with amount, bank and account-number fields and a Deposit button. The
 * button sends all three fields, with the session id and a fixed HKD currency, to the message
 * server, and DepositCallback shows the outcome.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valletro.dzh.MWinner;
import com.valletro.message.MessageSender;
import com.valletro.tradingapi.Packet;

import java.util.HashMap;
import java.util.Map;

/** Tells the broker of a deposit made to its bank account. */
public class EnterpriseDepositActivity extends EnterpriseBaseActivity {

	EditText amountText;
	EditText bankText;
	EditText accountNoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		// The amount field takes digits and a decimal point.
		amountText = field(form, "Amount (HKD)");
		amountText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		bankText = field(form, "Bank");
		accountNoText = field(form, "Bank account no.");
		Button submit = new Button(this);
		submit.setText("Deposit");
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deposit();
			}
		});
		form.addView(submit);
		setContentView(form);
	}

	/**
	 * Adds an EditText with the given hint to the bottom of the form and returns it, so the caller
	 * keeps a reference to read later.
	 */
	private EditText field(LinearLayout form, String hint) {
		EditText text = new EditText(this);
		text.setHint(hint);
		form.addView(text);
		return text;
	}

	private void deposit() {
		MWinner app = (MWinner) getApplication();
		Map<String, String> request = new HashMap<String, String>();
		request.put("type", "deposit");
		// The session id is the one that LoginTask stored from the quote login's reply; if none
		// was stored, the map holds null for it.
		request.put("session", app.getLoginCredentials().getSessionId());
		// Each field is sent as typed, and an empty one as an empty string.
		request.put("amount", amountText.getText().toString());
		request.put("bank", bankText.getText().toString());
		request.put("account_no", accountNoText.getText().toString());
		request.put("currency", "HKD");
		MessageSender.send(app.getServerSetting(), request, new Packet(), new DepositCallback(this));
	}

	/**
	 * DepositCallback calls this for error replies and for transport failures.
	 */
	void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
