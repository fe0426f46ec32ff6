/*
 * Shows a multi-choice spinner as a single closed row that joins the chosen items with commas.
 * Callers supply labels with setItems and a matching boolean array with setSelection; each getView
 * call replaces the adapter's contents with that joined string and draws it in spinner_item with
 * the PlayBold font.
 */
package com.galnetia.casaapp.components;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnetia.casaapp.R;

public class woodMultipleAdapter extends ArrayAdapter<String>{
	String[] _items = null;
	boolean[] mSelection = null;
	Context ctx = null;
	public woodMultipleAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		ctx = context;
	}
		
	public void setItems(String[] items){
		_items = items;
	}
	
	public void setSelection(boolean[] selection){
		mSelection = selection;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Clearing then adding keeps the adapter at exactly one entry, the current summary.
		clear();
		String Result = buildSelectedItemString();
		add(Result);
		return getCustomView(position, convertView, parent,Result);
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent, String Result) {
    	LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_item, parent, false);
        TextView label = (TextView)row.findViewById(R.id.textSpinner);
        Typeface fontstandard = Typeface.createFromAsset(ctx.getAssets(), "fonts/PlayBold.ttf");
        label.setTypeface(fontstandard);
        label.setText(Result);
        return row;
    }
	private String buildSelectedItemString() {
		StringBuilder sb = new StringBuilder();
		boolean foundOne = false;
		// With no selection set the result is an empty string; otherwise _items must be set and
		// mSelection must be at least as long.
		if (mSelection!=null){
		for (int i = 0; i < _items.length; ++i) {
			// For items {A, B, C} and selection {true, false, true} the separator goes only before
			// later hits, giving "A, C".
			if (mSelection[i]) {
				if (foundOne) {
					sb.append(", ");
				}
				foundOne = true;
				sb.append(_items[i]);
			}
		}
		}
		return sb.toString();
	}
	
	
}
