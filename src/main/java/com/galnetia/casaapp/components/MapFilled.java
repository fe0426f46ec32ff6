/*
 * Shows a Google map inside a custom layout, with markers for properties, construction sites and
 * agencies, and opens a follow-up screen or download when a marker's info window is tapped.
 * setHomes, setHomesFull, setAgencies and addMarker add markers, record a prefixed code for each
 * marker id in markerCodes, and widen the shared min/max latitude and longitude fields. The camera
 * listener set in the constructor uses those limits to fit the view once, then removes itself. The
 * info-window listener reads the code's prefix to choose the action, so setCtx must be called
 * before tapping agency or full-property markers, and setHomesFull before any full-property marker
 * is tapped.
 */
package com.galnetia.casaapp.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galnetia.casaapp.AgencyActivity;
import com.galnetia.casaapp.HomeCardActivity;
import com.galnetia.casaapp.R;
import com.galnetia.casaapp.database.Agenzia;
import com.galnetia.casaapp.database.DatabaseHandler;
import com.galnetia.casaapp.database.Immobile;
import com.galnetia.casaapp.database.ImmobileLight;
import com.galnetia.casaapp.utils.CommonFunctions;
import com.galnetia.casaapp.utils.DownloadImmobileTask;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapFilled extends RelativeLayout {

    /**
     * Found in the inflated layout under R.id.map; myMap is the map it returns.
     */
    SupportMapFragment myMapFragment;
    GoogleMap myMap;
    /**
     * Geocoding result written by the worker thread in setAgencies and read by the caller once
     * completed turns true.
     */
    GeoPoint gp = null;

    /**
     * The four limits start at sentinel values outside the range of recorded points, so the camera
     * listener can tell that no point has been recorded yet.
     */
    Double minLat = 100.0;
    Double maxLat = -1.0;
    Double maxLng = -1.0;
    Double minLng = 100.0;

    /**
     * Volatile so that the caller's wait loop in setAgencies sees the worker thread's write; true
     * means no geocoding is pending.
     */
    volatile boolean completed = true;
    /**
     * Kept so that an "F" marker code, which holds a list index, can be turned back into its
     * Immobile on tap.
     */
    List<Immobile> immsFull;

    /**
     * When false, agency markers are drawn but do not widen the camera bounds.
     */
    boolean agenciesZoom = false;
    /**
     * Used to start activities from the info-window listener; it is separate from the
     * constructor's context, which the download branches use instead.
     */
    Context ctx;

    /**
     * The context must be a FragmentActivity whose support fragment manager holds the map fragment
     * after R.layout.map_filled is inflated, otherwise the cast or the lookup fails.
     */
    public MapFilled(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        LayoutInflater UIInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        UIInflater.inflate(R.layout.map_filled, this);

        builder = new LatLngBounds.Builder();

        FragmentActivity fga = (FragmentActivity) context;
        myMapFragment = (SupportMapFragment) fga.getSupportFragmentManager().findFragmentById(R.id.map);
        myMap = myMapFragment.getMap();

        myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Fit the camera once to the collected bounds, then stop listening
        myMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                // Fits only after all four limits have moved off their sentinels; earlier camera
                // changes leave the listener installed so it can try again.
                if (minLat != 100.0 && maxLat != -1.0 && maxLng != -1.0 && minLng != 100.0) {
                    LatLng southWest = new LatLng(minLat, minLng);
                    LatLng northEast = new LatLng(maxLat, maxLng);
                    // The 10 is the padding in pixels around the bounds.
                    myMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southWest, northEast), 10));
                    // Removing the listener keeps later pans and zooms by the user from being
                    // snapped back to the bounds.
                    myMap.setOnCameraChangeListener(null);
                }
            }
        });

        myMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // Codes are one prefix letter plus a value: "A" agency id, "F" index into
                // immsFull, "W" construction reference, "I" property reference.
                String MarkerInfo = markerCodes.get(marker.getId());

                // Strips the prefix, so "F3" gives "3" and "A12" gives "12".
                String Codice = MarkerInfo.substring(1);
                if (MarkerInfo.startsWith("A")) {

                    Intent cardpage = new Intent(ctx, AgencyActivity.class);
                    cardpage.putExtra("id_agenzia", Codice);
                    ctx.startActivity(cardpage);
                } else if (MarkerInfo.startsWith("F")) {
                    // The index was the loop position in setHomesFull, so it points at the same
                    // element only while immsFull is unchanged; a non-numeric value makes parseInt
                    // throw NumberFormatException.
                    int listIndex = Integer.parseInt(Codice);
                    Immobile imm = immsFull.get(listIndex);

                    Intent cardpage = new Intent(ctx, HomeCardActivity.class);
                    // The handler is used for the agency lookup below and closed before the
                    // activity starts.
                    DatabaseHandler db = new DatabaseHandler(ctx);
                    cardpage.putExtra("id", imm.getID());
                    cardpage.putExtra("riferimento", imm.getRiferimento());
                    cardpage.putExtra("tipo", imm.getTipo());
                    cardpage.putExtra("tipologia", imm.getTipologia());
                    cardpage.putExtra("piano", imm.getPiano());
                    cardpage.putExtra("vani", imm.getVani());
                    cardpage.putExtra("facciata", imm.getFacciata());
                    cardpage.putExtra("condo_L", imm.getCondo_L());
                    cardpage.putExtra("costo_e", imm.getCosto_e());
                    cardpage.putExtra("costo_mia_valutazione", imm.getCostoMiaValutazione());
                    cardpage.putExtra("descri_promo", imm.getDescri_promo());
                    cardpage.putExtra("nome_agente", imm.getNome_agente());
                    cardpage.putExtra("id_agente", imm.getId_agente());
                    cardpage.putExtra("telefono", imm.getTelefono());
                    cardpage.putExtra("mail_agente", imm.getMail_agente());
                    cardpage.putExtra("id_agenzia", imm.getId_agenzia());

                    // leggo tutte le agenzie
                    db.getAllAgenzie();
                    Agenzia ag = null;

                    // prendo l'oggetto agenzia corretto dall'id agenzia
                    // dell'immobile
                    if (imm.getId_agenzia() != null && !imm.getId_agenzia().equals(""))
                        ag = db.getAgenzia(imm.getId_agenzia());

                    if (ag != null)
                        cardpage.putExtra("nomeAgenzia", ag.getNome());

                    if (ag != null)
                        cardpage.putExtra("telefonoAgenzia", ag.getTelefono());

                    cardpage.putExtra("indirizzo", imm.getIndirizzo());
                    cardpage.putExtra("latitudine", imm.getLatitudine());
                    cardpage.putExtra("longitudine", imm.getLongitudine());
                    cardpage.putExtra("foto1", imm.getFoto1());
                    cardpage.putExtra("foto2", imm.getFoto2());
                    cardpage.putExtra("foto3", imm.getFoto3());
                    cardpage.putExtra("foto4", imm.getFoto4());
                    cardpage.putExtra("foto5", imm.getFoto5());
                    cardpage.putExtra("foto6", imm.getFoto6());
                    cardpage.putExtra("foto7", imm.getFoto7());
                    cardpage.putExtra("foto8", imm.getFoto8());
                    cardpage.putExtra("foto9", imm.getFoto9());
                    cardpage.putExtra("foto10", imm.getFoto10());
                    cardpage.putExtra("foto1p", imm.getFoto1p());
                    cardpage.putExtra("foto2p", imm.getFoto2p());
                    cardpage.putExtra("foto3p", imm.getFoto3p());
                    cardpage.putExtra("foto4p", imm.getFoto4p());
                    cardpage.putExtra("foto5p", imm.getFoto5p());
                    cardpage.putExtra("foto6p", imm.getFoto6p());
                    cardpage.putExtra("foto7p", imm.getFoto7p());
                    cardpage.putExtra("foto8p", imm.getFoto8p());
                    cardpage.putExtra("foto9p", imm.getFoto9p());
                    cardpage.putExtra("foto10p", imm.getFoto10p());
                    cardpage.putExtra("balconi", imm.getBalconi());
                    cardpage.putExtra("terrazzi", imm.getTerrazzi());
                    cardpage.putExtra("giardino", imm.getGiardino());
                    cardpage.putExtra("s_giardino_p", imm.getS_giardino_p());
                    cardpage.putExtra("s_patio", imm.getS_patio());
                    cardpage.putExtra("s_portico", imm.getS_portico());
                    cardpage.putExtra("cantina", imm.getCantina());
                    cardpage.putExtra("autobox", imm.getAutobox());
                    cardpage.putExtra("p_posto_a", imm.getP_posto_a());
                    cardpage.putExtra("p_soffitta", imm.getP_soffitta());
                    cardpage.putExtra("p_mansarda", imm.getP_mansarda());
                    cardpage.putExtra("p_locale_t", imm.getP_locale_t());
                    cardpage.putExtra("p_posto_moto", imm.getP_posto_moto());
                    cardpage.putExtra("p_cap", imm.getCap());
                    cardpage.putExtra("p_comune", imm.getComune());
                    cardpage.putExtra("p_circoscrizione", imm.getCircoscrizione());
                    cardpage.putExtra("p_votazione", imm.getVotazione());
                    // Booleans are passed as the strings "1" and "0" rather than as boolean
                    // extras.
                    String Show = "0";
                    if (imm.getShow()) {
                        Show = "1";
                    }
                    cardpage.putExtra("p_Show", Show);

                    String sendEmail = "0";
                    if (imm.getsendEmail()) {
                        sendEmail = "1";
                    }
                    cardpage.putExtra("p_Mail", sendEmail);

                    String Calendar = "0";
                    if (imm.getCalendar()) {
                        Calendar = "1";
                    }
                    cardpage.putExtra("p_Calendar", Calendar);
                    // Marks that the card was opened from the map, not from a search.
                    cardpage.putExtra("fromSearch", false);

                    // Image conversion
                    if (imm.getBitmap() != null) {

                        // The property bitmap is sent as PNG bytes; PNG is lossless, so the
                        // quality value of 100 has no effect.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        if (imm.getBitmap() != null) {
                            imm.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);

                            byte[] b = baos.toByteArray();
                            cardpage.putExtra("drawbitmap", b);
                        }
                    }
                    // The database is closed before the card activity is launched.
                    db.close();
                    ctx.startActivity(cardpage);
                } else if (MarkerInfo.startsWith("W")) {
                    // Construction-site markers start a download with the workers flag set; the
                    // constructor's context is cast to Activity, so it must be one.
                    DownloadImmobileTask dit = new DownloadImmobileTask();
                    dit.setIDProgedil(Codice);
                    dit.setWorkers(true);
                    dit.setActivity((Activity) context);
                    dit.execute(Codice);
                } else {
                    // Remaining markers, the "I" properties from setHomes, download the property
                    // by its reference without the workers flag.
                    DownloadImmobileTask dit = new DownloadImmobileTask();
                    dit.setIDProgedil(Codice);
                    dit.setActivity((Activity) context);
                    dit.execute(Codice);
                }
            }
        });
    }

    public void setAgenciesZoom(boolean _agenciesZoom) {
        agenciesZoom = _agenciesZoom;
    }

    public void setCtx(Context _ctx) {
        ctx = _ctx;
    }

    HashMap<String, String> markerCodes = new HashMap<String, String>();
    LatLngBounds.Builder builder;

    /**
     * Adds one marker per property that has usable coordinates, choosing the construction icon
     * when getCostruction() is 1.
     */
    public void setHomes(ArrayList<ImmobileLight> imms) {

        for (int i = 0; i < imms.size(); i++) {
            ImmobileLight imm = imms.get(i);
            // The icon is decoded and scaled again on every pass of the loop.
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iconcina_toolbar_65);
            if (imm.getCostruction() == 1) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.segnapostocantiere);
            }
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            // Halves the icon, so a 64x64 drawable becomes a 32x32 marker.
            width = width / 2;
            height = height / 2;
            BitmapDescriptor bmp = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(mBitmap, width, height,
                    false));
            // Entries with a null coordinate or a coordinate of exactly 0.0 get no marker; a
            // non-numeric string makes parseDouble throw NumberFormatException.
            if (imm.getLatitudine() != null && imm.getLongitudine() != null && Double.parseDouble(imm.getLatitudine()) != 0.0 && Double.parseDouble(imm.getLongitudine()) != 0.0) {

                Marker myMarker = myMap.addMarker(new MarkerOptions()
                        .position(
                                new LatLng(Double.parseDouble(imm.getLatitudine()), Double.parseDouble(imm
                                        .getLongitudine()))).title(imm.getTipo())
                        .snippet(imm.getIndirizzo() + " " + imm.getCAP() + " " + imm.getComune()).icon(bmp));

                // Construction sites are coded "W" and ordinary properties "I", and the
                // info-window listener picks its download branch from this.
                String FirstChar = "I";
                if (imm.getCostruction() == 1) {
                    FirstChar = "W";
                }
                markerCodes.put(myMarker.getId(), FirstChar + imm.getRiferimento());

                // Only ordinary properties widen the bounds, so construction-site markers may fall
                // outside the first fitted view. Example: properties at latitude 45.0 and 45.2
                // leave minLat 45.0 and maxLat 45.2.
                if (FirstChar.equals("I")) {
                    if (Double.parseDouble(imm.getLatitudine()) < minLat) {
                        minLat = Double.parseDouble(imm.getLatitudine());
                    }
                    if (Double.parseDouble(imm.getLatitudine()) > maxLat) {
                        maxLat = Double.parseDouble(imm.getLatitudine());
                    }
                    if (Double.parseDouble(imm.getLongitudine()) < minLng) {
                        minLng = Double.parseDouble(imm.getLongitudine());
                    }
                    if (Double.parseDouble(imm.getLongitudine()) > maxLng) {
                        maxLng = Double.parseDouble(imm.getLongitudine());
                    }
                }
            }
        }

    }

    /**
     * Stores the list for later taps and adds a marker for each entry with usable coordinates, all
     * with the same property icon.
     */
    public void setHomesFull(List<Immobile> imms) {

        immsFull = imms;

        for (int i = 0; i < imms.size(); i++) {
            Immobile imm = imms.get(i);
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iconcina_toolbar_65);
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            width = width / 2;
            height = height / 2;
            BitmapDescriptor bmp = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(mBitmap, width, height,
                    false));
            if (imm.getLatitudine() != null && imm.getLongitudine() != null && Double.parseDouble(imm.getLatitudine()) != 0.0 && Double.parseDouble(imm.getLongitudine()) != 0.0) {

                Marker myMarker = myMap.addMarker(new MarkerOptions()
                        .position(
                                new LatLng(Double.parseDouble(imm.getLatitudine()), Double.parseDouble(imm
                                        .getLongitudine()))).title(imm.getTipo()).snippet(imm.getIndirizzo())
                        .icon(bmp));

                // Encodes the list index rather than a reference, so the tap handler can read the
                // full object from immsFull without a database query.
                String FirstChar = "F";

                // The index is i, not a count of markers added, so skipped entries do not shift
                // later codes; with entries 0 and 2 placed, the codes are "F0" and "F2".
                markerCodes.put(myMarker.getId(), FirstChar + i);

                // Every placed full property widens the bounds, unlike the construction sites in
                // setHomes.
                if (Double.parseDouble(imm.getLatitudine()) < minLat) {
                    minLat = Double.parseDouble(imm.getLatitudine());
                }
                if (Double.parseDouble(imm.getLatitudine()) > maxLat) {
                    maxLat = Double.parseDouble(imm.getLatitudine());
                }
                if (Double.parseDouble(imm.getLongitudine()) < minLng) {
                    minLng = Double.parseDouble(imm.getLongitudine());
                }
                if (Double.parseDouble(imm.getLongitudine()) > maxLng) {
                    maxLng = Double.parseDouble(imm.getLongitudine());
                }
            }
        }

    }

    /**
     * Places agencies in list order; an agency without stored coordinates is geocoded from its
     * address before its marker is added.
     */
    public void setAgencies(ArrayList<Agenzia> agencies) {
        for (int i = 0; i < agencies.size(); i++) {
            Agenzia agg = agencies.get(i);

            final String address = agg.getIndirizzo();

            // Both coordinates must be present to skip geocoding; they are still passed through
            // addMarker's zero check.
            if (agg.getLatitudine() != null && agg.getLongitudine() != null) {
                addMarker(Double.parseDouble(agg.getLatitudine()), Double.parseDouble(agg.getLongitudine()), agg);
            } else {
                // Geocode the address on a worker thread and wait for it
                completed = false;
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        gp = CommonFunctions.getFromAddress(address);
                        completed = true;
                    }
                };
                thread.start();

                // Spins on the calling thread until the worker sets completed, so each geocode
                // finishes before the next agency is handled.
                while (!completed) {
                }

                // GeoPoint stores microdegrees, so dividing by 1E6 gives degrees, for example
                // 45464200 becomes 45.4642.
                addMarker(gp.getLatitudeE6() / 1E6, gp.getLongitudeE6() / 1E6, agg);
            }
        }
    }

    /**
     * Adds one agency marker with the agency icon halved in size, and records an "A" code with the
     * agency id for the tap handler.
     */
    public void addMarker(double lat, double lng, Agenzia agg) {

        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.segnapostoagenzia);
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        width = width / 2;
        height = height / 2;
        BitmapDescriptor bmp = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(mBitmap, width, height,
                false));
        // Coordinates of exactly 0.0 on either axis get no marker and no code, the same test the
        // property methods use.
        if (lat != 0.0 && lng != 0.0) {

            Marker myMarker = myMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(agg.getNome())
                    .snippet(agg.getIndirizzo()).icon(bmp));

            String FirstChar = "A"; // Agenzia

            markerCodes.put(myMarker.getId(), FirstChar + agg.getID());

            // Each limit is widened only when agenciesZoom is set, so setAgenciesZoom must be
            // called before setAgencies for agencies to affect the first camera fit.
            if (lat < minLat && agenciesZoom) {
                minLat = lat;
            }
            if (lat > maxLat && agenciesZoom) {
                maxLat = lat;
            }
            if (lng < minLng && agenciesZoom) {
                minLng = lng;
            }
            if (lng > maxLng && agenciesZoom) {
                maxLng = lng;
            }
        }

    }

}
