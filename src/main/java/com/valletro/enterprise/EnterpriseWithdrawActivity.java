/*
 * Builds the withdraw form in code: an amount field takes all the spare height above a notice
 * panel. The form goes to KeyboardVisibilityListener, which runs on each global layout of the
 * form's view tree.
 */
package com.valletro.enterprise;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The withdraw form: its bottom panel hides while the soft keyboard shows. */
public class EnterpriseWithdrawActivity extends EnterpriseBaseActivity {

	boolean keyboardShown;
	TextView bottomPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		EditText amount = new EditText(this);
		amount.setHint("Amount (HKD)");
		amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Height 0 with weight 1 makes the field fill whatever space the panel leaves.
		form.addView(amount, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		bottomPanel = new TextView(this);
		bottomPanel.setText("Withdrawals are paid to the bank account on record.");
		form.addView(bottomPanel);
		setContentView(form);
		form.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, form));
	}
}
