package com.evvitra.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.evvitra.lib.MoveCounter;

public class ActionButton extends ImageButton {
	public ActionButton(Context context) {
		super(context);
		// 4 is INVISIBLE, so the button keeps its layout space until an action is set.
		this.setVisibility(4);
	}

	public ActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVisibility(4);
	}

	public ActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setVisibility(4);
	}

	public void setAction(MoveCounter action) {
		// A null action hides the button and drops its click handler.
		if (action == null) {
			this.setVisibility(4);
			this.setOnClickListener(null);
			return;
		}
		this.setVisibility(0);
		// getCount() is used directly as the drawable resource id.
		this.setImageResource(action.getCount());
		this.setOnClickListener(new ActionClickListener(this, action));
	}
}
