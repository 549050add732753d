/*
 * Image button hidden until setAction gives it a MoveCounter; it then shows the image whose
 * resource id is the counter's count, and tapping resets that counter through ActionClickListener.
 */
package com.evvitra.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.evvitra.lib.MoveCounter;

public class ActionButton extends ImageButton {
	public ActionButton(Context context) {
		super(context);
		// INVISIBLE keeps the button's layout space until an action is set.
		this.setVisibility(INVISIBLE);
	}

	public ActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVisibility(INVISIBLE);
	}

	public ActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setVisibility(INVISIBLE);
	}

	public void setAction(MoveCounter action) {
		// A null action hides the button and drops its listener, so it no longer resets the old
		// counter.
		if (action == null) {
			this.setVisibility(INVISIBLE);
			this.setOnClickListener(null);
			return;
		}
		this.setVisibility(VISIBLE);
		this.setImageResource(action.getCount());
		this.setOnClickListener(new ActionClickListener(this, action));
	}
}
