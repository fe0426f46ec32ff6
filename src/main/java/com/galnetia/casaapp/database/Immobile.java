/*
 * Holds one record as plain mutable fields: ints, strings, three boolean flags, and optional
 * drawing data made of a bitmap plus point strokes with separate color and width lists. Values
 * come in through one of two all-field constructors or through single setters, and go out through
 * getters that return the stored reference directly, with no copying. The three flags are read in
 * as strings and can be written back out in the same string form by the getters ending in S, so a
 * flag survives a round trip between the two forms. No method checks or reshapes any value; the
 * flag conversions are the only logic in the class.
 */
package com.galnetia.casaapp.database;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * Fields have package-private access, so any class in the same package can read or write them
 * directly and bypass the setters.
 */
public class Immobile {

    /**
     * Neither all-field constructor assigns these four strings, so they stay null until their
     * setters run.
     */
    String _CodiceIstat, _s_posto_a, _vetrina, _nome_agenzia;
    /**
     * Neither all-field constructor sets _locali either, so it stays 0 unless setLocali is called.
     */
    int _locali;
    // Handwritten note attached to the property
    Bitmap BtNote;
    /**
     * The drawing fields (_strokes, _currentStrokeIndex, _colors, _widths, _currentStroke and the
     * bitmap) are assigned only by the second all-field constructor and have no setters. With the
     * other two constructors the lists stay null and the index stays 0, so callers of their
     * getters must handle null.
     */
    ArrayList<ArrayList<Point>> _strokes;
    int _currentStrokeIndex;
    ArrayList<Integer> _colors;
    ArrayList<Float> _widths;
    /**
     * Stored as its own reference. Nothing here checks whether it is also one of the lists inside
     * _strokes.
     */
    ArrayList <Point> _currentStroke;

    /**
     * These default to "" rather than null, so an object from the no-arg constructor returns ""
     * from every getFoto getter. The all-field constructors overwrite them with whatever is
     * passed, including null.
     */
    String _foto1 = "", _foto2  = "", _foto3  = "";
    String _foto4 = "", _foto5  = "", _foto6  = "";
    String _foto7 = "", _foto8 = "", _foto9 = "", _foto10 = "";
    String _foto1p = "", _foto2p  = "", _foto3p  = "";
    String  _foto4p = "", _foto5p  = "", _foto6p  = "";
    String _foto7p = "", _foto8p = "", _foto9p = "", _foto10p = "";

    /**
     * These ints default to 0. _id has no setter, so only the all-field constructors can give it a
     * value; an object from the no-arg constructor reports id 0.
     */
    int _id, _tipologia, _piano, _vani, _facciata, _condo_L;

    String _tipo, _riferimento,_costo_e,_costo_mia_valutazione, _descri_promo, _nome_agente,_id_agente,_telefono,_mail_agente,_id_agenzia,_indirizzo, _latitudine, _longitudine;

    String _balconi, _terrazzi, _giardino, _s_giardino_p, _s_patio, _s_portico, _cantina, _autobox;
    String _p_posto_a, _p_soffitta, _p_mansarda, _p_locale_t, _p_posto_moto;

    String _CAP, _comune, _circoscrizione, _votazione;
    /**
     * The flags default to false. That matches what the constructors produce for any flag string
     * other than "1".
     */
    boolean _show, _sendEmail, _calendar;

    /**
     * Leaves every field at its Java default except the foto strings, which start at "". The
     * object can then be filled field by field through the setters.
     */
    public Immobile() {

    }

    /**
     * These getters hand back the live lists, not copies. Adding to or clearing a returned list
     * changes this object's drawing state as well.
     */
    public ArrayList<Point> getCurrentStroke() {
        return _currentStroke;
    }
    public ArrayList<Float> getWidths() {
        return _widths;
    }
    public ArrayList<ArrayList<Point>> getStrokes() {
        return _strokes;
    }
    public int getCurrentStrokeIndex() {
        return _currentStrokeIndex;
    }
    public ArrayList<Integer> getColors() {
        return _colors;
    }
    /**
     * Returns null unless the second all-field constructor received a bitmap, since nothing else
     * assigns BtNote.
     */
    public Bitmap getBitmap() {
        return BtNote;
    }

    public String getNomeAgenzia() {
        return _nome_agenzia;
    }

    /**
     * Setter and getter are the only way to reach _nome_agenzia, because neither all-field
     * constructor has a parameter for it.
     */
    public void setNomeAgenzia(String stringa) {
        _nome_agenzia = stringa;
    }

