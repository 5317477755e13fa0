/*
 * Keeps HTTP cookies per host and port, in a memory map backed by one text file per key under a
 * storage directory. Responses pass through storeCookies, which parses Set-Cookie headers and
 * merges them by name into the map and the file. Requests pass through attachCookies, which loads
 * the key's file on first use, drops expired cookies and joins the path-matching ones into a
 * Cookie header. setCookie and removeCookies change entries by URL string. Synchronized methods
 * guard the shared map and the single SimpleDateFormat, which is not thread-safe.
 */
package com.samsung.roomspeaker.net.http;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This is a cookie store class which manage cookies as a file storage.
 */
public class CookieStore {
	
	private static final String SET_COOKIE_HEADER = "Set-Cookie";
	private static final String SEMICOLON = ";";
	private static final String PATH_ATTRIBUTE = "Path";
	private static final String EXPIRES_ATTRIBUTE = "Expires";
	/**
	 * Parses and formats the dashed cookie date form (weekday, day-month-year, 24-hour time, zone
	 * name), both for Expires attributes and for the expiry field in the files.
	 */
	private static final String DATE_PATTERN = "EEE, dd-MMM-yyyy HH:mm:ss z";
	private static final String COOKIE_SEPARATOR  = "; ";
	private static final String COOKIE_HEADER = "Cookie";
	private static final char EQUALS_CHAR = '=';
	private static final char DOT_CHAR = '.';
	
	/**
	 * Cookie lists keyed by host-and-port strings from getHostKey or getKeyForUrl; a key's list is
	 * filled from its file on first lookup and is then edited in place.
	 */
	private Map<String, List<StoredCookie>> cookies = new HashMap<String, List<StoredCookie>>();
	/**
	 * Directory for the per-key files; when null or empty, saving and loading return early, so
	 * cookies live only in memory and lookups for keys not yet seen return null.
	 */
	private String storageDir;
	SimpleDateFormat dateFormat;
	
	@SuppressLint("SimpleDateFormat")
	public CookieStore(String filePath) {
		storageDir = filePath;
		// English locale so weekday and month names parse the same whatever the device locale; the
		// instance is shared, which is why its uses sit inside synchronized code.
		dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
	}
	
	/**
	 * Sets the Cookie request property from cookies stored for the URL's host and port, and sets
	 * nothing when none match; it must run before the connection connects for the header to be
	 * sent.
	 */
	public void attachCookies(URLConnection urlConnection) {
		String cookieHeader = null;
		URL url = urlConnection.getURL();
		cookieHeader = getCookieHeader(getHostKey(url), url.getPath());
		if (cookieHeader != null && cookieHeader.length() > 0) {
			urlConnection.setRequestProperty(COOKIE_HEADER, cookieHeader);
		}
	}
	
