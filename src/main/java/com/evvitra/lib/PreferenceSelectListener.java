/*
 * Handles a tap on a preferences tab: it shakes the tab, plays sound 0, deselects every sibling in
 * the parent row and selects the tapped tab. It then stores the tab's tag as the shared tab index,
 * which AudioOptionListener reads, and shows that tab.
 */
package com.evvitra.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

final class PreferenceSelectListener implements View.OnClickListener {

	final Preferences preferences;
	
	PreferenceSelectListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View v) {
		LinearLayout tabGroup = (LinearLayout) v.getParent();
		Animation selectEffect = AnimationUtils.loadAnimation(this.preferences.getApplicationContext(), R.anim.shake_on_touch);
		v.startAnimation(selectEffect);
		this.preferences.uiFeedback.playSound(0);

		int tabCount = tabGroup.getChildCount();

		for(int i = 0; i < tabCount; i++)
			tabGroup.getChildAt(i).setSelected(false);

		v.setSelected(true);
		this.preferences.tabIndex = (Integer) v.getTag();
		this.preferences.selectTab(this.preferences.tabIndex);
	}
}