    public void setTipologia (int tipo) {
        _tipologia = tipo;
    }
    public void setPiano (int piano) {
        _piano = piano;
    }
    public void setFacciata (int facciata) {
        _facciata =  facciata;
    }
    public void setVani (int vani) {
        _vani =  vani;
    }
    public void setRiferimento (String stringa) {
        _riferimento = stringa;
    }
    public void setTipo (String stringa) {
        _tipo = stringa;
    }


    /**
     * There is no matching setter, so the id is fixed once a constructor has run.
     */
    public int getID() {
        return _id;
    }
    public int getLocali() {
        return _locali;
    }
    public void setLocali (int locali) {
        _locali = locali;
    }

    public void setCondoL (int condoL) {
        _condo_L = condoL;
    }

    public void setCostoE (String stringa) {
        _costo_e = stringa;
    }

    public void setCostoMiaValutazione(String stringa) {
        _costo_mia_valutazione = stringa;
    }
    public void setDescriPromo (String stringa) {
        _descri_promo = stringa;
    }

    public void setNomeAgente (String stringa) {
        _nome_agente = stringa;
    }

    public void setIdAgente (String stringa) {
        _id_agente = stringa;
    }

    public void setTelefono (String stringa) {
        _telefono = stringa;
    }

    public void setMailAgente (String stringa) {
        _mail_agente = stringa;
    }

    public void setIdAgenzia (String stringa) {
        _id_agenzia = stringa;
    }


    public String getRiferimento() {
        return _riferimento;
    }

    public void setIndirizzo (String stringa) {
        _indirizzo = stringa;
    }

    public void setLatitudine (String stringa) {
        _latitudine = stringa;
    }
    public void setLongitudine (String stringa) {
        _longitudine = stringa;
    }

    /**
     * Accepts null, which replaces the "" default. After that, getFoto1 returns null rather than
     * an empty string.
     */
    public void setFoto1 (String stringa) {
        _foto1 = stringa;
    }
    public void setFoto2 (String stringa) {
        _foto2 = stringa;
    }
    public void setBalconi (String stringa) {
        _balconi = stringa;
    }
    public String getTipo() {
        return _tipo;
    }
    public void setTerrazzi (String stringa) {
        _terrazzi = stringa;
    }
    public void setGiardino (String stringa) {
        _giardino = stringa;
    }

    public void setCantina (String stringa) {
        _cantina = stringa;
    }

    public void setAutobox (String stringa) {
        _autobox = stringa;
    }

    public void setCircoscrizione (String stringa) {
        _circoscrizione = stringa;
    }

    public void setComune (String stringa) {
        _comune = stringa;
    }

    public void setCAP (String stringa) {
        _CAP = stringa;
    }

    public void setCodiceIstat (String stringa) {
        _CodiceIstat = stringa;
    }

    public void setFoto3 (String stringa) {
        _foto3 = stringa;
    }
    public void setFoto4 (String stringa) {
        _foto4 = stringa;
    }
    public void setFoto5 (String stringa) {
        _foto5 = stringa;
    }
    public void setFoto6 (String stringa) {
        _foto6 = stringa;
    }
    public void setFoto7 (String stringa) {
        _foto7 = stringa;
    }
    public void setFoto8 (String stringa) {
        _foto8 = stringa;
    }
    public void setFoto9 (String stringa) {
        _foto9 = stringa;
    }
    public void setFoto10 (String stringa) {
        _foto10 = stringa;
    }

    /**
     * Same rule as the unsuffixed foto setters: any value, including null, overwrites the ""
     * default unchanged.
     */
    public void setFoto1p (String stringa) {
        _foto1p = stringa;
    }
    public void setFoto2p (String stringa) {
        _foto2p = stringa;
    }
    public void setFoto3p (String stringa) {
        _foto3p = stringa;
    }
    public void setFoto4p (String stringa) {
        _foto4p = stringa;
    }
    public void setFoto5p (String stringa) {
        _foto5p = stringa;
    }
    public void setFoto6p (String stringa) {
        _foto6p = stringa;
    }
    public void setFoto7p (String stringa) {
        _foto7p = stringa;
    }
    public void setFoto8p (String stringa) {
        _foto8p = stringa;
    }
    public void setFoto9p (String stringa) {
        _foto9p = stringa;
    }
    public void setFoto10p (String stringa) {
        _foto10p = stringa;
    }

