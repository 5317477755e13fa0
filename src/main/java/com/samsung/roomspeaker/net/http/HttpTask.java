/*
 * Runs one HTTP request on whatever thread executes it and reports the outcome through an
 * HttpCallback. GET mode uses Apache DefaultHttpClient and hands back the entity stream with a
 * null connection, without using cookies. POST mode, the default, opens an HttpURLConnection,
 * attaches stored cookies and custom headers, writes the body and follows 301/302 redirects. It
 * then stores any Set-Cookie headers and passes the stream, gunzipped when needed, to onResponse.
 * Setters must be called before run, and disconnect needs the connection that run creates.
 */
package com.samsung.roomspeaker.net.http;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.samsung.roomspeaker.common.log.Logger;

@SuppressLint("DefaultLocale")
public class HttpTask implements Runnable {

	/**
	 * Mode values checked in run; any other value makes run return without calling the listener.
	 */
	public static final int MODE_POST = 1;
	public static final int MODE_GET = 2;
	
	// 10 maximum time can be redirected
	private final static int DEFAULT_MAX_REDIRECTS = 10;
	
	private HttpURLConnection connection;
	private String url;
	private HttpCallback listener;
	private CookieStore cookieStore;
	private int mode = MODE_POST;
	private String contentType;
	private byte[] body;
	private HashMap<String,String> headers;
	/**
	 * Connect and read timeout in milliseconds, 30 seconds by default.
	 */
	private int timeout = 30*1000;


	public HttpTask(CookieStore cookieStore, HttpCallback listener, String url) {
		this.url = url;
		this.cookieStore = cookieStore;
		this.listener = listener;
	}
	

	public void disconnect() {
		connection.disconnect();
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public void setHeaders(HashMap<String,String> headers) {
		this.headers = headers;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setBody(byte body[]) {
		this.body = body;
	}

	/**
	 * Disables keep-alive on devices older than API level 8
	 */
	private void configureKeepAlive() {
		// Sets a process-wide system property, so it affects every later HttpURLConnection, not
		// just this task.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");				
		}
	}
	
	
	@Override
	public void run() {
		InputStream resInputStream = null;

		// In the GET path no cookies, headers, body or timeout are applied, and no callback fires
		// when the response has no entity.
		if (mode == MODE_GET) {
			HttpClient client = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(url);
			try {
				HttpResponse response =  client.execute(getRequest);
				Logger.info("B-HUB", "##### response status : "+response.getStatusLine().toString());
				HttpEntity responseEntity = response.getEntity();
				if(responseEntity != null) { 
					resInputStream = responseEntity.getContent();
					listener.onResponse(null, resInputStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
				listener.onError(null, "E00001", null);
			}
		}  else if (mode == MODE_POST) {
			
			// handle response code for redirection
			int maxRedirects = DEFAULT_MAX_REDIRECTS;
			
			URL urlObj;
			try {
				urlObj = new URL(url);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				listener.onError(connection, "E00001", null);
				return;
			}
			boolean shouldContinue = true;
			int redirectCount = 0;
			// Each pass opens a fresh connection to urlObj, so cookies, headers and body are sent
			// again to each redirect target.
			while(shouldContinue) {
				DataOutputStream out = null;
				try {
					connection = (HttpURLConnection)urlObj.openConnection();
					
					configureKeepAlive();
					
					connection.setConnectTimeout(timeout);
					connection.setReadTimeout(timeout);
	
					if (!prepareRequest()) {
						listener.onError(connection, "E00002", null);
						return;
					}
	
					int bodyLen = body != null ? body.length : 0;
					out = new DataOutputStream(connection.getOutputStream());
					// Send post request
					if (bodyLen > 0) { 
						out.write(body);
						out.flush();
						out = null;
					}
					
					InputStream in = connection.getInputStream();
					// The stream is wrapped for decompression only when Content-Encoding is
					// exactly "gzip".
					if ("gzip".equals(connection.getContentEncoding())) {
						GZIPInputStream gIn = new GZIPInputStream(in);
						resInputStream = gIn;
					} else {
						resInputStream = in;
					}
				} catch (Exception e) {
					e.printStackTrace();
					showError(e.toString());
					return;
				} finally {
					closeQuietly(out);
				}

				// check if we're in a redirect cycle
				if (redirectCount > maxRedirects) {
					showError(" -to many redirection");
					return;
				}
				try {
					switch (connection.getResponseCode()) {
					case HttpURLConnection.HTTP_MOVED_PERM:
					case HttpURLConnection.HTTP_MOVED_TEMP:
						connection.disconnect();
						// The next pass targets this response's Location header.
						urlObj = new URL(connection.getHeaderField("Location"));
						redirectCount++;
						break;
					case HttpURLConnection.HTTP_INTERNAL_ERROR:
					case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
						listener.onError(connection, "E00001", 
							(connection.getResponseCode()+" error").getBytes());
						return;
					default:
						shouldContinue = false;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					shouldContinue = false;
				}
			}

			// Store cookies set by the server in the header.
			cookieStore.storeCookies(connection);

			listener.onResponse(connection, resInputStream);
			
		}
	}
	
	private void closeQuietly(Closeable obj) {
		try {
			if (obj != null) {
				obj.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports an error as "<status> error (<msg>)", e.g. a 404 status gives "404 error (...)"; if
	 * reading the status throws, that exception's text is sent instead.
	 */
	private void showError(String msg) {
		String errMsg;
		try {
			errMsg = String.format("%d error (%s)", 
					connection.getResponseCode(), msg);
		} catch (Throwable e) {
			errMsg = e.toString();
			e.printStackTrace();
		}
		listener.onError(connection, "E00001", errMsg.getBytes());
	}
	
	/**
	 * Configures the fresh connection before any output is requested. Custom headers are applied
	 * after attachCookies, so a Cookie entry in headers replaces the stored-cookie header. Returns
	 * false when the connection is null or a property cannot be set.
	 */
	private boolean prepareRequest() {
		if (connection == null) {
			listener.onError(connection, "E00001", null);
			return false;
		} else {
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			try {
				connection.setRequestMethod(mode == MODE_POST ? "POST" : "GET");
			} catch (ProtocolException e) {
				e.printStackTrace();
				listener.onError(connection, "E00001", null);
				return false;
			}
			
			try {
				connection.setRequestProperty("Content-Type", contentType);
				
				// Attach stored cookie in the task
				cookieStore.attachCookies(connection);
				
				// append custom request headers
				if(headers != null){
					Object[] keys = headers.keySet().toArray();
					for(int di=0; di<headers.size(); di++){
						connection.setRequestProperty((String)keys[di], headers.get((String)keys[di]));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}		
		return true;
	}
}
