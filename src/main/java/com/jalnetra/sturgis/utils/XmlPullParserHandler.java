package com.jalnetra.sturgis.utils;

import android.util.Xml;

import com.jalnetra.sturgis.model.Location;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the fleet API's lastlocate reply: one vehicle element a vehicle, whose child elements are
 * named like the fields of Location. An empty or absent child leaves its field unset.
 */
public class XmlPullParserHandler {

    public List<Location> parse(String xml) throws XmlPullParserException, IOException {
        List<Location> locations = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        Location location = null;
        String text = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                text = null;
                if ("vehicle".equals(parser.getName())) {
                    location = new Location();
                }
            } else if (event == XmlPullParser.TEXT) {
                text = parser.getText();
            } else if (event == XmlPullParser.END_TAG && location != null) {
                if ("vehicle".equals(parser.getName())) {
                    locations.add(location);
                    location = null;
                } else if (text != null) {
                    location.setField(parser.getName(), text.trim());
                }
            }
        }
        return locations;
    }
}
