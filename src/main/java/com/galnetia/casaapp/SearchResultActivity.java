/*
 * Loads every agency and house record from the local database, hands the full lists to the map
 * view and a filtered list to a ListView, and lets two segment buttons swap which of the two is
 * visible. The database is read once in onCreate, and the handler is closed before any view is
 * filled, so neither view reads the database afterwards. The back button just finishes the
 * activity.
 */
package com.galnetia.casaapp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetia.casaapp.components.MapFilled;
import com.galnetia.casaapp.components.ResultAdapter;
import com.galnetia.casaapp.database.Agenzia;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.ImmobileLight;
import com.galnetia.casaapp.utils.CommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultActivity extends FragmentActivity {
	ProgressBar PRBFind;
	MapFilled mapfilled;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		//get houses|agencies from db
		DatabaseHandler db = new DatabaseHandler(this);
		ArrayList<Agenzia> agencies = db.getAllAgenzie();
		ArrayList<ImmobileLight> imms = db.getAllImmobiliLight();
		// Closing here is fine because both lists are already held as ArrayLists, and only those
		// lists are passed on.
		db.close();		
		//set font
        Typeface fontstandard = Typeface.createFromAsset(getAssets(), "fonts/PlayBold.ttf");
        TextView txtShow = (TextView)findViewById(R.id.txtShow);
        txtShow.setTypeface(fontstandard);
		//header set for smartphone
		if (!CommonFunctions.isTablet(this)) {
			TextView txtHeader = (TextView)findViewById(R.id.txtHeader);
			txtHeader.setTypeface(fontstandard); }
		//buttons font
		final Button BTNList = (Button)findViewById(R.id.BTNList);
		BTNList.setTypeface(fontstandard);
		final Button BTNMap = (Button)findViewById(R.id.BTNMap);
		BTNMap.setTypeface(fontstandard);
		Button BTNBack = (Button)findViewById(R.id.BTNBack);
        BTNBack.setTypeface(fontstandard);
        BTNBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}});        
		final RelativeLayout ViewButtons = (RelativeLayout)findViewById(R.id.ViewButtons);
		//map|list
		final MapFilled mapfilled = (MapFilled)findViewById(R.id.mapfilled);
		final ListView list = (ListView)findViewById(R.id.list);
		//listener
		BTNList.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ViewButtons.setBackgroundResource(R.drawable.pulsanti_large_sx);
				BTNList.setTextColor(Color.WHITE);
				BTNMap.setTextColor(Color.parseColor("#585861"));
				list.setVisibility(View.VISIBLE);
				mapfilled.setVisibility(View.INVISIBLE); }});
		// Mirror of the list button: the other background and color pair, with the map shown and
		// the list hidden.
		BTNMap.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				ViewButtons.setBackgroundResource(R.drawable.pulsanti_large_dx);
				BTNList.setTextColor(Color.parseColor("#585861"));
				BTNMap.setTextColor(Color.WHITE);
				list.setVisibility(View.INVISIBLE);
				mapfilled.setVisibility(View.VISIBLE); }});
		//map draw
		mapfilled.setCtx(this);
		mapfilled.setHomes(imms);
		mapfilled.setAgencies(agencies);
		//list draw: list of maps to listview
		ArrayList<HashMap<String,String>> immList = new ArrayList<HashMap<String,String>>();
		for (int i=0;i<imms.size();i++){
			ImmobileLight imm = imms.get(i);
			if (imm.getCostruction()!=1) //skip entries flagged as construction
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("foto1p", imm.getFoto1p());
		        map.put("riferimento", imm.getRiferimento());
		        map.put("tipo", imm.getTipo());
		        map.put("tipologia", imm.getTipologia());
		        map.put("vani", imm.getVani());
		        map.put("cap", imm.getCAP());
		        map.put("comune", imm.getComune());
		        map.put("indirizzo", imm.getIndirizzo());
		        map.put("costo_e", imm.getCosto_e());
		        immList.add(map); }}		
		ResultAdapter adapter = new ResultAdapter(this, immList);
		PRBFind = (ProgressBar)findViewById(R.id.PRBFind);
		adapter.setOnDownloadBeginListener(new ResultAdapter.OnDownloadBeginListener() {				
				@Override
				public void onDownloadBegin(boolean downloading) {
				}});
		adapter.setOnDownloadCompletedListener(new ResultAdapter.OnDownloadCompletedListener() {				
				@Override
				public void onDownloadCompleted(boolean completed) {
				}});
		// The adapter is set last, so the list is filled only after both download listeners are
		// attached.
		list.setAdapter(adapter);}}