    public void setSGiardinoP (String stringa) {
        _s_giardino_p = stringa;
    }
    public void setSPatio (String stringa) {
        _s_patio = stringa;
    }
    public void setSPortico (String stringa) {
        _s_portico = stringa;
    }
    public void setSPostoA (String stringa) {
        _s_posto_a = stringa;
    }
    public void setPPostoA (String stringa) {
        _p_posto_a = stringa;
    }
    public void setPSoffitta (String stringa) {
        _p_soffitta = stringa;
    }
    public void setPMansarda (String stringa) {
        _p_mansarda = stringa;
    }
    public void setPLocaleT(String stringa) {
        _p_locale_t = stringa;
    }
    public void setPPostoMoto (String stringa) {
        _p_posto_moto = stringa;
    }
    public void setVetrina (String stringa) {
        _vetrina = stringa;
    }


    /**
     * Getter names here often differ from their setters, for example getCosto_e against setCostoE
     * and getCondo_L against setCondoL. Pair accessors by the field they touch, not by their
     * spelling.
     */
    public int getTipologia() { return _tipologia; }
    public int getPiano() { return _piano; }
    public int getVani() { return _vani; }
    public int getFacciata() { return _facciata; }
    public int getCondo_L() {
        return _condo_L;
    }
    public String getCosto_e() {
        return _costo_e;
    }
    /**
     * Values such as this one are kept as strings exactly as given. No parsing or format check
     * happens here.
     */
    public String getCostoMiaValutazione() { return _costo_mia_valutazione; }
    public String getDescri_promo() { return _descri_promo; }
    public String getNome_agente() {
        return _nome_agente;
    }
    public String getId_agente() {
        return _id_agente;
    }
    public String getTelefono() {
        return _telefono;
    }
    public String getMail_agente() {
        return _mail_agente;
    }
    public String getId_agenzia() { return _id_agenzia; }
    public String getIndirizzo() {
        return _indirizzo;
    }
    public String getLatitudine() {
        return _latitudine;
    }
    public String getLongitudine() {
        return _longitudine;
    }
    public String getFoto1() {
        return _foto1;
    }
    public String getFoto2() {
        return _foto2;
    }
    public String getFoto3() {
        return _foto3;
    }
    public String getFoto4() {
        return _foto4;
    }
    public String getFoto5() {
        return _foto5;
    }
    public String getFoto6() {
        return _foto6;
    }
    public String getFoto7() {
        return _foto7;
    }
    public String getFoto8() {
        return _foto8;
    }
    public String getFoto9() {
        return _foto9;
    }
    public String getFoto10() {
        return _foto10;
    }

    public String getFoto1p() {
        return _foto1p;
    }
    public String getFoto2p() {
        return _foto2p;
    }
    public String getFoto3p() {
        return _foto3p;
    }
    public String getFoto4p() {
        return _foto4p;
    }
    public String getFoto5p() {
        return _foto5p;
    }
    public String getFoto6p() {
        return _foto6p;
    }
    public String getFoto7p() {
        return _foto7p;
    }
    public String getFoto8p() {
        return _foto8p;
    }
    public String getFoto9p() {
        return _foto9p;
    }
    public String getFoto10p() {
        return _foto10p;
    }
    public String getBalconi() {
        return _balconi;
    }
    public String getTerrazzi() {
        return _terrazzi;
    }
    public String getGiardino() {
        return _giardino;
    }

    public String getS_giardino_p() {
        return _s_giardino_p;
    }

    public String getS_patio() {
        return _s_patio;
    }

    public String getS_portico() {
        return _s_portico;
    }

    public String getCantina() {
        return _cantina;
    }
    public String getAutobox() {
        return _autobox;
    }
    public String getP_posto_a() {
        return _p_posto_a;
    }

    public String getP_soffitta() {
        return _p_soffitta;
    }

    public String getP_mansarda() {
        return _p_mansarda;
    }

    public String getP_locale_t() {
        return _p_locale_t;
    }

    public String getP_posto_moto() {
        return _p_posto_moto;
    }
    /**
     * These return the parsed booleans. The string forms below turn them back into "1" or "0".
     */
    public boolean getShow() { return _show; }
    /**
     * The lower-case s in getsendEmail differs from the other flag getters. Callers must match it
     * exactly.
     */
    public boolean getsendEmail() { return _sendEmail; }
    public boolean getCalendar() { return _calendar; }
    /**
     * Reverses the constructors' parsing. A flag built from "1" is true and gives back "1"; a flag
     * built from "0", "yes" or "" is false and gives back "0". So a value other than "1" or "0" is
     * not preserved on the way back out.
     */
    public String getShowS() {
        String ret = "0";
        if (_show == true) ret = "1";
        return ret;
    }
    public String getsendEmailS() {
        String ret = "0";
        if (_sendEmail == true) ret = "1";
        return ret;
    }

