package com.evvitra.lib;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

// This class is for when the player selects a game type, by clicking on its header
final class GameChoiceClickListener implements View.OnClickListener{
	final SelectGame game;
	
	GameChoiceClickListener(SelectGame activity) {
		game = activity;
	}
	
	public final void onClick(View v) {
		v.startAnimation(AnimationUtils.loadAnimation(game.getApplicationContext(), R.anim.shake_on_touch));
		game.menuManager.playSound(0);
		LinearLayout parent = (LinearLayout)v.getParent();
		// Deselect every header in the row so only the tapped one stays highlighted.
		for (int i = 0; i < parent.getChildCount(); ++i)
			parent.getChildAt(i).setSelected(false);
		v.setSelected(true);
		// The header's tag must be an Integer or this cast throws.
		game.selectedNiche = (Integer)v.getTag();
		game.populateGames();
	}
}
