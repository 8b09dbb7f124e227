/*
 * Post links model holding the list of featured media hrefs that Jackson maps from the
 * "wp:featuredmedia" key.
 */
package com.melmeren.getresponse.blog.models.post;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class Links implements Serializable {

    private static final long serialVersionUID = 3506746764708519204L;

    @JsonProperty("wp:featuredmedia")
    private List<Href> featuredMedia;

    /**
     * Stays null when the JSON lacks that key, so callers must check.
     */
    @Nullable
    public List<Href> getFeaturedMedia() {
        return featuredMedia;
    }

}
