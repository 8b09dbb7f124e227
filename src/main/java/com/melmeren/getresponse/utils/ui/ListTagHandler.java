package com.melmeren.getresponse.utils.ui;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Renders the list tags Html does not know on older systems: each &lt;li&gt; starts a new line
 * with a bullet.
 */
public class ListTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append('\n');
                }
                output.append("\u2022 ");
            }
        } else if (tag.equalsIgnoreCase("ul") && !opening) {
            output.append('\n');
        }
    }
}
