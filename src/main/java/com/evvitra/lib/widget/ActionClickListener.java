/*
 * Listener built by ActionButton.setAction; each tap resets its MoveCounter, ignoring which view
 * was clicked.
 */
package com.evvitra.lib.widget;

import android.view.View;

import com.evvitra.lib.MoveCounter;

final class ActionClickListener implements View.OnClickListener {
	final ActionButton button;
	private final MoveCounter action;

	ActionClickListener(ActionButton button, MoveCounter action) {
		this.button = button;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		this.action.reset();
	}
}
