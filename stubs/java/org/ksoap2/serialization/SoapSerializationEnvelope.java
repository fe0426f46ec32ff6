/*
 * Replacement for kSOAP2's SoapSerializationEnvelope (kSOAP2 is on no reachable registry): writes a
 * SoapObject request as the SOAP body and reads the reply's body element back into SoapObjects (an
 * element with child elements, or empty, becomes a SoapObject; one with only text, a String).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The reply body element's (METHODResponse's) property: null if it has none, the single one
	 * (METHODResult) if one, else a Vector of them.
	 */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject body = (SoapObject) bodyIn;
		if (body.getPropertyCount() == 0) {
			return null;
		}
		if (body.getPropertyCount() == 1) {
			return body.getProperty(0);
		}
		Vector<Object> properties = new Vector<Object>();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			properties.add(body.getProperty(i));
		}
		return properties;
	}

	@Override
	protected void writeBody(XmlSerializer xml) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		if (dotNet) {
			xml.setPrefix("", request.getNamespace());
		}
		xml.startTag(request.getNamespace(), request.getName());
		String propertyNamespace = dotNet ? request.getNamespace() : "";
		for (int i = 0; i < request.getPropertyCount(); i++) {
			Object value = request.getProperty(i);
			xml.startTag(propertyNamespace, request.getPropertyName(i));
			if (value == null) {
				xml.attribute(XSI, "null", "true");
			} else {
				if (!dotNet && value instanceof String) {
					xml.attribute(XSI, "type", "d:string");
				}
				xml.text(value.toString());
			}
			xml.endTag(propertyNamespace, request.getPropertyName(i));
		}
		xml.endTag(request.getNamespace(), request.getName());
	}

	@Override
	protected void parseBody(XmlPullParser xml) throws IOException, XmlPullParserException {
		bodyIn = null;
		if (xml.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		boolean fault = ENV.equals(xml.getNamespace()) && "Fault".equals(xml.getName());
		Object body = read(xml);
		// A Fault throws here, while parsing; kSOAP2 keeps a SoapFault in bodyIn and throws it
		// from getResponse.
		if (fault) {
			throw new IOException("SOAP " + body);
		}
		bodyIn = body;
	}

	private static Object read(XmlPullParser xml) throws IOException, XmlPullParserException {
		SoapObject element = new SoapObject(xml.getNamespace(), xml.getName());
		StringBuilder text = new StringBuilder();
		boolean children = false;
		for (int event = xml.next(); event != XmlPullParser.END_TAG; event = xml.next()) {
			if (event == XmlPullParser.START_TAG) {
				children = true;
				element.addProperty(xml.getName(), read(xml));
			} else if (event == XmlPullParser.TEXT) {
				text.append(xml.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of the reply", xml, null);
			}
		}
		// Text-only elements become a String, where kSOAP2 gives a SoapPrimitive.
		return children || text.length() == 0 ? element : text.toString();
	}
}