    public String getCalendarS() {
        String ret = "0";
        if (_calendar == true) ret = "1";
        return ret;
    }

    /**
     * Pairs with setCAP, whose capitalisation differs.
     */
    public String getCap() {
        return _CAP;
    }
    public String getComune() {
        return _comune;
    }
    public String getCircoscrizione() {
        return _circoscrizione;
    }
    /**
     * There is no setter for _votazione, so only the all-field constructors assign it; with the
     * no-arg constructor it stays null.
     */
    public String getVotazione() {
        return _votazione;
    }


    /**
     * Copies each argument straight into its field, with no checks. Many parameters are adjacent
     * Strings, so swapping two of them at a call site still compiles and silently stores values in
     * the wrong fields; the argument order must match this list exactly. The drawing fields,
     * _locali and the four strings declared first are left untouched.
     */
    public Immobile(int id, String Riferimento, String Tipo, int Tipol, int Piano, int Vani, int Facciata, int Condo_L, String Costo_e,
                    String Costo_mia_valutazione, String Descri_promo, String Nome_agente, String Id_agente, String Telefono, String Mail_agente,
                    String Id_agenzia, String Indirizzo, String Latitudine, String Longitudine, String Foto1, String Foto2,
                    String Foto3, String Foto4, String Foto5, String Foto6, String Foto7, String Foto8, String Foto9, String Foto10,
                    String Foto1p, String Foto2p, String Foto3p, String Foto4p, String Foto5p, String Foto6p, String Foto7p, String Foto8p, String Foto9p, String Foto10p,
                    String Balconi, String Terrazzi, String Giardino, String S_giardino_p, String S_patio, String S_portico, String Cantina,
                    String Autobox, String P_posto_a, String P_soffitta, String P_mansarda, String P_locale_t, String P_posto_moto,
                    String P_cap, String P_comune, String P_circoscrizione, String P_votazione, String P_Show, String P_Mail, String P_Calendar) {

        this._id = id;
        this._riferimento = Riferimento;
        this._tipo = Tipo;
        this._tipologia = Tipol;
        this._piano = Piano;
        this._vani = Vani;
        this._facciata = Facciata;
        this._condo_L = Condo_L;
        this._costo_e = Costo_e;
        this._costo_mia_valutazione = Costo_mia_valutazione;
        this._descri_promo = Descri_promo;
        this._nome_agente = Nome_agente;
        this._id_agente = Id_agente;
        this._telefono = Telefono;
        this._mail_agente = Mail_agente;
        this._id_agenzia = Id_agenzia;
        this._indirizzo = Indirizzo;
        this._latitudine = Latitudine;
        this._longitudine = Longitudine;
        this._foto1 = Foto1;
        this._foto2 = Foto2;
        this._foto3 = Foto3;
        this._foto4 = Foto4;
        this._foto5 = Foto5;
        this._foto6 = Foto6;
        this._foto7 = Foto7;
        this._foto8 = Foto8;
        this._foto9 = Foto9;
        this._foto10 = Foto10;
        this._foto1p = Foto1p;
        this._foto2p = Foto2p;
        this._foto3p = Foto3p;
        this._foto4p = Foto4p;
        this._foto5p = Foto5p;
        this._foto6p = Foto6p;
        this._foto7p = Foto7p;
        this._foto8p = Foto8p;
        this._foto9p = Foto9p;
        this._foto10p = Foto10p;

        this._balconi = Balconi;
        this._terrazzi =Terrazzi;
        this._giardino = Giardino;

        this._s_giardino_p = S_giardino_p;
        this._s_patio = S_patio;
        this._s_portico = S_portico;

        this._cantina = Cantina;
        this._autobox = Autobox;
        this._p_posto_a = P_posto_a;
        this._p_soffitta = P_soffitta;
        this._p_mansarda = P_mansarda;
        this._p_locale_t = P_locale_t;
        this._p_posto_moto = P_posto_moto;

        this._CAP = P_cap;
        this._comune = P_comune;
        this._circoscrizione = P_circoscrizione;
        this._votazione = P_votazione;
        // Flags arrive as "1"/"0" strings
        this._show = false;
        // Only the exact, case-sensitive string "1" turns a flag on; "0", "", "true" or " 1" all
        // leave it false. A null argument throws NullPointerException from equals, and no object
        // is created.
        if (P_Show.equals("1")) {this._show = true;}
        this._sendEmail = false;
        if (P_Mail.equals("1")) {this._sendEmail = true;}
        this._calendar = false;
        if (P_Calendar.equals("1")) {this._calendar = true;}
    }

