/*
 * Background task that refreshes the stored agency list from the remote service and then opens a
 * detail screen for one property. doInBackground posts fixed form values to the agency endpoint
 * and builds the agency list through XMLParser and DatabaseHandler. onPostExecute replaces the
 * agency table with that list, copies the Immobile fields into the given Intent and starts it.
 * setActivity, setIntent and setImmobile must all be called before execute, because doInBackground
 * needs the activity and onPostExecute uses all three.
 */
package com.galnetia.casaapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galnetia.casaapp.database.Agenzia;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Immobile;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlacesNImm extends AsyncTask<Context,Integer,Void> {
	
	/**
	 * Filled by doInBackground and read in onPostExecute; AsyncTask finishes the first before it
	 * runs the second.
	 */
	ArrayList<Agenzia> agencies ;
	Activity activity;
	private static final String SOAP_PLACE = "http://www.housing-service.example/Service.asmx/GET_AGENZIE";
	Intent intent;
	Immobile immobile;
    public void setImmobile(Immobile imm)
	{
    	immobile = imm;
	}
    
	public void setIntent(Intent intent)
	{
		this.intent = intent ;
	}
	public void setActivity(Activity activity)
	{
		this.activity = activity;
		
	}
	@Override
	protected Void doInBackground(Context... params) {
		
		// Form fields sent by POST: a fixed iddvm value and empty credentials. The capacity of 10
		// is only the list's initial size.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
		
		nameValuePairs.add(new BasicNameValuePair("iddvm", "2362"));
		nameValuePairs.add(new BasicNameValuePair("utente", ""));
		nameValuePairs.add(new BasicNameValuePair("password", ""));

		XMLParser parser = new XMLParser();
		// Runs on the background thread. The agency list below is then built by
		// DatabaseHandler.getAgencyFromXML from the same activity, not from any value captured
		// from this call.
		parser.getXmlFromUrlinPost(SOAP_PLACE,nameValuePairs,activity);
		
		agencies = DatabaseHandler.getAgencyFromXML(activity);
		
		return null;
	}
	
	/**
	 * Runs on the UI thread after doInBackground has finished. The agency table is emptied and
	 * then refilled from agencies, so old rows are dropped before the new ones are written.
	 */
	@Override
	protected void onPostExecute(Void result) {
		
		DatabaseHandler db = new DatabaseHandler(activity);
		db.emptyAgenzie();
		
		for(int i=0;i<agencies.size();i++)
	      {   
	     	db.addAgenzia(agencies.get(i));
	      }
		// id is fixed at 0, the four p_ flags at '0' and fromSearch at true. Every other extra
		// copies one Immobile field under its own key.
		intent.putExtra("id", 0);
		intent.putExtra("riferimento", this.immobile.getRiferimento());
		intent.putExtra("tipo", this.immobile.getTipo());
		intent.putExtra("tipologia", this.immobile.getTipologia());
		intent.putExtra("piano", this.immobile.getPiano());
		intent.putExtra("vani", this.immobile.getVani());
		intent.putExtra("facciata", this.immobile.getFacciata());
		intent.putExtra("condo_L", this.immobile.getCondo_L());
		intent.putExtra("costo_e", this.immobile.getCosto_e());
		intent.putExtra("costo_mia_valutazione", this.immobile.getCostoMiaValutazione());
		intent.putExtra("descri_promo", this.immobile.getDescri_promo());
		intent.putExtra("nome_agente", this.immobile.getNome_agente());
		intent.putExtra("id_agente", this.immobile.getId_agente());
		intent.putExtra("telefono", this.immobile.getTelefono());
		intent.putExtra("mail_agente", this.immobile.getMail_agente());
		intent.putExtra("id_agenzia", this.immobile.getId_agenzia());
		db.getAllAgenzie();
		// Looks up the agency by the property's agency ID in the refreshed table. When the lookup
		// returns null, the nomeAgenzia and telefonoAgenzia extras are left out.
		Agenzia ag = db.getAgenzia(this.immobile.getId_agenzia());
		if(ag!=null)
			intent.putExtra("nomeAgenzia", ag.getNome());
		if(ag!=null)
		    intent.putExtra("telefonoAgenzia", ag.getTelefono());

		intent.putExtra("indirizzo", this.immobile.getIndirizzo());
		intent.putExtra("latitudine", this.immobile.getLatitudine());
		intent.putExtra("longitudine", this.immobile.getLongitudine());
		intent.putExtra("foto1", this.immobile.getFoto1());
		intent.putExtra("foto2", this.immobile.getFoto2());
		intent.putExtra("foto3", this.immobile.getFoto3());
		intent.putExtra("foto4", this.immobile.getFoto4());
		intent.putExtra("foto5", this.immobile.getFoto5());
		intent.putExtra("foto6", this.immobile.getFoto6());
		intent.putExtra("foto7", this.immobile.getFoto7());
		intent.putExtra("foto8", this.immobile.getFoto8());
		intent.putExtra("foto9", this.immobile.getFoto9());
		intent.putExtra("foto10", this.immobile.getFoto10());
		intent.putExtra("foto1p", this.immobile.getFoto1p());
		intent.putExtra("foto2p", this.immobile.getFoto2p());
		intent.putExtra("foto3p", this.immobile.getFoto3p());
		intent.putExtra("foto4p", this.immobile.getFoto4p());
		intent.putExtra("foto5p", this.immobile.getFoto5p());
		intent.putExtra("foto6p", this.immobile.getFoto6p());
		intent.putExtra("foto7p", this.immobile.getFoto7p());
		intent.putExtra("foto8p", this.immobile.getFoto8p());
		intent.putExtra("foto9p", this.immobile.getFoto9p());
		intent.putExtra("foto10p", this.immobile.getFoto10p());
		intent.putExtra("balconi", this.immobile.getBalconi());
		intent.putExtra("terrazzi", this.immobile.getTerrazzi());
		intent.putExtra("giardino", this.immobile.getGiardino());
		intent.putExtra("s_giardino_p", this.immobile.getS_giardino_p());
		intent.putExtra("s_patio", this.immobile.getS_patio());
		intent.putExtra("s_portico", this.immobile.getS_portico());
		intent.putExtra("cantina", this.immobile.getCantina());
		intent.putExtra("autobox", this.immobile.getAutobox());
		intent.putExtra("p_posto_a", this.immobile.getP_posto_a());
		intent.putExtra("p_soffitta", this.immobile.getP_soffitta());
		intent.putExtra("p_mansarda", this.immobile.getP_mansarda());
		intent.putExtra("p_locale_t", this.immobile.getP_locale_t());
		intent.putExtra("p_posto_moto", this.immobile.getP_posto_moto());
		intent.putExtra("p_cap", this.immobile.getCap());
		intent.putExtra("p_comune", this.immobile.getComune());
		intent.putExtra("p_circoscrizione", this.immobile.getCircoscrizione());
		intent.putExtra("p_votazione", "0");
		intent.putExtra("p_Show", "0");
		intent.putExtra("p_Mail", "0");
		intent.putExtra("p_Calendar", "0");
		intent.putExtra("fromSearch", true);
		// The database is closed before the screen starts; every value has already been copied
		// into intent.
		db.close();
		activity.startActivity(intent);
	}
}
