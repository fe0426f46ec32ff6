/*
 * Turns an XML stream into a list of Agenzia objects through SAX callbacks. Each opening dataset
 * element starts a new object; characters gathers the text of the current element, endElement
 * copies it into the setter whose tag name matches ignoring case, and a closing dataset appends
 * the object to the list. Read getAgenziaList after parsing ends.
 */
package com.galnetia.casaapp.database;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AgenziaHandler extends DefaultHandler {

	/**
	 * Never reset, so reusing one handler for a second parse appends to the same list.
	 */
	ArrayList<Agenzia> AgenziaList = new ArrayList<Agenzia>();
	Boolean currentElement = false;
	String currentValue = "";
	Agenzia agenzia = null;
	Context context;
	
	public ArrayList<Agenzia> getAgenziaList(){
		
		return AgenziaList;
	}
	
	public void setContext(Context ctx){
		this.context = ctx;
		
	}
	
	//called at the start of each XML element
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		currentElement = true;
		// Starting empty at every tag means a field keeps only text after its own start tag.
		currentValue = "";
		// Field tags read before the first "dataset" would hit a null agenzia in endElement.
		if (localName.equals("dataset"))
			agenzia = new Agenzia();
	}
	
	//called at the end of each XML element
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Cleared here so whitespace between a closing tag and the next opening one is not
			// gathered.
			currentElement = false;
			
			if (localName.equalsIgnoreCase("id_agenzia"))
				agenzia.setIdAgenzia(currentValue);
			
			if (localName.equalsIgnoreCase("nome"))
				agenzia.setNome(currentValue);
			
			if (localName.equalsIgnoreCase("indirizzo"))
				agenzia.setIndirizzo(currentValue);
			
			if (localName.equalsIgnoreCase("latitudine"))
				agenzia.setLatitudine(currentValue);
			
			if (localName.equalsIgnoreCase("longitudine"))
				agenzia.setLongitudine(currentValue);
			
			if (localName.equalsIgnoreCase("telefono"))
				agenzia.setTelefono(currentValue);
			
			if (localName.equalsIgnoreCase("fax"))
				agenzia.setFax(currentValue);
			
			if (localName.equalsIgnoreCase("email"))
				agenzia.setEmail(currentValue);
			
			if (localName.equalsIgnoreCase("img_link_1"))
				agenzia.setImgLink1(currentValue);
			
			if (localName.equalsIgnoreCase("dataset"))
				AgenziaList.add(agenzia);
			
		}

		//called to get tag characters ( ex:- <nome>Text</nome> -- to get Text )
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			 if (currentElement) {
	                // The parser may deliver one element's text in several chunks, so they are
	                // joined; chunks "ab" and "cd" give "abcd".
	                currentValue = currentValue + new String(ch, start, length);
	                
	            }
		}
}
