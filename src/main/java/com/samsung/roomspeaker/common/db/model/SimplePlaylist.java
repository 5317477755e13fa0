/*
 * Mutable Playlist implementation used as a plain value holder. Equality and hashing cover id,
 * title, song count and modify date, and leave out the selected and checked flags, so toggling
 * them in a list does not change identity.
 */
package com.samsung.roomspeaker.common.db.model;

public class SimplePlaylist implements Playlist {
	private int id;
	private String title;
	private boolean selected;
	private String songCount;
	private boolean checked;
	private String modifyDate;
	
	@Override
	public boolean equals(Object another) {
		// The song count is compared through getSongCount, so a null count on this side counts as
		// "0" and matches another playlist reporting "0".
		return another instanceof Playlist
				&& this.id == ((Playlist) another).getId()
				&& (this.title == null ? ((Playlist) another).getTitle() == null : this.title.equals(((Playlist) another).getTitle()))
				&& this.getSongCount().equals(((Playlist) another).getSongCount())
				&& (this.modifyDate == null ? ((Playlist) another).getModifyDate() == null : this.modifyDate.equals(((Playlist) another).getModifyDate()));
	}
	
	@Override
	public int hashCode() {
		// Uses the same four fields as equals with the usual 31 multiplier, and goes through
		// getSongCount so a null count hashes like "0", keeping it consistent with equals.
		int result = id;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + getSongCount().hashCode();
		result = 31 * result + (modifyDate != null ? modifyDate.hashCode() : 0);
		return result;
	}
	
	@Override
	public String toString() {
		// Reads the raw songCount field, so a playlist never given a count prints null here even
		// though getSongCount reports "0"; selected is not printed.
		StringBuilder sb = new StringBuilder();
		sb.append("SimplePlaylist[");
		sb.append("id="); sb.append(id);
		sb.append(", title='"); sb.append(title); sb.append("'");
		sb.append(", songCount='"); sb.append(songCount); sb.append("'");
		sb.append(", modifyDate='"); sb.append(modifyDate); sb.append("'");
		sb.append(", isChecked="); sb.append(checked);
		sb.append("]");
		return sb.toString();
	}

	/* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Playlist#getId()
     */
	@Override
	public int getId() {
		return id;
	}

	/* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Playlist#setId(int)
     */
	@Override
	public void setId(int id) {
		this.id = id;
	}

	/* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Playlist#getTitle()
     */
	@Override
	public String getTitle() {
		return title;
	}

	/* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Playlist#setTitle(java.lang.String)
     */
	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	/* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Playlist#isSelected()
     */
	@Override
	public boolean isSelected() {
		return selected;
	}

	/* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Playlist#setSelected(boolean)
     */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Playlist#getSongCount()
     */
    @Override
    public String getSongCount() {
        // The field stays null until setSongCount is called; reads default to "0".
        return songCount == null ? "0" : songCount ;
    }
    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Playlist#setSongCount(java.lang.String)
     */
    @Override
    public void setSongCount(String songCount) {
        // Null is stored as "0", so once this has been called the field is never null.
        this.songCount = songCount == null ? "0" : songCount ;
    }
    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Playlist#isChecked()
     */
    @Override
    public boolean isChecked() {
        return checked;
    }
    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Playlist#setChecked(boolean)
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Not part of Playlist, so code holding only the interface can read the modify date but not
     * set it.
     */
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    @Override
    public String getModifyDate() {
        return modifyDate;
    }
}
