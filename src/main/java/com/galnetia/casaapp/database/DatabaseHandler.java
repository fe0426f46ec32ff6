/*
 * Keeps the app's local SQLite data in four tables and turns parsed web-service replies into rows.
 * onCreate builds the favourites table from the three column arrays plus the drawing-state
 * columns, and builds the other tables through createTable. readImmobili and immobileValues rely
 * on IMMOBILE_INT and IMMOBILE_STRINGS keeping the order of Immobile's long constructor. The
 * static FromXML methods parse the last saved reply file with a SAX handler, while
 * CodificaImmobile parses a string it is given. Annotation strokes are stored as JSON text, with
 * each stroke a flat array of x,y pairs that decodeStrokes turns back into points.
 */
package com.galnetia.casaapp.database;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.galnetia.casaapp.utils.XMLParser;

/**
 * The app's local database: the favourites (immobili_table), the agencies, the magazines and the
 * listings of the last search together with the building sites (flag costruction=1).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Schema version handed to SQLiteOpenHelper; a database built with a lower number goes through
	 * onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "casaapp.db";

	private static final String TABLE_IMMOBILI = "immobili_table";
	private static final String TABLE_AGENZIE = "agenzie";
	private static final String TABLE_MAGAZINE = "magazine";
	/**
	 * Holds both search results (costruction 0) and building sites (costruction 1) in one table,
	 * so the two delete methods can empty each group alone.
	 */
	private static final String TABLE_IMMOBILI_LIGHT = "immobili_light";

	private static final String KEY_ID = "id";

	// Columns of immobili_table after id, in the order of Immobile's long constructor.
	private static final String[] IMMOBILE_TEXT = { "riferimento", "tipo" };
	/**
	 * Stored as INTEGER columns and filled and read by position, as n[0] to n[4] in readImmobili.
	 */
	private static final String[] IMMOBILE_INT = { "tipologia", "piano", "vani", "facciata", "condo_L" };
	/**
	 * The 51 names are read back as s[0] to s[50]. Adding or moving a name here must be matched in
	 * the strings array of immobileValues and in the constructor call of readImmobili, or values
	 * land in the wrong fields.
	 */
	private static final String[] IMMOBILE_STRINGS = { "costo_e", "costo_mia_valutazione",
			"descri_promo", "nome_agente", "id_agente", "telefono", "mail_agente", "id_agenzia",
			"indirizzo", "latitudine", "longitudine", "foto1", "foto2", "foto3", "foto4", "foto5",
			"foto6", "foto7", "foto8", "foto9", "foto10", "foto1p", "foto2p", "foto3p", "foto4p",
			"foto5p", "foto6p", "foto7p", "foto8p", "foto9p", "foto10p", "balconi", "terrazzi",
			"giardino", "s_giardino_p", "s_patio", "s_portico", "cantina", "autobox", "p_posto_a",
			"p_soffitta", "p_mansarda", "p_locale_t", "p_posto_moto", "cap", "comune",
			"circoscrizione", "votazione", "show", "sendEmail", "calendar" };

	/**
	 * readAgenzie reads by position, so table column i+1 is AGENZIA_COLUMNS[i], with id at 0.
	 */
	private static final String[] AGENZIA_COLUMNS = { "id_agenzia", "nome", "indirizzo",
			"latitudine", "longitudine", "telefono", "fax", "email", "img_link_1" };

	/**
	 * Also the projection of getAllImmobiliLight, whose positional reads 0 to 13 follow this
	 * order.
	 */
	private static final String[] LIGHT_COLUMNS = { "riferimento", "tipo", "tipologia", "costo_e",
			"indirizzo", "latitudine", "longitudine", "foto1", "foto1p", "circoscrizione", "comune",
			"CAP", "vani", "costruction" };

	// ImmobileHandler reads the app's arrays through it.
	private final Context context;

	/**
	 * SQLiteOpenHelper opens lazily: onCreate or onUpgrade runs on the first getWritableDatabase
	 * or getReadableDatabase call.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The favourites id is AUTOINCREMENT, so SQLite does not reuse ids of deleted favourites;
		// the other tables use a plain INTEGER PRIMARY KEY.
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_IMMOBILI + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String c : IMMOBILE_TEXT)
			sql.append(", ").append(c).append(" TEXT");
		for (String c : IMMOBILE_INT)
			sql.append(", ").append(c).append(" INTEGER");
		for (String c : IMMOBILE_STRINGS)
			sql.append(", ").append(c).append(" TEXT");
		// Drawing state of the notes screen: a PNG blob plus JSON text for the stroke, colour and
		// width lists.
		sql.append(", bitmap BLOB, strokes TEXT, currentStrokeIndex INTEGER, colors TEXT, widths TEXT, currentStroke TEXT)");
		db.execSQL(sql.toString());
		db.execSQL(createTable(TABLE_AGENZIE, AGENZIA_COLUMNS));
		db.execSQL(createTable(TABLE_MAGAZINE, new String[] { "nome", "link", "img_link_1" }));
		db.execSQL(createTable(TABLE_IMMOBILI_LIGHT, LIGHT_COLUMNS));
	}

	/**
	 * Every column is TEXT except costruction, which is INTEGER. For example, AGENZIA_COLUMNS
	 * gives CREATE TABLE agenzie(id INTEGER PRIMARY KEY, id_agenzia TEXT, nome TEXT, ...).
	 */
	private static String createTable(String table, String[] columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + "(" + KEY_ID + " INTEGER PRIMARY KEY");
		for (String c : columns)
			sql.append(", ").append(c).append(c.equals("costruction") ? " INTEGER" : " TEXT");
		return sql.append(")").toString();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both version numbers are ignored: any upgrade discards all stored data and rebuilds the
		// current schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMMOBILI);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AGENZIE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MAGAZINE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMMOBILI_LIGHT);
		onCreate(db);
	}

	// ---------------------------------------------------------------- replies of the .asmx services

	// Parses the reply that XMLParser.getXmlFromUrlinPost saved last; false when there is none.
	private static boolean parseResponse(Context ctx, DefaultHandler handler) {
		File file = XMLParser.getResponseFile(ctx);
		if (!file.exists())
			return false;
		// Any parse or I/O error is printed and reported as false, so the callers return an empty
		// list instead of throwing.
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			sp.parse(file, handler);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static ArrayList<Agenzia> getAgencyFromXML(Context ctx) {
		AgenziaHandler handler = new AgenziaHandler();
		// The handler's list is read only when parsing succeeded; otherwise a new empty list is
		// returned.
		handler.setContext(ctx);
		return parseResponse(ctx, handler) ? handler.getAgenziaList() : new ArrayList<Agenzia>();
	}

	public static ArrayList<ImmobileLight> getImmobiliFromXML(Context ctx) {
		ImmobileLightHandler handler = new ImmobileLightHandler();
		handler.setContext(ctx);
		return parseResponse(ctx, handler) ? handler.getImmobileList() : new ArrayList<ImmobileLight>();
	}

	public static ArrayList<Immobile> getImmobiliFullFromXML(Context ctx) {
		ImmobileHandler handler = new ImmobileHandler();
		handler.setContext(ctx);
		return parseResponse(ctx, handler) ? handler.getImmobileList() : new ArrayList<Immobile>();
	}

	// Reads the first listing of a SOAP reply; with save, every listing becomes a favourite.
	public Immobile CodificaImmobile(String xml, boolean save) {
		ImmobileHandler handler = new ImmobileHandler();
		handler.setContext(context);
		// A parse error is printed and not thrown; the list is then whatever the handler holds at
		// that point, possibly empty.
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.newSAXParser().parse(new InputSource(new java.io.StringReader(xml)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<Immobile> list = handler.getImmobileList();
		// Each listing is inserted as a new favourite row, so saving the same reply twice stores
		// it twice.
		if (save) {
			for (Immobile imm : list)
				addImmobile(imm);
		}
		// null when the reply held no listing.
		return list.isEmpty() ? null : list.get(0);
	}

	// ---------------------------------------------------------------- agencies

	public void addAgenzia(Agenzia ag) {
		String[] values = { ag.getIDAgenzia(), ag.getNome(), ag.getIndirizzo(), ag.getLatitudine(),
				ag.getLongitudine(), ag.getTelefono(), ag.getFax(), ag.getEmail(), ag.getImg_link_1() };
		// The row gets a fresh id; the agency's own code goes into id_agenzia, which getAgenzia
		// searches.
		insert(TABLE_AGENZIE, AGENZIA_COLUMNS, values);
	}

	public void emptyAgenzie() {
		// A null where clause deletes every row.
		getWritableDatabase().delete(TABLE_AGENZIE, null, null);
	}

	public ArrayList<Agenzia> getAllAgenzie() {
		return readAgenzie(null, null);
	}

	public Agenzia getAgenzia(String idAgenzia) {
		// Looks up by the agency code from the service, while getAgenziaByID looks up by local row
		// id.
		ArrayList<Agenzia> list = readAgenzie("id_agenzia=?", new String[] { idAgenzia });
		return list.isEmpty() ? null : list.get(0);
	}

	public Agenzia getAgenziaByID(int id) {
		ArrayList<Agenzia> list = readAgenzie(KEY_ID + "=?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	private ArrayList<Agenzia> readAgenzie(String where, String[] args) {
		ArrayList<Agenzia> list = new ArrayList<Agenzia>();
		// Null columns select all of them in table order (id, then AGENZIA_COLUMNS), which the
		// positional getters below rely on; rows come in ascending id.
		Cursor c = getReadableDatabase().query(TABLE_AGENZIE, null, where, args, null, null, KEY_ID);
		while (c.moveToNext()) {
			list.add(new Agenzia(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7),
					c.getString(8), c.getString(9)));
		}
		c.close();
		return list;
	}

	// ---------------------------------------------------------------- magazines

	public void addMagazine(Magazine mm) {
		ContentValues values = new ContentValues();
		// The magazine's own id becomes the row id. Inserting an id that already exists fails, and
		// SQLiteDatabase.insert then returns -1 without replacing the row.
		values.put(KEY_ID, mm.getID());
		values.put("nome", mm.getNome());
		values.put("link", mm.getLink());
		values.put("img_link_1", mm.getImg_link_1());
		getWritableDatabase().insert(TABLE_MAGAZINE, null, values);
	}

	public void emptyMagazine() {
		getWritableDatabase().delete(TABLE_MAGAZINE, null, null);
	}

	public List<Magazine> getAllMagazine() {
		List<Magazine> list = new ArrayList<Magazine>();
		Cursor c = getReadableDatabase().query(TABLE_MAGAZINE, null, null, null, null, null, KEY_ID);
		while (c.moveToNext()) {
			// Positions follow the table: id, nome, link, img_link_1.
			list.add(new Magazine(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
		}
		c.close();
		return list;
	}

	// ---------------------------------------------------------------- search results and building sites

	public void addSearchImmobile(ImmobileLight imm, int costruction) {
		// Every value is passed as a string; for example costruction 1 becomes "1", and the
		// column's INTEGER affinity stores it as the number 1.
		String[] values = { imm.getRiferimento(), imm.getTipo(), imm.getTipologia(), imm.getCosto_e(),
				imm.getIndirizzo(), imm.getLatitudine(), imm.getLongitudine(), imm.getFoto1(),
				imm.getFoto1p(), imm._circoscrizione, imm.getComune(), imm.getCAP(), imm.getVani(),
				String.valueOf(costruction) };
		insert(TABLE_IMMOBILI_LIGHT, LIGHT_COLUMNS, values);
	}

	public void emptyImmobiliSearch() {
		// Clears the search results and leaves the building sites; emptyImmobiliSearchGeneral
		// below does the reverse.
		getWritableDatabase().delete(TABLE_IMMOBILI_LIGHT, "costruction=?", new String[] { "0" });
	}

	public void emptyImmobiliSearchGeneral() {
		getWritableDatabase().delete(TABLE_IMMOBILI_LIGHT, "costruction=?", new String[] { "1" });
	}

	public ArrayList<ImmobileLight> getAllImmobiliLight() {
		ArrayList<ImmobileLight> list = new ArrayList<ImmobileLight>();
		// Returns search results and building sites together in id order; each item's costruction
		// value tells them apart.
		Cursor c = getReadableDatabase().query(TABLE_IMMOBILI_LIGHT, LIGHT_COLUMNS, null, null, null, null, KEY_ID);
		while (c.moveToNext()) {
			ImmobileLight imm = new ImmobileLight();
			imm.setRiferimento(c.getString(0));
			imm.setTipo(c.getString(1));
			imm.setTipologia(c.getString(2));
			imm.setCostoE(c.getString(3));
			imm.setIndirizzo(c.getString(4));
			imm.setLatitudine(c.getString(5));
			imm.setLongitudine(c.getString(6));
			imm.setFoto1(c.getString(7));
			imm.setFoto1p(c.getString(8));
			imm.setCircoscrizione(c.getString(9));
			imm.setComune(c.getString(10));
			imm.setCAP(c.getString(11));
			imm.setVani(c.getString(12));
			imm.setCostruction(c.getInt(13));
			list.add(imm);
		}
		c.close();
		return list;
	}

	// ---------------------------------------------------------------- favourites

	public void addImmobile(Immobile imm) {
		// immobileValues writes no id, so the row gets a new one, and adding an existing favourite
		// again duplicates it.
		getWritableDatabase().insert(TABLE_IMMOBILI, null, immobileValues(imm));
	}

	public void updateImmobile(Immobile imm) {
		// Matches the row by imm.getID(); if no row has that id, nothing changes. Every column is
		// rewritten, with NULL for an absent bitmap or stroke list.
		getWritableDatabase().update(TABLE_IMMOBILI, immobileValues(imm), KEY_ID + "=?",
				new String[] { String.valueOf(imm.getID()) });
	}

	public void deleteImmobile(int id) {
		getWritableDatabase().delete(TABLE_IMMOBILI, KEY_ID + "=?", new String[] { String.valueOf(id) });
	}

	public void emptyImmobili() {
		getWritableDatabase().delete(TABLE_IMMOBILI, null, null);
	}

	public List<Immobile> getAllImmobiliOrderPrice() {
		// Prices are TEXT, so they are cast to REAL for a numeric sort: "90000" comes before
		// "120000". Text that is not a number casts to 0 and sorts first.
		return readImmobili("CAST(costo_e AS REAL)");
	}

	public List<Immobile> getAllImmobiliOrderValuation() {
		// Highest rating first; the cast makes "10" rank above "9".
		return readImmobili("CAST(votazione AS REAL) DESC");
	}

	// Column 0 of the first row of a query, "" when it has no rows.
	public String getResult(String sql) {
		// Runs the statement as given, with no bound arguments; a NULL in column 0 also gives "".
		Cursor c = getReadableDatabase().rawQuery(sql, null);
		String result = "";
		if (c.moveToFirst() && c.getString(0) != null)
			result = c.getString(0);
		c.close();
		return result;
	}

	public int getCurrentStrokeIndex(int id) {
		// A missing row or a NULL column gives 0.
		String value = getColumn(id, "currentStrokeIndex");
		return value == null ? 0 : Integer.parseInt(value);
	}

	public ArrayList<ArrayList<Point>> getStrokes(int id) {
		// null when the row or column is missing or the text is not a JSON array.
		return decodeStrokes(getJSONColumn(id, "strokes"));
	}

	public ArrayList<Integer> getColors(int id) {
		JSONArray array = getJSONColumn(id, "colors");
		if (array == null)
			return null;
		ArrayList<Integer> list = new ArrayList<Integer>();
		// optInt gives 0 for an entry that is not a number.
		for (int i = 0; i < array.length(); i++)
			list.add(array.optInt(i));
		return list;
	}

	public ArrayList<Float> getWidths(int id) {
		JSONArray array = getJSONColumn(id, "widths");
		if (array == null)
			return null;
		ArrayList<Float> list = new ArrayList<Float>();
		for (int i = 0; i < array.length(); i++)
			list.add((float) array.optDouble(i));
		return list;
	}

	public ArrayList<Point> getCurrentStrokes(int id) {
		ArrayList<ArrayList<Point>> stroke = decodeStrokes(getJSONColumn(id, "currentStroke"));
		// immobileValues stores the stroke in progress as a one-stroke list, so the first entry is
		// unwrapped here.
		return stroke == null ? null : stroke.get(0);
	}

	/**
	 * JSON errors become null, which the callers treat like an absent column.
	 */
	private JSONArray getJSONColumn(int id, String column) {
		try {
			String value = getColumn(id, column);
			return value == null ? null : new JSONArray(value);
		} catch (JSONException e) {
			return null;
		}
	}

	private String getColumn(int id, String column) {
		Cursor c = getReadableDatabase().query(TABLE_IMMOBILI, new String[] { column }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		// null both for a missing row and for an SQL NULL.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	private ContentValues immobileValues(Immobile imm) {
		ContentValues values = new ContentValues();
		values.put("riferimento", imm.getRiferimento());
		values.put("tipo", imm.getTipo());
		int[] ints = { imm.getTipologia(), imm.getPiano(), imm.getVani(), imm.getFacciata(), imm.getCondo_L() };
		for (int i = 0; i < ints.length; i++)
			values.put(IMMOBILE_INT[i], ints[i]);
		String[] strings = { imm.getCosto_e(), imm.getCostoMiaValutazione(), imm.getDescri_promo(),
				imm.getNome_agente(), imm.getId_agente(), imm.getTelefono(), imm.getMail_agente(),
				imm.getId_agenzia(), imm.getIndirizzo(), imm.getLatitudine(), imm.getLongitudine(),
				imm.getFoto1(), imm.getFoto2(), imm.getFoto3(), imm.getFoto4(), imm.getFoto5(),
				imm.getFoto6(), imm.getFoto7(), imm.getFoto8(), imm.getFoto9(), imm.getFoto10(),
				imm.getFoto1p(), imm.getFoto2p(), imm.getFoto3p(), imm.getFoto4p(), imm.getFoto5p(),
				imm.getFoto6p(), imm.getFoto7p(), imm.getFoto8p(), imm.getFoto9p(), imm.getFoto10p(),
				imm.getBalconi(), imm.getTerrazzi(), imm.getGiardino(), imm.getS_giardino_p(),
				imm.getS_patio(), imm.getS_portico(), imm.getCantina(), imm.getAutobox(),
				imm.getP_posto_a(), imm.getP_soffitta(), imm.getP_mansarda(), imm.getP_locale_t(),
				imm.getP_posto_moto(), imm.getCap(), imm.getComune(), imm.getCircoscrizione(),
				imm.getVotazione(), imm.getShowS(), imm.getsendEmailS(), imm.getCalendarS() };
		for (int i = 0; i < strings.length; i++)
			values.put(IMMOBILE_STRINGS[i], strings[i]);
		// Saved as lossless PNG, which ignores the quality argument. A null bitmap writes NULL, so
		// an update clears a saved drawing.
		if (imm.getBitmap() != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			imm.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
			values.put("bitmap", baos.toByteArray());
		} else {
			values.putNull("bitmap");
		}
		values.put("strokes", encodeStrokes(imm.getStrokes()));
		values.put("currentStrokeIndex", imm.getCurrentStrokeIndex());
		// A list such as Color.BLACK and Color.RED gives the text [-16777216,-65536]. A null list
		// stays SQL NULL, so the getters return null for it.
		values.put("colors", imm.getColors() == null ? null : new JSONArray(imm.getColors()).toString());
		values.put("widths", imm.getWidths() == null ? null : new JSONArray(imm.getWidths()).toString());
		// The stroke in progress is wrapped as a one-element stroke list so encodeStrokes can
		// write it; getCurrentStrokes unwraps it.
		ArrayList<ArrayList<Point>> current = null;
		if (imm.getCurrentStroke() != null) {
			current = new ArrayList<ArrayList<Point>>();
			current.add(imm.getCurrentStroke());
		}
		values.put("currentStroke", encodeStrokes(current));
		return values;
	}

	private List<Immobile> readImmobili(String orderBy) {
		List<Immobile> list = new ArrayList<Immobile>();
		// All columns are fetched and then looked up by name, so the table's column order does not
		// matter here.
		Cursor c = getReadableDatabase().query(TABLE_IMMOBILI, null, null, null, null, null, orderBy);
		while (c.moveToNext()) {
			String[] s = new String[IMMOBILE_STRINGS.length];
			for (int i = 0; i < s.length; i++)
				s[i] = c.getString(c.getColumnIndex(IMMOBILE_STRINGS[i]));
			int[] n = new int[IMMOBILE_INT.length];
			for (int i = 0; i < n.length; i++)
				n[i] = c.getInt(c.getColumnIndex(IMMOBILE_INT[i]));
			// A NULL blob means no saved drawing; BitmapFactory also returns null for bytes it
			// cannot decode.
			byte[] b = c.getBlob(c.getColumnIndex("bitmap"));
			Bitmap bitmap = b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
			int id = c.getInt(c.getColumnIndex(KEY_ID));
			// Each favourite runs five more single-column queries for its drawing state, one per
			// getter.
			list.add(new Immobile(id, c.getString(c.getColumnIndex("riferimento")),
					c.getString(c.getColumnIndex("tipo")), n[0], n[1], n[2], n[3], n[4], s[0], s[1],
					s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13], s[14],
					s[15], s[16], s[17], s[18], s[19], s[20], s[21], s[22], s[23], s[24], s[25], s[26],
					s[27], s[28], s[29], s[30], s[31], s[32], s[33], s[34], s[35], s[36], s[37], s[38],
					s[39], s[40], s[41], s[42], s[43], s[44], s[45], s[46], s[47], s[48], s[49], s[50],
					bitmap, getStrokes(id), getCurrentStrokeIndex(id), getColors(id), getWidths(id),
					getCurrentStrokes(id)));
		}
		c.close();
		return list;
	}

	/**
	 * Each stroke becomes a flat array of alternating x and y values: points (10,20) and (15,25)
	 * give [[10,20,15,25]].
	 */
	private static String encodeStrokes(ArrayList<ArrayList<Point>> strokes) {
		if (strokes == null)
			return null;
		JSONArray array = new JSONArray();
		for (ArrayList<Point> stroke : strokes) {
			JSONArray points = new JSONArray();
			for (Point p : stroke)
				points.put(p.x).put(p.y);
			array.put(points);
		}
		return array.toString();
	}

	private static ArrayList<ArrayList<Point>> decodeStrokes(JSONArray array) {
		if (array == null)
			return null;
		ArrayList<ArrayList<Point>> strokes = new ArrayList<ArrayList<Point>>();
		for (int i = 0; i < array.length(); i++) {
			JSONArray points = array.optJSONArray(i);
			ArrayList<Point> stroke = new ArrayList<Point>();
			// Reads the values back in pairs; an odd trailing number is dropped, because the loop
			// needs j+1 to lie inside the array.
			for (int j = 0; j + 1 < points.length(); j += 2)
				stroke.add(new Point(points.optInt(j), points.optInt(j + 1)));
			strokes.add(stroke);
		}
		return strokes;
	}

	/**
	 * columns and row are matched by index; null values are stored as SQL NULL.
	 */
	private void insert(String table, String[] columns, String[] row) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columns.length; i++)
			values.put(columns[i], row[i]);
		getWritableDatabase().insert(table, null, values);
	}
}
