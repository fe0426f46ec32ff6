/*
 * Builds a list of Immobile objects from an XML stream through SAX callbacks: startElement opens a
 * fresh record whenever a Table1 element begins and clears the text buffer, characters appends
 * element text to that buffer, and endElement copies the buffered text into the matching field of
 * the current record, adding the record to the list when Table1 closes. Most fields are stored as
 * text, while tipologia, piano, vani, facciata and locali become positions within string arrays
 * from the app resources, so setContext must be called before parsing starts. The list is kept
 * across parses and handed out through getImmobileList.
 */
package com.galnetia.casaapp.database;

import android.content.Context;

import com.galnetia.casaapp.R;
import com.galnetia.casaapp.utils.CommonFunctions;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ImmobileHandler extends DefaultHandler{
    /**
     * Collects every completed record; nothing clears it, so reusing one handler for a second
     * document appends to the same list.
     */
    ArrayList<Immobile> ImmobileList = new ArrayList<Immobile>();
    /**
     * True only between a start tag and the next end tag, which keeps the whitespace between
     * elements out of currentValue.
     */
    Boolean currentElement = false;
    /**
     * Text of the element being read; reset on every start tag, so a field receives only the text
     * after its own start tag.
     */
    String currentValue = "";
    /**
     * Record being filled; null until the first Table1 start, so field elements must appear inside
     * a Table1.
     */
    Immobile imm = null;
    /**
     * Read only to fetch the resource string arrays for the index-coded fields.
     */
    Context context;

    /**
     * Returns the handler's own list rather than a copy, so a caller's changes show up here too.
     */
    public ArrayList<Immobile> getImmobileList(){
        return ImmobileList;
    }

    /**
     * Must be called before parsing, because endElement dereferences context for the index-coded
     * fields.
     */
    public void setContext (Context context){
        this.context=context;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = true;
        currentValue = "";
        // Only the exact-case name Table1 begins a new record, while endElement's checks ignore
        // case; a new object per Table1 keeps records already in the list from being overwritten.
        if (localName.equals("Table1")) {
            imm = new Immobile();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Clearing the flag stops characters from adding text that follows this end tag;
        // currentValue itself stays until the next start tag.
        currentElement = false;

        // Each block below tests the closing element's name without regard to case and, on a
        // match, copies the buffered text into one field of imm.
        if (localName.equalsIgnoreCase("riferimento"))
            imm.setRiferimento(currentValue);

        if ( localName.equalsIgnoreCase("tipo"))
            imm.setTipo(currentValue);
        else {
            if ( localName.equalsIgnoreCase("tipologia") ) {
                // Two labels are rewritten before lookup: 'Terreno agricolo' lowercases to
                // 'terreno agricolo' and becomes 'Terreno', and 'Monolocale' becomes
                // 'Appartamento'; the resulting text is searched in the tipologia array and its
                // position is stored instead of the text.
                String tosearch=currentValue;
                if (tosearch.toLowerCase().equals("terreno agricolo")) {
                    tosearch="Terreno";
                }
                if (tosearch.toLowerCase().equals("monolocale")){
                    tosearch="Appartamento";
                }
                String[] searchelement =context.getResources().getStringArray(R.array.tipologia);
                int pos=CommonFunctions.indexOfString(tosearch,searchelement);
                imm.setTipologia(pos);
            }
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

        if ( localName.equalsIgnoreCase("vani") ) {
            String[] searchelement =context.getResources().getStringArray(R.array.piano);
            int pos=CommonFunctions.indexOfString(currentValue,searchelement);
            imm.setVani(pos);
        }

        // Closing Table1 is the only place a record joins the list, so a Table1 that never closes
        // leaves its record out.
        if ( localName.equalsIgnoreCase("Table1") )
            ImmobileList.add(imm);

        // The floor text is replaced by its position in the piano array.
        if ( localName.equalsIgnoreCase("piano") ) {
            String[] searchelement =context.getResources().getStringArray(R.array.piano);
            int pos=CommonFunctions.indexOfString(currentValue,searchelement);
            imm.setPiano(pos);
        }

        if ( localName.equalsIgnoreCase("vani") )  {
            String[] searchelement =context.getResources().getStringArray(R.array.vani);
            int pos=CommonFunctions.indexOfString(currentValue,searchelement);
            imm.setVani(pos);
        }

        if ( localName.equalsIgnoreCase("facciata") ) {
            // Matching ignores case, so 'CUCINA ABITABILE' becomes 'Abitabile' and 'ANGOLO
            // COTTURA' becomes 'Angolo cottura'; any other text is searched unchanged in the
            // cucina array, and the position is stored.
            String tosearch=currentValue;
            if (tosearch.toLowerCase().equals("cucina abitabile")) {
                tosearch="Abitabile";
            }
            if (tosearch.toLowerCase().equals("angolo cottura")) {
                tosearch="Angolo cottura";
            }
            String[] searchelement =context.getResources().getStringArray(R.array.cucina);
            int pos=CommonFunctions.indexOfString(tosearch,searchelement);
            imm.setFacciata(pos);
        }

        // locali resolves against the bagni array.
        if ( localName.equalsIgnoreCase("locali") ) {
            String[] searchelement =context.getResources().getStringArray(R.array.bagni);
            int pos=CommonFunctions.indexOfString(currentValue,searchelement);
            imm.setLocali(pos);
        }

        // Empty or non-numeric text leaves condo_L at 0.
        if ( localName.equalsIgnoreCase("condo_L") && currentValue.matches("\\d+") )
            imm.setCondoL( Integer.parseInt(currentValue) );

        // From here on, each matching field is stored as the buffered text with no conversion.
        if ( localName.equalsIgnoreCase("descri_promo") )
            imm.setDescriPromo(currentValue);

        if ( localName.equalsIgnoreCase("nome_agente") )
            imm.setNomeAgente(currentValue);

        if ( localName.equalsIgnoreCase("id_agente") )
            imm.setIdAgente(currentValue);

        if ( localName.equalsIgnoreCase("telefono") )
            imm.setTelefono(currentValue);

        if ( localName.equalsIgnoreCase("mail_agente") && currentValue != null)
            imm.setMailAgente(currentValue);

        if ( localName.equalsIgnoreCase("id_agenzia") )
            imm.setIdAgenzia(currentValue);

        if ( localName.equalsIgnoreCase("foto2") && currentValue != null)
            imm.setFoto2(currentValue);

        if ( localName.equalsIgnoreCase("foto3") && currentValue != null)
            imm.setFoto3(currentValue);

        if ( localName.equalsIgnoreCase("foto4") && currentValue != null)
            imm.setFoto4(currentValue);

        if ( localName.equalsIgnoreCase("foto5") && currentValue != null)
            imm.setFoto5(currentValue);

        if ( localName.equalsIgnoreCase("foto6") && currentValue != null)
            imm.setFoto6(currentValue);

        if ( localName.equalsIgnoreCase("foto7") && currentValue != null)
            imm.setFoto7(currentValue);

        if ( localName.equalsIgnoreCase("foto8") && currentValue != null)
            imm.setFoto8(currentValue);

        if ( localName.equalsIgnoreCase("foto9") && currentValue != null)
            imm.setFoto9(currentValue);

        if ( localName.equalsIgnoreCase("foto10") && currentValue != null)
            imm.setFoto10(currentValue);

        if ( localName.equalsIgnoreCase("balconi") )
            imm.setBalconi(currentValue);

        if ( localName.equalsIgnoreCase("terrazzi") )
            imm.setTerrazzi(currentValue);

        if ( localName.equalsIgnoreCase("giardino") )
            imm.setGiardino(currentValue);

        if ( localName.equalsIgnoreCase("cantina") )
            imm.setCantina(currentValue);

        if ( localName.equalsIgnoreCase("autobox") )
            imm.setAutobox(currentValue);

        if ( localName.equalsIgnoreCase("CodiceIstat") )
            imm.setCodiceIstat(currentValue);

        if ( localName.equalsIgnoreCase("CodiceIstat") )
            imm.setCodiceIstat(currentValue);

        if (localName.equalsIgnoreCase("foto2p") && currentValue != null)
            imm.setFoto2p(currentValue);

        if (localName.equalsIgnoreCase("foto3p") && currentValue != null)
            imm.setFoto3p(currentValue);

        if (localName.equalsIgnoreCase("foto4p") && currentValue != null)
            imm.setFoto4p(currentValue);

        if (localName.equalsIgnoreCase("foto5p") && currentValue != null)
            imm.setFoto5p(currentValue);

        if (localName.equalsIgnoreCase("foto6p") && currentValue != null)
            imm.setFoto6p(currentValue);

        if (localName.equalsIgnoreCase("foto7p") && currentValue != null)
            imm.setFoto7p(currentValue);

        if (localName.equalsIgnoreCase("foto8p") && currentValue != null)
            imm.setFoto8p(currentValue);

        if (localName.equalsIgnoreCase("foto9p") && currentValue != null)
            imm.setFoto9p(currentValue);

        if (localName.equalsIgnoreCase("foto10p") && currentValue != null)
            imm.setFoto10p(currentValue);

        if (localName.equalsIgnoreCase("s_giardino_p"))
            imm.setSGiardinoP(currentValue);

        if (localName.equalsIgnoreCase("s_patio"))
            imm.setSPatio(currentValue);

        if (localName.equalsIgnoreCase("s_portico"))
            imm.setSPortico(currentValue);

        if (localName.equalsIgnoreCase("p_posto_a"))
            imm.setPPostoA(currentValue);

        if (localName.equalsIgnoreCase("p_soffita"))
            imm.setPSoffitta(currentValue);

        if (localName.equalsIgnoreCase("p_mansarda"))
            imm.setPMansarda(currentValue);

        if (localName.equalsIgnoreCase("p_locale_t"))
            imm.setPLocaleT(currentValue);

        if (localName.equalsIgnoreCase("p_posto_moto"))
            imm.setPPostoMoto(currentValue);

        if (localName.equalsIgnoreCase("vetrina"))
            imm.setVetrina(currentValue);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            // SAX may deliver one element's text in several chunks, so the chunks are concatenated
            // rather than assigned.
            currentValue = currentValue + new String(ch, start, length);
        }
    }

}
