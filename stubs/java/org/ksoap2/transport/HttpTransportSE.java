/*
 * Replacement for kSOAP2's HttpTransportSE (kSOAP2 is on no reachable registry): POSTs the
 * envelope as a SOAP 1.1 request over HttpURLConnection, keeps the raw reply in responseDump when
 * debug is set, and has the envelope read the reply.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	/** kSOAP2's default timeout, in milliseconds. */
	private static final int TIMEOUT = 20000;

	private final String url;
	public boolean debug;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer serializer = factory.newSerializer();
		serializer.setOutput(request, "UTF-8");
		envelope.write(serializer);
		serializer.flush();
		byte[] requestData = request.toByteArray();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("SOAPAction", soapAction);
			// The Content-Type is always SOAP 1.1 text/xml here, whatever the envelope's version,
			// whereas kSOAP2's HttpTransportSE sends application/soap+xml for SOAP 1.2 envelopes.
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setFixedLengthStreamingMode(requestData.length);
			OutputStream out = connection.getOutputStream();
			out.write(requestData);
			out.close();

			int status = connection.getResponseCode();
			byte[] reply = readAll(status == HttpURLConnection.HTTP_OK ? connection.getInputStream()
					: connection.getErrorStream());
			responseDump = debug ? new String(reply, "UTF-8") : null;
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}

			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(reply), null);
			envelope.parse(parser);
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		}
		return bytes.toByteArray();
	}
}
