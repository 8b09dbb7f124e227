// Replacement written from the app's callers.
package com.melmeren.getresponse.blog.models.post;

import java.io.Serializable;

/**
 * One link of a post's "_links" entries.
 */
public class Href implements Serializable {

    private static final long serialVersionUID = 1L;

    private String href;

    public String getHref() {
        return href;
    }
}
