/*
 * Runs a settings screen with a side menu of tabs whose right-hand panel, options_side_menu2, is
 * cleared and rebuilt each time selectTab runs. Tabs 0 to 3 are option lists (auto-move,
 * orientation, click sound, music), tab 4 picks a background and tab 5 picks a card back. The
 * field tabIndex tells populateOptions, getOptionLabelIds, saveAudioSelection, playAudioSample and
 * onButtonCheckBoxClick which tab they act on. Choices are written straight to the default
 * SharedPreferences. An AdMob banner is loaded in onCreate, rebuilt on orientation change, and
 * paused, resumed and destroyed with the activity.
 */
package com.evvitra.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evvitra.lib.background.BackgroundSettings;
import com.evvitra.lib.background.BuiltinBackgroundAdapter;
import com.evvitra.lib.background.ColorPickerDialog;
import com.evvitra.lib.background.GradientListAdapter;

public class Preferences extends PreferenceActivity {

	SharedPreferences prefs;
	MenuDialogManager uiFeedback;
	private LinearLayout sideMenu;
	private GamePreferences settings;

	/**
	 * Tab titles. onCreate loads them from pref_names, and populateOptions falls back to
	 * popular_id_array only if the field is still null. The title shown in the panel is
	 * prefNames[tabIndex].
	 */
	private String[] prefNames;
	BackgroundSettings backgroundSettings;
	private GradientListAdapter gradientAdapter;

	/**
	 * Tab the panel handlers act on: 0 auto-move, 1 screen orientation, 2 click sound, 3 music, 4
	 * backgrounds.
	 */
	int tabIndex = 0;

	/**
	 * View id of the gradient color button that last opened the color picker, set in
	 * onButtonColorSelect.
	 */
	int selectedColorId = 0;
	/**
	 * When true, playAudioSample restarts background music after the preview delay.
	 */
	boolean resumeMusicAfterPreview = true;

	private Resources resources;

