// Small stand-in for RichEditText's LinkSpanController, written from the app's callers: makes the
// link spans RichEditText inserts. Subclasses may return their own Link subclass.
package com.github.kubatatami.richedittext.styles.multi;

import android.text.style.URLSpan;

public class LinkSpanController {

    public Link createLink(String alt, String url) {
        return new Link(alt, url);
    }

    /** A link span whose url and alt text can change; Html output writes it as an anchor. */
    public static class Link extends URLSpan {
        private String alt;
        private String url;

        public Link(String alt, String url) {
            super(url);
            this.alt = alt;
            this.url = url;
        }

        @Override
        public String getURL() {
            return url;
        }

        public String getAlt() {
            return alt;
        }

        public void setAlt(String alt) {
            this.alt = alt;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Object getSpan() {
            return this;
        }
    }
}