    /**
     * Does the same as the first all-field constructor and also stores the drawing data. The
     * assignment list is written out twice, so a field added to or removed from one constructor
     * has to be changed in the other too, or the two ways of building the object will give
     * different results.
     */
    public Immobile(int id, String Riferimento, String Tipo, int Tipol, int Piano, int Vani, int Facciata, int Condo_L, String Costo_e,
                    String Costo_mia_valutazione, String Descri_promo, String Nome_agente, String Id_agente, String Telefono, String Mail_agente,
                    String Id_agenzia, String Indirizzo, String Latitudine, String Longitudine, String Foto1, String Foto2,
                    String Foto3, String Foto4, String Foto5, String Foto6, String Foto7, String Foto8, String Foto9, String Foto10,
                    String Foto1p, String Foto2p, String Foto3p, String Foto4p, String Foto5p, String Foto6p, String Foto7p, String Foto8p, String Foto9p, String Foto10p,
                    String Balconi, String Terrazzi, String Giardino, String S_giardino_p, String S_patio, String S_portico, String Cantina,
                    String Autobox, String P_posto_a, String P_soffitta, String P_mansarda, String P_locale_t, String P_posto_moto,
                    String P_cap, String P_comune, String P_circoscrizione, String P_votazione, String P_Show, String P_Mail, String P_Calendar,
                    Bitmap _BtNote, ArrayList<ArrayList<Point>> _strokes, int _currentStrokeIndex,ArrayList<Integer> _colors, ArrayList<Float> _widths, ArrayList<Point> _current_stroke) {

        this._id = id;
        this._riferimento = Riferimento;
        this._tipo = Tipo;
        this._tipologia = Tipol;
        this._piano = Piano;
        this._vani = Vani;
        this._facciata = Facciata;
        this._condo_L = Condo_L;
        this._costo_e = Costo_e;
        this._costo_mia_valutazione = Costo_mia_valutazione;
        this._descri_promo = Descri_promo;
        this._nome_agente = Nome_agente;
        this._id_agente = Id_agente;
        this._telefono = Telefono;
        this._mail_agente = Mail_agente;
        this._id_agenzia = Id_agenzia;
        this._indirizzo = Indirizzo;
        this._latitudine = Latitudine;
        this._longitudine = Longitudine;
        this._foto1 = Foto1;
        this._foto2 = Foto2;
        this._foto3 = Foto3;
        this._foto4 = Foto4;
        this._foto5 = Foto5;
        this._foto6 = Foto6;
        this._foto7 = Foto7;
        this._foto8 = Foto8;
        this._foto9 = Foto9;
        this._foto10 = Foto10;
        this._foto1p = Foto1p;
        this._foto2p = Foto2p;
        this._foto3p = Foto3p;
        this._foto4p = Foto4p;
        this._foto5p = Foto5p;
        this._foto6p = Foto6p;
        this._foto7p = Foto7p;
        this._foto8p = Foto8p;
        this._foto9p = Foto9p;
        this._foto10p = Foto10p;
        this._balconi = Balconi;
        this._terrazzi =Terrazzi;
        this._giardino = Giardino;

        this._s_giardino_p = S_giardino_p;
        this._s_patio = S_patio;
        this._s_portico = S_portico;

        this._cantina = Cantina;
        this._autobox = Autobox;
        this._p_posto_a = P_posto_a;
        this._p_soffitta = P_soffitta;
        this._p_mansarda = P_mansarda;
        this._p_locale_t = P_locale_t;
        this._p_posto_moto = P_posto_moto;

        this._CAP = P_cap;
        this._comune = P_comune;
        this._circoscrizione = P_circoscrizione;
        this._votazione = P_votazione;

        // Stored by reference, not copied. Later changes the caller makes to these lists or to the
        // bitmap show through this object's getters.
        this.BtNote = _BtNote;
        this._strokes = _strokes;
        this._currentStrokeIndex = _currentStrokeIndex;
        this._colors = _colors;
        this._widths = _widths;
        this._currentStroke = _current_stroke;

        // Flags are parsed after everything else is assigned. A null flag string therefore throws
        // at this point, and the half-filled object is never returned to the caller.
        this._show = false;
        if (P_Show.equals("1")) {this._show = true;}
        this._sendEmail = false;
        if (P_Mail.equals("1")) {this._sendEmail = true;}
        this._calendar = false;
        if (P_Calendar.equals("1")) {this._calendar = true;}

    }
}