	/**
	 * Clears the panel and rebuilds it for tabs 0 to 3: a header titled prefNames[tabIndex], one
	 * checkbox row per label from getOptionLabelIds, and on the music tab a scrolling list of
	 * tracks. The row matching the current stored setting is pre-checked.
	 */
	private void populateOptions() {
		LinearLayout optionsSideMenu = findViewById(R.id.options_side_menu2);
		optionsSideMenu.removeAllViews();
		LayoutInflater inflater = this.getLayoutInflater();
		View viewHeader =  inflater.inflate(R.layout.options_include_header, null);
		optionsSideMenu.addView(viewHeader);

		LinearLayout parentView = optionsSideMenu.findViewById(R.id.options_parent_view);

		if (prefNames == null)
			prefNames = resources.getStringArray(R.array.popular_id_array);
		TextView tv = findViewById(R.id.options_title);
		tv.setText(prefNames[tabIndex]);
		uiFeedback.applyFont(tv);

		int[] labels = getOptionLabelIds();
		// Stays -1 when no row should be checked. For example, tab 2 with click sound off has one
		// row meaning on, so nothing is checked.
		int selectedOption = -1;
		switch(tabIndex){
		case 0:
			if (settings.getAutoMoveMode() == AutoMoveMode.ALWAYS)
				selectedOption = 0;
			else if (settings.getAutoMoveMode() == AutoMoveMode.FLING)
				selectedOption = 1;
			else if (settings.getAutoMoveMode() == AutoMoveMode.NEVER)
				selectedOption = 2;
			break;
		case 1:
			if (settings.getScreenOrientation() == ScreenOrientation.BOTH)
				selectedOption = 0;
			else if (settings.getScreenOrientation() == ScreenOrientation.LANDSCAPE)
				selectedOption = 1;
			else if (settings.getScreenOrientation() == ScreenOrientation.PORTRAIT)
				selectedOption = 2;
			break;
		case 2:
			if (settings.isClickSound())
				selectedOption = 0;
			break;
		case 3:
			if (settings.isPlayMusic())
				selectedOption = 0;
			break;
		}

		// Rows are tagged 0 to labels.length-1, which is what onButtonCheckBoxClick later uses
		// with findViewWithTag to clear them.
		for (int i = 0; i < labels.length; i++) {
			View v = inflater.inflate(R.layout.options_include_checkbox, null);
			v.setTag(i);
			TextView button = v.findViewById(R.id.button_text);
			uiFeedback.applyFont(button);
			button.setText(labels[i]);
			if (i == selectedOption){
				CheckBox cb = v.findViewById(R.id.option_checkbox_box);
				cb.setChecked(true);
			}
			parentView.addView(v);
		}

		View.OnClickListener audioPlayListener = new AudioOptionListener(this);
		View.OnClickListener clickListener = new AudioPreviewListener(this);

		// Stored index of the chosen sound or track; the row with this index gets the selected
		// look below.
		int currentSelection = 0;
		switch(tabIndex){
		case 2:
			currentSelection = prefs.getInt("soundAudio", 0);
			break;
		case 3:
			currentSelection = prefs.getInt("musicAudio", 0);
			break;
		}

		LinearLayout scrollContainer;
		switch(tabIndex){
		// Only the music tab gets the scrolling track list; the other tabs end after their
		// checkbox rows.
		case 3:
			viewHeader =  inflater.inflate(R.layout.options_include_header_with_scroll, null);
			parentView.addView(viewHeader);
			scrollContainer = viewHeader.findViewById(R.id.options_parent_view);

			String[] scrollLabels = null;
			switch(tabIndex){
			case 3:
				scrollLabels = resources.getStringArray(R.array.music_names_array);
				break;
			default:
				scrollLabels = null;
				break;
			}
			for (int i = 0; i < scrollLabels.length; i++) {
				View v = inflater.inflate(R.layout.options_include_audio_select, null);
				RelativeLayout row = v.findViewById(R.id.option_audio_select);
				if (currentSelection == i)
					highlightAudioSelection(row);
				ImageView buttonPlay = v.findViewById(R.id.rnd_button_play);
				// The play icon and its row carry the same index but use different listeners:
				// AudioPreviewListener for the icon, AudioOptionListener for the row.
				buttonPlay.setTag(i);
				buttonPlay.setOnClickListener(clickListener);
				row.setTag(i);
				row.setOnClickListener(audioPlayListener);
				TextView textview = row.findViewById(R.id.button_text);
				if (tabIndex == 3){
					// Labels are numbered from 1, so track index 0 shows as "1. " followed by its
					// upper-cased name.
					textview.setText((i+1) + ". " + scrollLabels[i].toUpperCase());
				}else{
					textview.setText(resources.getString(R.string.click_sound) + " 0" + (i+1));
				}
				if (textview != null){
					uiFeedback.applyFont(textview);
				}
				scrollContainer.addView(v);
			}

			break;
		}

	}

	/**
	 * Marks one audio row as chosen: sets its selected state, reapplies the font and swaps the
	 * right-hand icon to icn_v. resetAudioButtons undoes this for every row with icn_x.
	 */
	void highlightAudioSelection(View row) {
		row.setSelected(true);
		TextView textview = row.findViewById(R.id.button_text);
		uiFeedback.applyFont(textview);
		ImageView icon = row.findViewById(R.id.audioIconRight);
		icon.setBackgroundDrawable(resources.getDrawable(R.drawable.icn_v));
	}

	/**
	 * Stores the tapped row index under soundAudio on tab 2 or musicAudio on tab 3, committing at
	 * once; any other tab writes nothing.
	 */
	void saveAudioSelection(int index) {
		SharedPreferences.Editor editor = prefs.edit();
		switch(tabIndex){
		case 2:
			editor.putInt("soundAudio", index).commit();
			break;
		case 3:
			editor.putInt("musicAudio", index).commit();
			break;
		}
	}

