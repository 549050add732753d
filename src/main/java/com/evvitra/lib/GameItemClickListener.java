package com.evvitra.lib;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

// This class is used when a game item is tapped in the game menu.  It starts a new game.
final class GameItemClickListener implements AdapterView.OnItemClickListener {
	final SelectGame game;
	
	GameItemClickListener(SelectGame activity) {
		game = activity;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// get name and type of game, then start it
		game.menuManager.playSound(0);
		
		RelativeLayout row = (RelativeLayout)view;
		// Row layout: child 0 is the name and child 2 holds the game type as digits; anything else
		// makes parseInt throw.
		TextView textName = (TextView)row.getChildAt(0);
		TextView textType = (TextView)row.getChildAt(2);
		int gameType = Integer.parseInt(textType.getText().toString());
		String name = textName.getText().toString();
		game.menuManager.showDialogWithText(MenuDialogManager.DIALOG_SELECT, gameType, name);
	}
}
