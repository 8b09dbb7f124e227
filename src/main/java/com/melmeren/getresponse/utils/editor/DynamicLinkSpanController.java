package com.melmeren.getresponse.utils.editor;

import com.github.kubatatami.richedittext.styles.multi.LinkSpanController;

/**
 * Link spans of the message editor. A URL may be dynamic: a custom-field tag such as
 * "[[website]]" that is filled in per contact, which is kept as typed; any other URL without a
 * scheme gets "http://".
 */
public class DynamicLinkSpanController extends LinkSpanController {

    @Override
    public Link createLink(String alt, String url) {
        boolean keep = url == null || url.startsWith("[[") || url.contains("://") || url.startsWith("mailto:");
        return super.createLink(alt, keep ? url : "http://" + url);
    }
}
