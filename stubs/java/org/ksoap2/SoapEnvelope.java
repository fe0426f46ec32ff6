/*
 * Replacement for kSOAP2's SoapEnvelope (kSOAP2 is on no reachable registry): writes and reads the
 * SOAP 1.1 Envelope/Header/Body around a body that SoapSerializationEnvelope writes and reads.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {
	/** SOAP 1.1, the only version the app uses and the only one written and read here. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** Writes the properties in the method's namespace, with no xsi:type, as .NET services expect. */
	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	/**
	 * The version is ignored and SOAP 1.1 is always written, unlike kSOAP2.
	 */
	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer xml) throws IOException {
		xml.setPrefix("i", XSI);
		xml.setPrefix("d", XSD);
		xml.setPrefix("c", ENC);
		xml.setPrefix("v", ENV);
		xml.startTag(ENV, "Envelope");
		// The Header is always empty; kSOAP2 writes headerOut here.
		xml.startTag(ENV, "Header");
		xml.endTag(ENV, "Header");
		xml.startTag(ENV, "Body");
		writeBody(xml);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
	}

	/** Reads up to the Body's start tag, skipping a Header, and leaves the rest to parseBody. */
	public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
		xml.nextTag();
		xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
		xml.nextTag();
		if (ENV.equals(xml.getNamespace()) && "Header".equals(xml.getName())) {
			int depth = xml.getDepth();
			while (xml.next() != XmlPullParser.END_TAG || xml.getDepth() > depth) {
			}
			xml.nextTag();
		}
		xml.require(XmlPullParser.START_TAG, ENV, "Body");
		parseBody(xml);
	}

	protected abstract void writeBody(XmlSerializer xml) throws IOException;

	protected abstract void parseBody(XmlPullParser xml) throws IOException, XmlPullParserException;
}
