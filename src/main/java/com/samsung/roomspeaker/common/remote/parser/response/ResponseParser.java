/*
 * Each raw message string is turned into one DataHolder by streaming SAX events into a parser
 * chosen per message. The result is then routed to one of four ParserCallback methods. The choice
 * depends on the holder's type (UIC or CPM) and on whether its user identifier marks it as a
 * broadcast. A message that is null, fails to parse or yields no known holder reaches no callback.
 */
package com.samsung.roomspeaker.common.remote.parser.response;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.remote.parser.callback.ParserCallback;
import com.samsung.roomspeaker.common.remote.parser.cpm.CpmXmlParser;
import com.samsung.roomspeaker.common.remote.parser.cpm.UicResponseParser;
import com.samsung.roomspeaker.common.remote.parser.cpm.XmlResponseParser;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses each message the speakers send (a reply or a pushed event): a &lt;UIC&gt; root goes through
 * UicResponseParser, a &lt;CPM&gt; root through CpmXmlParser, and the result is handed to the
 * callback. Registers itself with TvRemoconWrapper, which delivers the messages.
 */
public class ResponseParser implements TvRemoconWrapper.ConnectListener {
    private static final String TAG = "ResponseParser";
    private static final String PUBLIC_TARGET = "public";

    private final ParserCallback callback;

    public ResponseParser(ParserCallback callback) {
        this.callback = callback;
        // Registering in the constructor means messages can be routed here as soon as the object
        // exists.
        TvRemoconWrapper.getInstance().setParser(this);
    }

    public void parse(String xml) {
        // A null message is dropped silently rather than logged.
        if (xml == null) {
            return;
        }
        // The check is a plain substring test, so "<CPM>" anywhere in the text selects the CPM
        // parser; anything else, including malformed text, goes to the UIC parser.
        final XmlResponseParser parser = xml.contains("<CPM>")
                ? new CpmXmlParser() : new UicResponseParser();
        try {
            // Trimming first matters because SAX rejects whitespace before an XML declaration.
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml.trim())),
                    new DefaultHandler() {
                        @Override
                        public void startElement(String uri, String localName, String qName, Attributes attributes) {
                            parser.startTag(qName, attributes);
                        }

                        @Override
                        public void endElement(String uri, String localName, String qName) {
                            parser.endTag(qName);
                        }

                        @Override
                        public void characters(char[] ch, int start, int length) {
                            // SAX may deliver one element's text in several chunks, so the parser
                            // must append rather than replace.
                            parser.appendText(ch, start, length);
                        }
                    });
        } catch (Exception e) {
            // On any parse failure the whole message is logged and nothing is dispatched, even if
            // the parser had partial data.
            Logger.error(TAG, "can't parse " + xml, e);
            return;
        }
        DataHolder result = parser.getResult();
        // Example: a UicPage whose user identifier is "public" goes to dispatchUicBroadcast; a
        // UicPage with any other identifier, or none, goes to onMessage.
        boolean broadcast = result != null && PUBLIC_TARGET.equals(result.getUserIdentifier());
        // A null result fails both instanceof checks, so it is dispatched nowhere.
        if (result instanceof UicPage) {
            if (broadcast) {
                callback.dispatchUicBroadcast((UicPage) result);
            } else {
                callback.onMessage((UicPage) result);
            }
        } else if (result instanceof CpmData) {
            if (broadcast) {
                callback.dispatchCpmBroadcast((CpmData) result);
            } else {
                callback.dispatchCpmResponse((CpmData) result);
            }
        }
    }

    @Override
    public void onConnected(String ip) {
        // Only logs the connection; parsing needs no per-speaker setup.
        Logger.debug(TAG, "messages of " + ip + " are parsed here");
    }
}
