/*
 * Holds the four text fields shared by list items: key, label, summary and extra. Getters for key,
 * label and summary turn null or empty values into "", while getExtra returns the stored value as
 * is. Equality compares label, key and extra, but the hash uses only label and key, so equal items
 * still hash alike.
 */
package com.samsung.roomspeaker.common.media.item;

import android.text.TextUtils;

public class BaseItem {
	private String key;
	private String label;
	private String summary;
	private String extra;
	
	public BaseItem(String key, String label, String summary, String extra) {
		this.key = key;
		this.label = label;
		this.summary = summary;
		this.extra = extra;
	}
	
	public BaseItem() {}
	
	public String getKey() {
		return orEmpty(key);
	}
	
	public String getLabel() {
		return orEmpty(label);
	}

	public String getSummary() {
		return orEmpty(summary);
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof BaseItem))
			return false;
		BaseItem other = (BaseItem) obj;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (extra != null || other.extra != null) {
			if (extra == null) {
				if (other.extra != null)
					return false;
			} else if (!extra.equals(other.extra))
				return false;
		}
		return true;
	}

	protected String orEmpty(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}
}
