/*
 * Receives a picked color and stores it as the gradient's primary color when the first color
 * button is the selected one, and as the secondary color otherwise, then saves and redraws the
 * gradient grid so its previews show the color.
 */
package com.evvitra.lib;

import android.widget.GridView;
import com.evvitra.lib.background.ColorListener;

final class GradientSelectListener implements ColorListener {

	final Preferences preferences;
	
	GradientSelectListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final void onColorSelected(int color) {
		if(preferences.selectedColorId == R.id.color_select_button0) {
			preferences.backgroundSettings.setPrimaryColor(color);
		} else {
			preferences.backgroundSettings.setSecondaryColor(color);
		}
		preferences.backgroundSettings.save();

		GridView gradientarea = preferences.findViewById(R.id.GradientChooser);
		gradientarea.invalidateViews();
	}
}
