/*
 * Sends params as a JSON POST over HttpURLConnection and returns the whole response body decoded
 * as UTF-8. It returns null for any status other than 200, and the finally block disconnects on
 * every path.
 */
package com.elvetro.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts the parameters as a UTF-8 JSON body.
 */
public class SimpleJsonRequest extends AbstractPostRequest {

	public SimpleJsonRequest(String url, JSONObject params) {
		super(url, params);
	}

	public String sendRequest() throws MalformedURLException, ProtocolException, IOException {
		// Encoded before connecting so that the fixed streaming length counts bytes, not
		// characters: é is one char but two UTF-8 bytes.
		byte[] body = params.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each give up after 10 seconds with an IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);

			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();

			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte buf[] = new byte[1024];
			// read returns -1 only at the end of the stream. Each chunk of up to 1024 bytes is
			// appended until then.
			while(true) {
				int len = is.read(buf);
				if(len < 0) {
					break;
				}
				out.write(buf, 0, len);
			}
			is.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
