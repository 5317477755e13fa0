/*
 * Holds a menu row as title, subtitle, numeric count and detail, built from explicit values or
 * from a Quad record. The text getters pass each field through CommonUtils.toStringSafe.
 */
package com.samsung.roomspeaker.common.service.provider;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Quad;

public class MenuEntry {
	
	private String title;
	private String subtitle;
	private int count;
	private String detail;
	
	public static final int FLAG_SET = 1;

	public static final int FLAG_CLEAR = 0;
	
	public MenuEntry(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
		this.count = 0;
		detail = null;
	}

	public MenuEntry(String title, String subtitle, int count) {
		this.title = title;
		this.subtitle = subtitle;
		this.count = count;
		this.detail = null;
	}
	
	public MenuEntry(String title, String subtitle, int count, String detail) {
		this.title = title;
		this.subtitle = subtitle;
		this.count = count;
		this.detail = detail;
	}
	/**
	 * Reads the Quad's URL as title, name as subtitle and MIME value as detail. The path is parsed
	 * as the count: "12" gives 12, and any failure to parse, such as "abc", leaves 0.
	 */
	public MenuEntry(Quad item)
	{
		title = item.getUrl();
		subtitle = item.getName();
		try {
			count = Integer.parseInt(item.getPath());
		} catch (Exception e) {
			count = 0;
		}
		detail = item.getMime();
	}
	
	public String getTitle() {
		return CommonUtils.toStringSafe(title);
	}

	public String getSubtitle() {
		return CommonUtils.toStringSafe(subtitle);
	}

	public int getCount() {
		return count;
	}
	
	public String getDetail() {
		return CommonUtils.toStringSafe(detail);
	}
}
