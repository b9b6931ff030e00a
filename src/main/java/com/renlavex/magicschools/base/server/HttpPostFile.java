/*
 * Uploads one file as a multipart POST. The file goes in a part named media with type audio/mp3,
 * and each name-value pair becomes a UTF-8 text part. On status 200 it returns the response body
 * trimmed to its outermost braces, and otherwise null.
 */
package com.renlavex.magicschools.base.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpPostFile {

	public static String post(String url, ArrayList<NameValuePair> params,
			File file) {
		// Stays null on a non-200 status or a caught parse or I/O error.
		String result = null;
		HttpPost httpPost = new HttpPost(url);
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		
		try {
			
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("media", new FileBody(file,"audio/mp3"));
		
			
			for (NameValuePair nameValuePair : params) {
				multipartEntity.addPart(nameValuePair.getName(), new StringBody(nameValuePair.getValue(),Charset.forName("UTF-8")));
			}

			
			
			httpPost.setEntity(multipartEntity);
			
			// Timeouts are in milliseconds: 60 s to connect and 120 s waiting for data.
			httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
			httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 120000);	
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
				// Keeps the text from the first "{" to the last "}". A one-character body, or one
				// with no "{" such as a plain text or HTML page, gives null.
				if (result.length() > 1 && result.contains("{"))
					result = result.substring(result.indexOf("{"),
							result.lastIndexOf("}") + 1);
				else
					result = null;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each call makes its own client, so the finally block releases it on every path. The
			// body has already been read into result by then.
			httpPost.abort();
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
