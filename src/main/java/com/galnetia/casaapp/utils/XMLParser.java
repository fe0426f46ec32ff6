package com.galnetia.casaapp.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import android.content.Context;

/**
 * Calls the .asmx services with a form POST. The reply is kept in one app-private file, which the
 * DatabaseHandler readers (getAgencyFromXML, getImmobiliFromXML, getImmobiliFullFromXML) parse
 * right after, on the same thread and with the same Context.
 */
public class XMLParser {

	/**
	 * One file serves every call, so each reply must be read before the next request is made.
	 */
	public static final String RESPONSE_FILE = "response.xml";

	public static File getResponseFile(Context ctx) {
		return new File(ctx.getFilesDir(), RESPONSE_FILE);
	}

	public void getXmlFromUrlinPost(String url, List<NameValuePair> params, Context ctx) {
		File file = getResponseFile(ctx);
		// A stale reply must not be read back when this request fails.
		file.delete();
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			// Form fields are encoded as UTF-8, so accented values reach the service intact.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Whatever was written before the failure is removed, so readers find no file rather
			// than a cut-off reply.
			file.delete();
		}
	}

	public Document getDomElement(String xml) {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			try {
				return db.parse(new InputSource(new StringReader(xml)));
			} catch (Exception e) {
				e.printStackTrace();
				// A reply that does not parse gives an empty Document, not null; only a parser
				// that cannot be built throws.
				return db.newDocument();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
