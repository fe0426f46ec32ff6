/*
 * Stand-in for Google's SupportMapFragment (Maps Android API, on no reachable registry): a
 * support-library Fragment whose GoogleMap is ready at once, shown as a plain light view that lists
 * the map's markers as clickable labels.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	/**
	 * This never returns null here, even before the view exists, unlike the real fragment.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		ScrollView scroll = new ScrollView(inflater.getContext());
		LinearLayout labels = new LinearLayout(inflater.getContext());
		labels.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(labels);
		view.addView(scroll);
		map.setView(view, labels);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map.setView(null, null);
	}
}