	/**
	 * Plays a preview of the tapped sound or music track and stops it after a delay.
	 * Music tracks are addressed with an offset of 100.
	 */
	void playAudioSample(View v) {
		// The tag is the row index set in populateOptions. Music row 2 is played as index 102 with
		// a 4000 ms wait, while a tab-2 sound keeps its index and waits 1500 ms.
		int index = (Integer)v.getTag();
		int delay = 1500;
		switch(tabIndex){
		case 2:
			uiFeedback.playSound(index);
			break;
		case 3:
			index += 100;
			uiFeedback.playSound(index);
			delay = 4000;
			break;
		}
		// Thread.sleep blocks the calling thread for the whole delay before music restarts; an
		// interrupt only ends the wait early.
		if (resumeMusicAfterPreview) {
			try {
				Thread.sleep(delay);
			} catch (Exception e) {}
			uiFeedback.playMusic();
		}
	}

	/**
	 * Shows one background pane by index: 0 the nine-patch list, 1 the built-in grid, 2 the
	 * gradient grid. Any other value leaves all three hidden. Each shown pane gets a freshly built
	 * BackgroundSettings.
	 */
	private void showBackgroundChooser(int chooser){
		GridView buildinChooser = findViewById(R.id.BuildinChooser);
		ScrollView customInChooser = findViewById(R.id.CustomInChooser);
		RelativeLayout gradientChooser = findViewById(R.id.GradientPage);

		// All three panes are hidden first so exactly one is shown afterwards.
		buildinChooser.setVisibility(View.INVISIBLE);
		customInChooser.setVisibility(View.INVISIBLE);
		gradientChooser.setVisibility(View.INVISIBLE);

		switch(chooser){
		case 0:
			customInChooser.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			backgroundSettings = new BackgroundSettings(this);

			LinearLayout parentSV = findViewById(R.id.ScrollParent);

			// Clearing first keeps repeated calls from stacking duplicate rows.
			if (parentSV.getChildCount() > 0)
				parentSV.removeAllViews();

			// Inflating with parentSV as root attaches each row to it, so child i lines up with
			// BUILTIN_DRAWABLES[i] in the next loop.
			for (int i = 0; i < BackgroundSettings.BUILTIN_DRAWABLES.length; i++){
				inflater.inflate(R.layout.inc_draw9_bg, parentSV);
			}

			LinearLayout menuWindow = findViewById(R.id.options_side_menu2);
			// Row width is the menu width less eight big paddings, and height is 30% of that
			// width. Example: an 800 px menu with 20 px padding gives rows 640 px wide and 192 px
			// high.
			int width = (int) (menuWindow.getWidth() - resources.getDimension(R.dimen.big_padding)*8);
			PatchBackgroundListener patchListener = new PatchBackgroundListener(this);
			for (int i = 0; i < parentSV.getChildCount(); i++){
				View view = parentSV.getChildAt(i);
				view.setTag(i);
				Drawable d = resources.getDrawable(BackgroundSettings.BUILTIN_DRAWABLES[i]);
				view.setBackgroundDrawable(d);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.width = width;
				lp.height = (int) (width*0.3);
				view.setLayoutParams(lp);
				view.setOnClickListener(patchListener);
			}
			break;
		case 1:
			buildinChooser.setVisibility(View.VISIBLE);
			backgroundSettings = new BackgroundSettings(this);
			GridView gridview = findViewById(R.id.BuildinChooser);
			gridview.setAdapter(new BuiltinBackgroundAdapter(this, BackgroundSettings.BUILTIN_BACKGROUNDS, backgroundSettings));
			// Scrolls the grid so the stored background is in view.
			gridview.setSelection(backgroundSettings.getSelectedBackground());
			gridview.setOnItemClickListener(new ChooserItemListener(this));
			break;
		case 2:
			gradientChooser.setVisibility(View.VISIBLE);
			backgroundSettings = new BackgroundSettings(this);
			GridView colorView = findViewById(R.id.GradientChooser);
			colorView.setAdapter(gradientAdapter);
			if (backgroundSettings.getGradient() != null)
				colorView.setSelection(backgroundSettings.getGradient().index);
			RelativeLayout colorSelect = findViewById(R.id.GradientColors);
			uiFeedback.applyFont(colorSelect.getChildAt(1));
			uiFeedback.applyFont(colorSelect.getChildAt(2));
			gradientAdapter = new GradientListAdapter(this);
			gradientAdapter.setSettings(backgroundSettings);
			colorView.setAdapter(gradientAdapter);
			if (backgroundSettings.getGradient() != null)
				colorView.setSelection(backgroundSettings.getGradient().index);

			colorView.setOnItemClickListener(new GradientChooserListener(this));
			break;
		}
	}

