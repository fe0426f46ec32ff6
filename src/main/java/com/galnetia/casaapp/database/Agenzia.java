/*
 * Holds one Agenzia record as read from XML: an int _id plus string fields from _id_agenzia to
 * _img_link_1. Objects are built either empty and then filled through the setters, one field at a
 * time as the SAX handler does, or all at once through the full constructor.
 */
package com.galnetia.casaapp.database;

public class Agenzia {

	/**
	 * No setter exists for _id, so an object built empty keeps 0 here; only the full constructor
	 * sets it.
	 */
	int _id;
	String _id_agenzia;
	String _nome;
	String _indirizzo;
	/**
	 * Coordinates stay as the raw text that was read, not numbers, so callers must parse them.
	 */
	String _latitudine;
	String _longitudine;
	String _telefono;
	String _fax;
	String _email;
	String _img_link_1;

	// Empty constructor
	public Agenzia() {

	}

	public void setIdAgenzia(String id_agenzia) {
		_id_agenzia = id_agenzia;
	}

	public void setNome(String nome) {
		_nome = nome;
	}

	public void setIndirizzo(String indirizzo) {
		_indirizzo = indirizzo;
	}

	public void setLatitudine(String latitudine) {
		_latitudine = latitudine;
	}

	public void setLongitudine(String longitudine) {
		_longitudine = longitudine;
	}

	public void setTelefono(String telefono) {
		_telefono = telefono;
	}

	public void setFax(String fax) {
		_fax = fax;
	}

	public void setEmail(String email) {
		_email = email;
	}

	public void setImgLink1(String img_link_1) {
		_img_link_1 = img_link_1;
	}

	// constructor
	public Agenzia(int id, String id_agenzia, String nome, String indirizzo, String latitudine,
			String longitudine, String telefono, String fax, String email,
			String img_link_1) {
		this._id = id;
		this._id_agenzia = id_agenzia;
		this._nome = nome;
		this._indirizzo = indirizzo;
		this._latitudine = latitudine;
		this._longitudine = longitudine;
		this._telefono = telefono;
		this._fax = fax;
		this._email = email;
		this._img_link_1 = img_link_1;
	}

	// getting ID
	public int getID() {
		return this._id;
	}

	public String getIDAgenzia() {
		return this._id_agenzia;
	}

	public String getNome() {
		return this._nome;
	}

	public String getIndirizzo() {
		return this._indirizzo;
	}

	public String getLatitudine() {
		return this._latitudine;
	}

	public String getLongitudine() {
		return this._longitudine;
	}

	public String getTelefono() {
		return this._telefono;
	}

	public String getFax() {
		return this._fax;
	}

	public String getEmail() {
		return this._email;
	}

	public String getImg_link_1() {
		return this._img_link_1;
	}

}