	/**
	 * Builds the Cookie header value for a key and request path, loading the key's file into the
	 * map the first time. Expired cookies are removed from the in-memory list as they are met, and
	 * the remaining ones whose path matches are joined as name=value with "; ". Example: a=1 with
	 * path "/" and b=2 with path "/api" give "a=1; b=2" for "/api/x" and "a=1" for "/home".
	 * Returns null only when loading returns null, and an empty string when nothing matches.
	 */
	private synchronized String getCookieHeader(String key, String path) {
		
		List<StoredCookie> stored = cookies.get(key);
		// try restore from file
		if (stored == null) {
			try {
				stored = loadCookies(key);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (stored == null) {
				return null;
			}
			// Caching the loaded list, even an empty one, means the file is read only once per
			// key.
			cookies.put(key, stored);
		}
		
		Iterator<StoredCookie> i = stored.iterator();
		StringBuilder buff = new StringBuilder();
		while (i.hasNext()) {
			StoredCookie c = i.next();
			if (isExpired(c.getExpires())) {
				i.remove();
			} else if (pathMatches(c.getPath(), path)) {
				if (buff.length() > 0) {
					buff.append(COOKIE_SEPARATOR);
				}
				buff.append(c.getName());
				buff.append(EQUALS_CHAR);
				buff.append(c.getValue());
			}
		}
		return buff.toString();
	}
	
	/**
	 * Turns each raw Set-Cookie value into a StoredCookie. The first ';' token is split at its
	 * first '=' into name and value; later tokens containing '=' set Path or Expires, matched
	 * case-insensitively, and any other such attribute is kept in the comment as "attr=value;".
	 * Example: "id=42; Path=/app; Domain=x.com; HttpOnly" gives name id, value 42, path /app and
	 * comment "Domain=x.com;", while HttpOnly is dropped.
	 */
	private List<StoredCookie> parseSetCookies(List<String> pairs) {
		
		List<StoredCookie> cookieList = new ArrayList<StoredCookie>();
		for (String c : pairs) {
			StringTokenizer sTokizer = new StringTokenizer(c, SEMICOLON);
			
			StoredCookie cookie = new StoredCookie();
			
			if (sTokizer.hasMoreTokens()) {
				
				String token = sTokizer.nextToken().trim();
				String key = token.substring(0, token.indexOf(EQUALS_CHAR));
				String value = token.substring(token.indexOf(EQUALS_CHAR)+1, token.length());
				cookie.setName(key);
				cookie.setValue(value);
			}
			
			StringBuilder buff = new StringBuilder();
			
			// Parse attribute tokens; attributes without a value are skipped
			while (sTokizer.hasMoreTokens()) {
				String token = sTokizer.nextToken().trim();
				int eq = token.indexOf(EQUALS_CHAR);
				if (eq != -1) {
					String attrName = token.substring(0, eq);
					if (PATH_ATTRIBUTE.equalsIgnoreCase(attrName)) {
						cookie.setPath(token.substring(token.indexOf(EQUALS_CHAR)+1, token.length()));
					} else if (EXPIRES_ATTRIBUTE.equalsIgnoreCase(attrName)) {
						String value = token.substring(token.indexOf(EQUALS_CHAR)+1, token.length());
						// An unparseable date is only logged and expires stays null, so the cookie
						// is treated as a session cookie and is not written to disk.
						try {
							// Locks on the store because the shared SimpleDateFormat is not
							// thread-safe and this method itself is not synchronized.
							synchronized (this) {
								cookie.setExpires(dateFormat.parse(value));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else { // the rest attribute will be treated as a comment
						buff.append(token);
						buff.append(";");
					}
				}
			}
			// make new message format with ";" separated values.
			if (buff.length() > 0) {
				cookie.setComment(buff.toString());
			}
			cookieList.add(cookie);
		}
		
		return cookieList;
	}
	
	

	/**
	 * Reads the Set-Cookie values from a finished connection and merges the parsed cookies under
	 * the response URL's host key.
	 */
	public void storeCookies(URLConnection urlConnection) {
		Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
		if (headerFields.containsKey(SET_COOKIE_HEADER)) {
			List<StoredCookie> cookies = parseSetCookies(headerFields.get(SET_COOKIE_HEADER));
			if (cookies != null && cookies.size() > 0) {
				addCookies(cookies, getHostKey(urlConnection.getURL()));
			}
		}
	}
	
	/**
	 * Merges new cookies into the key's list by name, overwriting a match field by field and
	 * otherwise appending, then rewrites the key's file. When the key has no entry, the list is
	 * created empty without reading its file first.
	 */
	private synchronized void addCookies(List<StoredCookie> list, String key) {
		
		List<StoredCookie> stored = null;
		if (cookies.containsKey(key)) {
			stored =  cookies.get(key);
		} else {
			stored = new ArrayList<StoredCookie>();
			cookies.put(key, stored);
		}
				
		Iterator<StoredCookie> i = list.iterator();
		// Only the entries present before this call are searched for a matching name.
		int s = stored.size();
		// search cookie is stored or not
		boolean found = false;
		while (i.hasNext()) {
			StoredCookie cookie = i.next();
			found = false;
			for (int non = 0; non < s && !found; non++) {
				StoredCookie c = stored.get((non));
				if (cookie.getName().equals(c.getName())) {
					c.copyFrom(cookie);
					found = true;
				}
			}
			if (!found) {
				stored.add(cookie);
			}
		}
		
		if (stored.size() > 0) {
			try {
				saveCookies(key, stored, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null expiry never expires; otherwise a cookie counts as expired once the current time is
	 * strictly after its expiry.
	 */
	private boolean isExpired(Date expires) {
		if (expires != null) {
			Date now = new Date();
			return (now.compareTo(expires) > 0);
		}
		return false;
	}
	
	/**
	 * A null or "/" cookie path matches every request; any other path matches when the request
	 * path starts with it, e.g. "/api" matches "/api/list".
	 */
	private boolean pathMatches(String cookiePath, String requestPath) {
		if (cookiePath == null || cookiePath.equals("/")) { 
			return true;
		} else {
			return requestPath.regionMatches(0, cookiePath, 0, cookiePath.length());
		}
	}

	private String stripFirstLabel(String host) {
		if (host.indexOf(DOT_CHAR) != host.lastIndexOf(DOT_CHAR)) {
			return host.substring(host.indexOf(DOT_CHAR) + 1);
		} else {
			return host;
		}
	}
	
	/**
	 * Gives the same key as getHostKey but from a URL string; a malformed string is logged and
	 * yields null.
	 */
	private String getKeyForUrl(String urlS) {
		String key = null;
		try {
			URL url = new URL(urlS);
			int port = url.getPort();
			if (port == -1) {
				port = 80;
			}
			key = stripFirstLabel(url.getHost())+"."+port;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return key;
	}
	
	private String getHostKey(URL url) {
		int port = url.getPort();
		if (port == -1) {
			port = 80;
		}
		return stripFirstLabel(url.getHost())+"."+port;
	}
	
	/**
	 * Updates or adds one cookie under the URL's key; a null cookie or a null name is ignored.
	 */
	public void setCookie(String urlStr, StoredCookie cookie) {
		
		String key = getKeyForUrl(urlStr);
		if (cookie == null || cookie.getName() == null) {
			return;
		}
		storeCookie(key, cookie);
	}
	
	/**
	 * Acts only on keys already present in the map, so it changes nothing for a host whose cookies
	 * have not yet been loaded or received.
	 */
	private synchronized void storeCookie(String key, StoredCookie cookie) {
		
		List<StoredCookie> stored = null;
		if (cookies.containsKey(key)) {
			stored =  cookies.get(key);
		} else {
			return;
		}
		
		boolean found = false;
		Iterator<StoredCookie> i = stored.iterator();
		while (i.hasNext()) {
			StoredCookie c = i.next();
			if (cookie.getName().equals(c.getName())) {
				c.copyFrom(cookie);
				found = true;
				break;
			}
		}
		if (!found) {
			stored.add(cookie);
		}
		
		try {
			saveCookies(key, stored, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Delete cookies with the cookie name from the cookie store.
	 * 
	 * @param urlStr The context URL
	 * @param cookieNames An array of cookie names to be removed.
	 */
	public void removeCookies(String urlStr, String[] cookieNames) {
		
		if (cookieNames == null || cookieNames.length == 0) {
			return;
		}
		String key = getKeyForUrl(urlStr);
		deleteCookies(key, cookieNames);
	}
	
	/**
	 * Removes the first cookie with each given name and, if anything was removed, rewrites the
	 * file; passing toRemoved true deletes the file once the list is empty.
	 */
	private synchronized void deleteCookies(String key, String[] cookeNames) {
		
		List<StoredCookie> stored = null;
		boolean updated = false;
		if (cookies.containsKey(key)) {
			stored =  cookies.get(key);
		} else {
			return;
		}
		
		int s = cookeNames.length;
		for (int non = 0; non < s; non++) {
			String cookieName = cookeNames[non];
			Iterator<StoredCookie> i = stored.iterator();
			while (i.hasNext()) {
				StoredCookie storedCookie = i.next();
				if (cookieName.equals(storedCookie.getName())) {
					i.remove();
					updated = true;
					break;
				}
			}
		}
	
		if (updated) {
			try {
				saveCookies(key, stored, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes the key's cookies one per line as name;value;path;expires;comment, writing a null
	 * path as "/". Cookies with no expiry or a past one are skipped. An empty list deletes the
	 * file only when toRemoved is true and otherwise leaves the file untouched.
	 */
	private synchronized void saveCookies(String key, List<StoredCookie> cookie, boolean toRemoved) throws IOException {
		if (storageDir == null || storageDir.length() == 0) {
			return;
		}
		if (key == null || key.length() == 0) {
			return;
		}
		String filePath = getFilePath(storageDir, key);
		if (cookie == null || cookie.size() == 0) {
			if (!toRemoved) {
				return;
			}
			// remove a file
			File existed = new File(filePath);
			if (existed.exists()) {
				existed.delete();
			}
			return;
		}

		File f = new File(filePath);
		
		BufferedWriter bWriter = null;
		try {
			bWriter = new BufferedWriter(new FileWriter(f));
			Iterator<StoredCookie> i = cookie.iterator();
			while (i.hasNext()) {
				StoredCookie data = i.next();
				Date expires = data.getExpires();
				if (expires == null || isExpired(expires)) {
					continue;
				}
				StringBuilder buff = new StringBuilder();
				buff.append(data.getName()).append(SEMICOLON);
				buff.append(data.getValue()).append(SEMICOLON);
				if (data.getPath() == null) {
					buff.append("/").append(SEMICOLON);
				} else {
					buff.append(data.getPath()).append(SEMICOLON);
				}
				buff.append(dateFormat.format(expires)).append(SEMICOLON);
				buff.append(data.getComment());
				bWriter.write(buff.toString());
				if (i.hasNext()) {
					bWriter.newLine();
				}
			}
			bWriter.close();
			
		} finally {
			if (bWriter != null) {
				try {
					bWriter.close();
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Maps a key to a file name by replacing dots with underscores, e.g. "example.com.80" becomes
	 * "example_com_80.txt", and adds a separator only when the directory lacks a trailing one.
	 */
	private String getFilePath(String storageDir, String key) {
		String name = key.replace(".", "_")+".txt";
		String path;
		if (storageDir.charAt(storageDir.length()-1) == File.separatorChar) {
			path = storageDir+name;
		} else {
			path = storageDir+File.separatorChar+name;
		}
		return path;
	}
	
	/**
	 * Reads the key's file into a new list, first creating an empty file if none exists, so a
	 * missing file yields an empty list rather than null. Each non-empty line is split on ';'
	 * keeping empty fields and read as name, value, path, expires, comment; a later line with a
	 * repeated name overwrites the earlier entry.
	 */
	private synchronized List<StoredCookie> loadCookies(String key) throws IOException {
		
		if (storageDir == null || storageDir.length() == 0) {
			return null;
		}
		if (key == null || key.length() == 0) {
			return null;
		}
		String filePath = getFilePath(storageDir, key);
		List<StoredCookie> cookieList = new ArrayList<StoredCookie>();
		
		File f = new File(filePath);
		if (!f.exists()) {
			f.createNewFile();
		}
		
		BufferedReader bReader = null;
		try {
			bReader = new BufferedReader(new FileReader(f));
			String line;
			String token;
						
			while ((line = bReader.readLine()) != null) {
				if (line.length() <= 0) {
					continue;
				}
				String[] fields = line.split(SEMICOLON, -1);
				StoredCookie cookie = new StoredCookie();
				token = fields[0].trim();
				cookie.setName(token);
				token = fields[1].trim();
				cookie.setValue(token);
				token = fields[2].trim();
				cookie.setPath(token);
				token = fields[3].trim();
				try {
					cookie.setExpires(dateFormat.parse(token));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				token = fields[4].trim();
				cookie.setComment(token);
				// check if the cookie is not existed add to the list
				Iterator<StoredCookie> i = cookieList.iterator();
				boolean found = false;
				while (i.hasNext()) {
					StoredCookie c = i.next();
					if (cookie.getName().equals(c.getName())) {
						c.copyFrom(cookie);
						found = true;
						break;
					}
				}
				if (!found) {
					cookieList.add(cookie);
				}
			}
			bReader.close();
		} finally {
			if (bReader != null) {
				try {
					bReader.close();
				} catch (Exception e){}
			}
		}
		
		return cookieList;
	}
	
}
