/*
 * Contract for a playlist model: id, title, UI selection and checked flags, a song count kept as
 * text, and a modify date that can only be read.
 */
package com.samsung.roomspeaker.common.db.model;

public interface Playlist {

	public int getId();

	public void setId(int id);

	public String getTitle();

	public void setTitle(String title);
	
	public boolean isSelected();

	public void setSelected(boolean selected);

	public String getSongCount();

	public void setSongCount(String songCount);

	public boolean isChecked();

	public void setChecked(boolean checked);

	public String getModifyDate();
}
