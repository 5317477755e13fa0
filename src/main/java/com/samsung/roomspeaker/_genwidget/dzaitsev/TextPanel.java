/*
 * Declares a text panel that can be reset to defaults, shown, hidden and queried for visibility.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

public interface TextPanel {
    void setText(CharSequence charSequence);
    CharSequence getText();
    void setDefaultValues();
    void show();
    void hide();
    boolean isVisible();

}
