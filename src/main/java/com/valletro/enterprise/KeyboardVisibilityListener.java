/*
 * Watches the global layout passes of a withdraw screen to judge whether the soft keyboard is
 * open, hiding the activity's bottom panel while it is and restoring it afterwards. The
 * keyboardShown flag on the activity is the shared state that makes each change act only once.
 */
package com.valletro.enterprise;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	final EnterpriseWithdrawActivity activity;
	final View view;

	KeyboardVisibilityListener(EnterpriseWithdrawActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// A large gap between the root view and the visible frame means the soft keyboard is shown
		int heightDiff = view.getRootView().getHeight() - r.height();

		// The 100 is in pixels: a root of 1920 with a visible frame of 1100 gives 820 and counts
		// as shown, while 1920 against 1860 gives 60 and counts as hidden.
		if (heightDiff > 100) {
			if (!activity.keyboardShown && activity.bottomPanel != null) {
				activity.bottomPanel.setVisibility(View.GONE);
			}
			activity.keyboardShown = true;
		} else if (activity.keyboardShown) {
			if (activity.bottomPanel != null) {
				activity.bottomPanel.setVisibility(View.VISIBLE);
			}
			activity.keyboardShown = false;
		}
	}

}
