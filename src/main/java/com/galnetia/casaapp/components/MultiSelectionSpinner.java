package com.galnetia.casaapp.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.galnetia.casaapp.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Spinner that lets several items be chosen at once: a click opens a multi-choice dialog over the
 * items, and the closed spinner shows the chosen ones joined by commas (woodMultipleAdapter).
 */
public class MultiSelectionSpinner extends Spinner {
	
	String[] _items = null;
	boolean[] mSelection = null;
	woodMultipleAdapter simple_adapter;
	
	public MultiSelectionSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		simple_adapter = new woodMultipleAdapter(context, R.layout.spinner_item);
		// The adapter only swaps its single row in getView; with notifications off that swap does
		// not trigger another layout pass. Changes made here are announced by refresh().
		simple_adapter.setNotifyOnChange(false);
		// Seeded with the (empty) joined string, so getSelectedItem() is not null before the
		// first draw.
		simple_adapter.add("");
		setAdapter(simple_adapter);
	}
	
	/**
	 * Opens the multi-choice dialog instead of the spinner's own list; each tick or untick
	 * updates the selection and the row at once.
	 */
	@Override
	public boolean performClick() {
		if (_items != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMultiChoiceItems(_items, mSelection, new DialogInterface.OnMultiChoiceClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					// which is the index into both _items and mSelection.
					mSelection[which] = isChecked;
					refresh();
				}
			});
			builder.setPositiveButton(android.R.string.ok, null);
			builder.show();
		}
		// Returns true even with no items, so a click before setItems does nothing.
		return true;
	}
	
	/**
	 * Sets the items; nothing is selected afterwards.
	 */
	public void setItems(String[] items) {
		_items = items;
		// items must not be null; a fresh array clears every earlier tick.
		mSelection = new boolean[_items.length];
		simple_adapter.setItems(_items);
		simple_adapter.setSelection(mSelection);
		refresh();
	}
	
	/**
	 * Adds the item at index (its position in the items array) to the selection; items already
	 * selected stay selected.
	 */
	public void setSelectionUnique(int index) {
		// index must lie within the items given to setItems; before that mSelection is null and
		// this throws.
		mSelection[index] = true;
		refresh();
	}
	
	/**
	 * The selected items, in the order of the items array.
	 */
	public List<String> getSelectedStrings() {
		LinkedList<String> selection = new LinkedList<String>();
		// Needs setItems first, as _items is null until then.
		for (int i = 0; i < _items.length; ++i) {
			if (mSelection[i]) {
				selection.add(_items[i]);
			}
		}
		return selection;
	}
	
	/**
	 * Puts the joined string of the selected items in the adapter's only row and redraws.
	 */
	private void refresh() {
		StringBuilder sb = new StringBuilder();
		for (String item : getSelectedStrings()) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(item);
		}
		// With notifications off, clear and add do not notify each time; the swap is announced
		// once below.
		simple_adapter.clear();
		simple_adapter.add(sb.toString());
		// notifyDataSetChanged turns notifications back on, so they are switched off again.
		simple_adapter.notifyDataSetChanged();
		simple_adapter.setNotifyOnChange(false);
	}
}
