/*
 * Parses an XML stream with SAX into ImmobileLight records in the same way as ImmobileHandler, but
 * for fewer fields. A Table1 start creates a record, characters buffers the element text, and each
 * matching end tag stores that text; a Table1 end adds the record to the list. Every field is
 * copied as text, with no resource lookups.
 */
package com.galnetia.casaapp.database;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ImmobileLightHandler extends DefaultHandler{
    /**
     * Grows across parses because nothing clears it.
     */
    ArrayList<ImmobileLight> ImmobileList = new ArrayList<ImmobileLight>();
    Boolean currentElement = false;
    String currentValue = "";
    ImmobileLight imm = null;
    Context context;

    public ArrayList<ImmobileLight> getImmobileList(){
        return ImmobileList;
    }

    public void setContext (Context context){
        this.context=context;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = true;
        currentValue = "";
        // This exact-case match differs from endElement's case-insensitive checks; field elements
        // outside a Table1 would find imm null.
        if (localName.equals("Table1")) {
            imm = new ImmobileLight();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        currentElement = false;

        if (localName.equalsIgnoreCase("riferimento"))
            imm.setRiferimento(currentValue);

        if ( localName.equalsIgnoreCase("tipo"))
            imm.setTipo(currentValue);
        else {
            // Stored as the source text, not as a position in a resource array.
            if ( localName.equalsIgnoreCase("tipologia") )
                imm.setTipologia(currentValue);
        }

        if ( localName.equalsIgnoreCase("costo_e") )
            imm.setCostoE(currentValue);

        if ( localName.equalsIgnoreCase("indirizzo") )
            imm.setIndirizzo(currentValue);

        if ( localName.equalsIgnoreCase("latitudine") )
            imm.setLatitudine(currentValue);

        if ( localName.equalsIgnoreCase("longitudine") )
            imm.setLongitudine(currentValue);

        if ( localName.equalsIgnoreCase("foto1") && currentValue != null)
            imm.setFoto1(currentValue);

        if ( localName.equalsIgnoreCase("circoscrizione") && currentValue != null)
            imm.setCircoscrizione(currentValue);

        if ( localName.equalsIgnoreCase("comune") )
            imm.setComune(currentValue);

        if ( localName.equalsIgnoreCase("CAP") )
            imm.setCAP(currentValue);

        if ( localName.equalsIgnoreCase("foto1p") && currentValue != null)
            imm.setFoto1p(currentValue);

        if ( localName.equalsIgnoreCase("vani") )  {
            imm.setVani(currentValue);
        }

        // This is the only place a finished record joins the list.
        if ( localName.equalsIgnoreCase("Table1") )
            ImmobileList.add(imm);

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            // Concatenates because SAX may split one element's text across several calls.
            currentValue = currentValue + new String(ch, start, length);
        }
    }

}
