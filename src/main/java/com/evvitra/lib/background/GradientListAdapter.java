package com.evvitra.lib.background;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Lists every GradientType, each shown as a GradientView preview that is
 * marked when it is the currently selected gradient.
 */
public final class GradientListAdapter implements ListAdapter {
	private final Context context;
	private ArrayList observers = null;
	private BackgroundSettings settings;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 */
	public GradientListAdapter(Context context) {
		this.context = context;
	}

	public final void setSettings(BackgroundSettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final int getCount() {
		return GradientType.values().length;
	}

	@Override
	public final Object getItem(int position) {
		return GradientType.values()[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final GradientView view;
		// Only one view type is declared, so any recycled convertView is a GradientView. setSettings
		// must be called before the list draws, because settings is read here without a null check.
		view = (convertView == null) ? new GradientView(context) : (GradientView) convertView;

		// This marks the row of the chosen gradient; no row is marked while the background is
		// not a gradient.
		view.setGradient(settings.getPrimaryColor(), settings.getSecondaryColor(), GradientType.values()[position],
				GradientType.values()[position] == settings.getGradient());
		return view;
	}

	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	@Override
	public final boolean hasStableIds() {
		// The id is the position, and positions never change because the enum order is fixed.
		return true;
	}

	@Override
	public final boolean isEmpty() {
		// The count is the number of GradientType constants, which is five, so the list is never
		// empty.
		return false;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		if (this.observers == null) {
			this.observers = new ArrayList();
		}
		this.observers.add(observer);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		int index;

		// Unregistering when nothing was registered, or passing an unknown observer, does nothing.
		if (this.observers == null) {
			return;
		}

		index = this.observers.indexOf(observer);
		if (index < 0 || index >= this.observers.size()) {
			return;
		}
		this.observers.remove(index);
	}
}
