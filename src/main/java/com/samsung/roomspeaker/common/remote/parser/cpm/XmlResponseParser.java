/*
 * Base for event-driven XML response parsers. Subclasses receive startTag and endTag calls and
 * build the object that getResult returns. They share a text buffer that appendText fills with
 * character data between tags. Text is collected only after startIfMatch has created that buffer,
 * and getText returns an empty string until then.
 */
package com.samsung.roomspeaker.common.remote.parser.cpm;

import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Quad;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ThumbnailItemImpl;

import java.util.List;

import org.xml.sax.Attributes;

public abstract class XmlResponseParser {

    
    protected StringBuffer textBuffer;
    protected List<Quad> items;
    protected ThumbnailItemImpl currentItem;
    protected boolean inValue;
    protected boolean inElement;
    
    public static final int STATE_OPEN = 1;  
    public static final int STATE_CLOSED = 2;
    
    public abstract void startTag(String tag, Attributes attributes);
    
    public abstract void endTag(String tag);
    
    public abstract DataHolder getResult();

    /**
     * Characters are dropped while textBuffer is null; with start 2 and length 3, text[2] through
     * text[4] are appended.
     */
    public void appendText(char[] text, int start, int length) {
        for (int i = start; i < start + length; i++) {
            if (textBuffer != null) {
                textBuffer.append(text[i]);
            }
        }
    }

    protected boolean isEqual(String actualTag, String expectedTag) {
        return (actualTag.equals(expectedTag));
    }

    protected String getText() {
        return (textBuffer != null ? textBuffer.toString() : "");
    }

    /**
     * Starts collecting text into a fresh buffer when the tag matches.
     */
    protected boolean startIfMatch(XmlTagName xmlTagName, String tag) {
        // A match replaces any earlier buffer, so text gathered for a previous element is lost. A
        // null tag gives false, because tagName is the receiver of equals.
        if (isEqual(xmlTagName.tagName, tag)) {
            textBuffer = new StringBuffer();
            
            return true;
        }
        
        return false;
    }
    
    protected boolean isTag(XmlTagName xmlTagName, String tag) {
    	return (isEqual(xmlTagName.tagName, tag));
    }
    
}
