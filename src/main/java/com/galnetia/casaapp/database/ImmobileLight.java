/*
 * Holds one listing as plain fields, all of them text except the integers _id and _costruction,
 * with a getter and setter for most. ImmobileLightHandler creates instances with the no-argument
 * constructor and fills them through the setters while reading XML, while the long constructor
 * sets the id and a group of fields directly. Unlike the Immobile records filled by
 * ImmobileHandler, tipologia and vani hold the source text here rather than array positions.
 */
package com.galnetia.casaapp.database;

public class ImmobileLight {

    /**
     * Only the long constructor sets it, so objects built with the no-argument constructor report
     * 0 from getID.
     */
    int _id;
    String _riferimento;
    String _tipo;
    String _tipologia;
    String _costo_e;
    String _indirizzo;
    String _latitudine ;
    String _longitudine ;
    String _foto1;
    String _circoscrizione;
    String _comune;
    String _CAP;
    String _foto1p;
    String _vani;
    /**
     * Starts at 0 and changes only through setCostruction; neither constructor assigns it.
     */
    int _costruction=0;

    /**
     * Leaves every field at its default, which is null for text and 0 for _id.
     */
    public ImmobileLight() {

    }



    /**
     * Copies id, riferimento, tipo, tipologia, costo_e, indirizzo, latitudine, longitudine, foto1
     * and foto1p into fields; _circoscrizione, _comune, _CAP and _vani stay null until their
     * setters run.
     */
    public ImmobileLight(int id, String riferimento, String tipo,
                         String tipologia,
                         int piano,
                         int vani,
                         int facciata,
                         int condo_L,
                         String costo_e,
                         String descri_promo,
                         String nome_agente,
                         String id_agente,
                         String telefono,
                         String mail_agente,
                         String id_agenzia,
                         String indirizzo,
                         String latitudine,
                         String longitudine,
                         String foto1,
                         String foto2,
                         String foto3,
                         String foto4,
                         String foto5,
                         String foto6,
                         String foto7,
                         String foto8,
                         String foto9,
                         String foto10,
                         String foto1p,
                         String foto2p,
                         String foto3p,
                         String foto4p,
                         String foto5p,
                         String foto6p,
                         String foto7p,
                         String foto8p,
                         String foto9p,
                         String foto10p,
                         String balconi,
                         String terrazzi,
                         String giardino,
                         String s_giardino_p,
                         String s_patio,
                         String s_portico,
                         String cantina,
                         String autobox,
                         String p_posto_a,
                         String p_soffitta,
                         String p_mansarda,
                         String p_locale_t,
                         String p_posto_moto
    ) {
        this._id = id;
        this._riferimento = riferimento;
        this._tipo = tipo;
        this._tipologia = tipologia;
        this._costo_e = costo_e;
        this._indirizzo = indirizzo;
        // Coordinates are kept as text, so any numeric parsing is left to whoever reads them.
        this._latitudine = latitudine;
        this._longitudine = longitudine;
        this._foto1 = foto1;
        this._foto1p = foto1p;

    }

    public int getID() {
        return this._id;
    }

    public String getRiferimento() {
        return this._riferimento;
    }

    public void setRiferimento(String rif) {
        this._riferimento=rif;
    }

    public void setTipo (String tipo) {
        this._tipo=tipo;
    }

    public String getTipo() {
        return this._tipo;
    }

    /**
     * Takes the category as text, the form ImmobileLightHandler passes it in.
     */
    public void setTipologia (String tip) {
        this._tipologia=tip;
    }

    public String getTipologia() {
        return this._tipologia;
    }

    public void setCostoE (String costo) {
        this._costo_e=costo;
    }

    public String getCosto_e() {
        return this._costo_e;
    }

    public void setIndirizzo (String indirizzo) {
        this._indirizzo =indirizzo;
    }

    public String getIndirizzo() {
        return this._indirizzo;
    }

    public void setLatitudine (String lat) {
        this._latitudine = lat;
    }

    public String getLatitudine() {
        return this._latitudine;
    }

    public void setLongitudine (String longitudine) {
        this._longitudine = longitudine;
    }

    public String getLongitudine() {
        return this._longitudine;
    }

    public void setFoto1 (String ft1) {
        this._foto1 = ft1;
    }

    public String getFoto1() {
        return this._foto1;
    }

    public void setCircoscrizione (String circoscrizione) {
        this._circoscrizione = circoscrizione;
    }

    public void setComune (String comune) {
        this._comune = comune;
    }

    public String getCAP() {
        return this._CAP;
    }

    public void setCAP (String cap) {
        this._CAP = cap;
    }

    public String getComune() {
        return this._comune;
    }

    public void setFoto1p (String ft1p) {
        this._foto1p = ft1p;
    }

    public String getFoto1p() {
        return this._foto1p;
    }

    public int getCostruction() {return this._costruction;}
    public void setCostruction(int costr) {this._costruction=costr;}

    /**
     * Holds the vani text unchanged, because the handler does no conversion to a number or index.
     */
    public String getVani() {return this._vani;}
    public void setVani(String vani) {this._vani=vani;}

}
