/*
 * Adapts a string array for a spinner, drawing the closed selection with the spinner_item layout
 * and each drop-down row with spinner_list_item, both labels set in the PlayBold font from the
 * app's assets. getView and getDropDownView only forward to the two custom builders, which inflate
 * a new row, look up the textSpinner label and copy in the string at the given position.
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

public class woodAdapter  extends ArrayAdapter<String>{
	Context ctx = null;
	String[] objs;
	 
    /**
     * Leaves objs null, so rows built by this adapter keep whatever text the layout gives the
     * label.
     */
    public woodAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        ctx = context;
		
    }
    
    public woodAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        objs = objects;
        ctx = context;
		
    }
 
  
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomDropDownView(position, convertView, parent);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    
    public View getCustomView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with false takes layout parameters from the spinner without attaching the
        // row, since the spinner attaches the returned view itself.
        View row = inflater.inflate(R.layout.spinner_item, parent, false);
        TextView label = (TextView)row.findViewById(R.id.textSpinner);
        Typeface fontstandard = Typeface.createFromAsset(ctx.getAssets(), "fonts/PlayBold.ttf");
        label.setTypeface(fontstandard);
        if (objs!=null){
        	label.setText(objs[position]);
        }
        return row;
    }
    
    public View getCustomDropDownView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_list_item, parent, false);
        TextView label = (TextView)row.findViewById(R.id.textSpinner);
        Typeface fontstandard = Typeface.createFromAsset(ctx.getAssets(), "fonts/PlayBold.ttf");
        label.setTypeface(fontstandard);
        if (objs!=null){
        	label.setText(objs[position]);
        }
        // Each drop-down row repaints the list container with the wooden background.
        parent.setBackgroundResource(R.drawable.woodenbackground);
        return row;
    }
   
}
