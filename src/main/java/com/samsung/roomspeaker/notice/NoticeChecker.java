/*
 * Fetches a notice list as XML over HTTP on its own thread and turns it into NoticeItem entries in
 * a list the caller supplies. run builds the list address, then parseNotices walks the pull-parser
 * events: each timestamp element starts a new item, and later buyer and locale-named elements fill
 * in that newest item. Afterwards run drops items with no page address for the locale and posts
 * message 10000 to the caller's handler.
 */
package com.samsung.roomspeaker.notice;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.samsung.roomspeaker.common.log.Logger;

public class NoticeChecker extends Thread {

	private static final String logTag = "checkNoticeServerThread"; 

	/**
	 * Set from the count attribute of the list element and only logged. A missing or non-numeric
	 * attribute makes parseInt throw NumberFormatException, which is caught, so the previous value
	 * (0 at first) stays.
	 */
	private int mNoticeCount; 
	public final String noticeListTag = "noticelist";
	public final String countTag = "count";
	public  final String timestampTag = "timestamp";
	public  final String buyerTag = "buyer";

	private Context mContext; 

	public String lastMessage;
	/**
	 * Resolved once per instance through getServerUrl. The locale page paths read from the feed
	 * are appended to this same base, so notice pages sit under the list's own directory.
	 */
	public final String baseUrl = getServerUrl();
	public final String noticeUrl = baseUrl + "Android_server_notice25New.xml";

	
	private ArrayList<NoticeItem> mNotices;
	private String mLocale; 
	private Handler mHandler;

	/**
	 * The list belongs to the caller and is filled in place from this thread, and the handler
	 * receives the completion message.
	 */
	public NoticeChecker(Context context, String lo, Handler handler, ArrayList<NoticeItem> list){
 
		Logger.debug(logTag, "checkNoticeServerThread init ");
		
		mContext = context;
		mLocale = lo; 
		mHandler = handler; 
		mNotices = list;
		
	}

	private static String getServerUrl() {
		// The host comes from the system property roomspeaker.notice.host when it is set; the
		// fixed path is appended to whichever host is chosen.
		return System.getProperty("roomspeaker.notice.host", "http://notices.example") + "/Public/UwBWAEMAMAAwADEANAAwAA==/MwA3ADIAZwBzADIAdQBrADkAbQB6AHYAZwA=/";
	}

	@Override
	public void run() {
		Logger.debug(logTag, "checkNoticeServerThread ");
		Logger.debug(logTag, "mLocale " + mLocale);

		URL checkHtml;
		try {
			checkHtml = new URL(noticeUrl);
			parseNotices(checkHtml);
			
			// The message goes out whenever parsing left at least one item, even if the loop below
			// then removes every one of them.
			if (mNotices != null && mNotices.size() > 0) {
				// drop notices that have no page for the current locale
				for (int i = mNotices.size() -1; i >= 0 ; i--) {
					// Walking from the end keeps the unvisited indices valid after a removal. For
					// [a with url, b empty, c null], i=2 removes c, i=1 removes b and i=0 keeps a.
					if (mNotices.get(i).url == null || mNotices.get(i).url.equals("")) {
						mNotices.remove(i);
					}
				}
				
				mHandler.sendEmptyMessage(10000);
			}
		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the text of the last locale element that followed a timestamp, or null if there was
	 * none. Items appended before a read or parse failure stay in the list.
	 */
	public  String parseNotices(URL checkhtml){ 
		
		
		Logger.debug(logTag, "checkhtml "+checkhtml );
		String LastNotice = null;
		InputStream inputStream = null;

		try {
			inputStream = checkhtml.openStream(); 

			XmlPullParserFactory pullParserFactory = null;
			XmlPullParser pullParser = null;
			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParser = pullParserFactory.newPullParser(); 
			pullParser.setInput(inputStream, "UTF-8");

			int eventType = 0;
			eventType = pullParser.getEventType(); 

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) { 
					Logger.debug(logTag, "parser.getName() "+pullParser.getName() );

					if (pullParser.getName().equals(noticeListTag)) {
						String countString = pullParser.getAttributeValue(null, countTag);
						try {
							mNoticeCount = Integer.parseInt(countString);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						Logger.debug(logTag, "mNoticeCount="+mNoticeCount );

					}

					// A branch that calls next() leaves the parser on a TEXT event, whose
					// getName() is null. These checks stop the following branches from calling
					// equals on that null.
					if (pullParser.getName() != null) {
						if (pullParser.getName().equals(timestampTag)) {
							int xmlTag = 0;
							xmlTag = pullParser.next();
							if (xmlTag == XmlPullParser.TEXT) {
								// Each timestamp starts a new item, and the buyer and locale
								// elements after it fill the newest one, so the element order in
								// the feed decides the grouping.
								NoticeItem temp = new NoticeItem();
								temp.timestamp = pullParser.getText();
								mNotices.add(temp);
							} 
						}
					}  
					if (pullParser.getName() != null) {
						if (pullParser.getName().equalsIgnoreCase(buyerTag)) {
							int xmlTag = 0;
							xmlTag = pullParser.next();
							if (xmlTag == XmlPullParser.TEXT && !mNotices.isEmpty()) {
								mNotices.get(mNotices.size() - 1).buyer = pullParser.getText();
							}
						}
					} 
					if (pullParser.getName() != null) {
						// Matched case-insensitively against the locale given to the constructor.
						// The element text is a path that becomes the item's url once it is
						// prefixed with baseUrl.
						if (pullParser.getName().equalsIgnoreCase(mLocale)) {
							int xmlTag = 0;
							xmlTag = pullParser.next();
							if (xmlTag == XmlPullParser.TEXT && !mNotices.isEmpty()) {
								mNotices.get(mNotices.size() - 1).url = baseUrl
										 + pullParser.getText();
								LastNotice = pullParser.getText();
							}
						}
					} 

				}			
				eventType = pullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return LastNotice;
	}  
}