	/**
	 * Returns the label string ids for the checkbox rows of tabs 0 to 3, or null for any other
	 * tab. Their order is the row tag order, which onButtonCheckBoxClick uses to index the stored
	 * value arrays.
	 */
	private int[] getOptionLabelIds() {
		int[] automove = new int[] {R.string.automove_always, R.string.automove_afterfling, R.string.automove_never};
		int[] screenorient = new int[] {R.string.screenorient_auto, R.string.screenorient_landscape, R.string.screenorient_portrait};
		int[] sounds = new int[] {R.string.play_sounds};
		int[] music = new int[] {R.string.play_bg_music};

		int[] labels = null;
		switch(tabIndex){
		case 0: labels = automove;
		break;
		case 1: labels = screenorient;
		break;
		case 2: labels = sounds;
		break;
		case 3: labels = music;
		break;
		}
		return labels;
	}

	/* method which refresh add bar*/
	private void refreshAdBanner(){

		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}

		// The replacement banner keeps the old one's parent, layout params and id. It therefore
		// takes the old banner's place, and later findViewById(R.id.adView) calls still find it.
		// The previous field instance is destroyed first.
		AdView currentADView = findViewById(R.id.adView);
		RelativeLayout parentView = (RelativeLayout)currentADView.getParent();
		ViewGroup.LayoutParams  layoutParams = currentADView.getLayoutParams();
		parentView.removeView(currentADView);
		AdView view = new AdView(this);
		view.setAdSize(AdSize.g);
		view.setAdUnitId(getString(R.string.admob_banner));
		view.setId(R.id.adView);
		parentView.addView(view, layoutParams);
		adView = view;
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("C4AEE0C577C36393B94720508C3DEB8B")
		.build();

