/*
 * Resolves the three Parcelable classes of this package by a substring match on the requested name
 * and loads them with Class.forName. Any other name is logged and passed on to the default
 * ClassLoader lookup.
 */
package com.sec.android.app.qwertyremocon.rccore;

import com.samsung.roomspeaker.common.log.Logger;

public class CommonClassLoader extends ClassLoader {

	@Override
	protected Class<?>findClass(String s) throws ClassNotFoundException {

		if (s.contains("TVINFO")) {
			return Class
					.forName("com.sec.android.app.qwertyremocon.rccore.TVINFO");
		} else if (s.contains("ApiStateData")) {
			return Class
					.forName("com.sec.android.app.qwertyremocon.rccore.ApiStateData");
		} else if (s.contains("ParcelRemoconCode")) {
			return Class
					.forName("com.sec.android.app.qwertyremocon.rccore.ParcelRemoconCode");
		}

		Logger.debug("classloader", s);
		return super.findClass(s);
	}
}