		// Start loading the ad.
		view.loadAd(adRequest);
	}

	private AdView adView;

	/**
	 * For cases 0 to 3 it calls populateOptions, which reads the field tabIndex rather than this
	 * parameter. Case 4 sets the field and opens the background panes with the custom pane first.
	 * Case 5 lists eight card backs. Any other value does nothing.
	 */
	public final void selectTab(int tabIndex){
		switch (tabIndex) {
		case 0:
		case 1:
		case 2:
		case 3:
			populateOptions();
			break;
		case 4:
			LinearLayout optionsMenu = findViewById(R.id.options_side_menu2);
			optionsMenu.removeAllViews();
			LayoutInflater inflater = this.getLayoutInflater();

			View view = inflater.inflate(R.layout.options_background, null);
			optionsMenu.addView(view);
			this.tabIndex = 4;

			LinearLayout bottomlayout = optionsMenu.findViewById(R.id.tab_menu);
			// The bottom buttons are tagged by position, and onTabClick passes that tag to
			// showBackgroundChooser, so their order must match the pane numbering 0, 1, 2.
			for (int i = 0; i < bottomlayout.getChildCount(); i++){
				Button button = (Button)bottomlayout.getChildAt(i);
				uiFeedback.applyFont(button);
				button.setTag(i);
				if (i == 0)
					button.setSelected(true);
			}

			showBackgroundChooser(0);
			break;
		case 5://Cardback
			int[] cardBacks = new int[]{
					R.drawable.detailed_card_back,
					R.drawable.detailed_card_back_1,
					R.drawable.detailed_card_back_2,
					R.drawable.detailed_card_back_3,
					R.drawable.detailed_card_back_4,
					R.drawable.detailed_card_back_5,
					R.drawable.detailed_card_back_6,
					R.drawable.detailed_card_back_7};
			LayoutInflater inflr = (LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout optionsSideMenu = findViewById(R.id.options_side_menu2);
			optionsSideMenu.removeAllViews();
			View viewHeader =  inflr.inflate(R.layout.options_include_header, null);
			optionsSideMenu.addView(viewHeader);
			LinearLayout parentView = optionsSideMenu.findViewById(R.id.options_parent_view);
			TextView tv = findViewById(R.id.options_title);
			tv.setText(resources.getString(R.string.backcard_select));
			uiFeedback.applyFont(tv);
			BackCardListener backCardListener = new BackCardListener(this);
			View parentViewBackCard =  inflr.inflate(R.layout.options_backcards, null);
			parentView.addView(parentViewBackCard);

			LinearLayout cardBackList = parentView.findViewById(R.id.carBackList);
			// Tags 0–7 follow the order of cardBacks.
			for (int i = 0; i < cardBacks.length; i++){
				View v = inflr.inflate(R.layout.options_include_cardback, null);
				v.setTag(i);
				ImageView img = v.findViewById(R.id.cardBackImg);
				img.setBackgroundDrawable(resources.getDrawable(cardBacks[i]));
				v.setOnClickListener(backCardListener);
				cardBackList.addView(v);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Input is locked once the activity starts finishing; onCreate unlocks it.
		uiFeedback.setInputLocked(true);
	}

	/**
	 * Handles a tap on an option checkbox row: it unchecks every row, checks the right one and
	 * stores the result. For the music tab it also refreshes the music button.
	 */
	public void onButtonCheckBoxClick(View v) {

		Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_on_touch_small);
		v.startAnimation(shakeAnimation);

		int selectedOptionIndex = -1;

		// Clear all buttons
		View buttonContainer = (View) v.getParent();
		// Each row is found by the Integer tag populateOptions gave it, so the container must hold
		// rows tagged 0 to labels.length-1.
		int[] labels = getOptionLabelIds();
		for (int i = 0; i < labels.length; i++) {
			View button = buttonContainer.findViewWithTag(i);
			CheckBox cb = button.findViewById(R.id.option_checkbox_box);
			cb.setChecked(false);
		}

		// Select our active option
		CheckBox cb = v.findViewById(R.id.option_checkbox_box);
		switch(tabIndex) {
		case 0:
		case 1:
			selectedOptionIndex = (Integer)v.getTag();
			cb.setChecked(true);
			break;
		// Tabs 2 and 3 are toggles: the new state is the opposite of the stored one, so tapping a
		// box that reads on turns it off.
		case 2:
			if (!settings.isClickSound()) {
				selectedOptionIndex = 0;
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			break;
		case 3:
			if (!settings.isPlayMusic()) {
				selectedOptionIndex = 0;
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			break;
		}

		SharedPreferences.Editor editor = prefs.edit();
		String[] values = null;
		switch(tabIndex) {

		case 0:
			values = resources.getStringArray(R.array.auto_move_values);
			// Example: tapping the second auto-move row (tag 1) stores auto_move_values[1] under
			// autoMove.
			if (selectedOptionIndex != -1)
				editor.putString("autoMove", values[selectedOptionIndex]);
			break;

		case 1:
			values = resources.getStringArray(R.array.screen_rotate_values);
			if (selectedOptionIndex != -1)
				editor.putString("screenOrient", values[selectedOptionIndex]);
			break;

		case 2:
		case 3:
			// selectedOptionIndex is 0 only when the toggle turned the option on, so -1 stores
			// false.
			boolean enabled = selectedOptionIndex == 0;
			switch(tabIndex) {
			case 2:
				editor.putBoolean("clickSound", enabled);
				break;
			case 3:
				editor.putBoolean("playMusic", enabled);
				break;
			}
			break;
		}
		editor.commit();
		// The music tab's box applies the stored choice at once, as the music switch does.
		if (tabIndex == 3)
			uiFeedback.updateMusicButton();
	}

	/**
	 * Hands the click to uiFeedback with code 2 and closes the screen only when that call returns
	 * true.
	 */
	public void onButtonClick(View v) {
		if (uiFeedback.onButtonClick(v, 2)) {
			super.onBackPressed();
		}
	}

	/**
	 * Color Select button was clicked
	 */
	public void onButtonColorSelect(View v) {
		// Sound 0 and a small shake acknowledge the tap, and the button id is recorded before the
		// picker opens.
		uiFeedback.playSound(0);
		Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_on_touch_small);
		v.startAnimation(shakeAnimation);
		selectedColorId = v.getId();
		ColorPickerDialog.show(this, new GradientSelectListener(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only landscape and portrait rebuild the banner; other orientation values leave it as it
		// is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			refreshAdBanner();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			refreshAdBanner();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);

		// The layout's banner gets its unit id and first request here; refreshAdBanner later swaps
		// it for a new instance.
		adView = findViewById(R.id.adView);
		adView.setAdUnitId(getString(R.string.admob_banner));

		AdView currentADView = findViewById(R.id.adView);

		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("C4AEE0C577C36393B94720508C3DEB8B")
		.build();

		// Start loading the ad.
		currentADView.loadAd(adRequest);

		// These fields must be set before selectTab, because populateOptions reads prefs,
		// uiFeedback, settings and resources.
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		uiFeedback = new MenuDialogManager(this, 2);
		settings = new GamePreferences(getApplicationContext());
		resources = this.getResources();
		tabIndex = 0;
		prefNames = resources.getStringArray(R.array.pref_names);
		selectTab(tabIndex);
		View.OnClickListener buttonListener = new PreferenceSelectListener(this);
		LayoutInflater inflater = (LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Button button;
		sideMenu = findViewById(R.id.options_side_menu);

		// Adds one side-menu button per tab title, tagged with its index; the first starts
		// selected to match tab 0.
		for (int i = 0; i < prefNames.length; i++) {
			button = (Button)inflater.inflate(R.layout.niche_select_button, null);
			button.setText(prefNames[i]);
			uiFeedback.applyFont(button);
			if (i == 0) {
				button.setSelected(true);
				tabIndex = i;
			}
			button.setTag(i);
			button.setOnClickListener(buttonListener);
			sideMenu.addView(button);
		}

		sideMenu.setOnClickListener(buttonListener);
		uiFeedback.setInputLocked(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The skip flag set here is cleared in onWindowFocusChanged when focus returns, which also
		// refreshes the music button.
		uiFeedback.setSkipMusicUpdate(true);
		uiFeedback.stopMusic();

		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		uiFeedback.updateMusicButton();
		// Each resume returns to tab 0 and highlights only the first side-menu button, whatever
		// tab was open before.
		tabIndex = 0;
		selectTab(tabIndex);
		populateOptions();
		for (int i = 0; i < sideMenu.getChildCount(); i++)
			sideMenu.getChildAt(i).setSelected(i == 0);

		// Resume any paused resources.
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * Handles the background tab bar: plays sound 0, shakes the button and deselects all siblings.
	 * It then shows the pane numbered by the button's tag and marks that button selected.
	 */
	public void onTabClick(View v) {
		uiFeedback.playSound(0);
		LinearLayout buttonContainer = (LinearLayout) v.getParent();
		Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_on_touch);
		v.startAnimation(shakeAnimation);

		for (int i = 0; i < buttonContainer.getChildCount(); i++) {
			View button = buttonContainer.getChildAt(i);
			button.setSelected(false);
		}
		int tag = (Integer)v.getTag();
		showBackgroundChooser(tag);
		v.setSelected(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			uiFeedback.setSkipMusicUpdate(false);
			uiFeedback.updateMusicButton();
		}
	}

	/**
	 * Walks up from the tapped view to the list holding every track row, and resets each row to
	 * unselected with the icn_x icon. Each child of that list must be a LinearLayout holding an
	 * option_audio_select row.
	 */
	public void resetAudioButtons(View v) {
		LinearLayout parent = (LinearLayout) v.getParent();
		LinearLayout parentParent = (LinearLayout) parent.getParent();
		for (int i = 0; i < parentParent.getChildCount(); i++){
			LinearLayout childView = (LinearLayout) parentParent.getChildAt(i);
			RelativeLayout row = childView.findViewById(R.id.option_audio_select);

			row.setSelected(false);
			ImageView icon = row.findViewById(R.id.audioIconRight);
			icon.setBackgroundDrawable(resources.getDrawable(R.drawable.icn_x));
		}

	}
}
