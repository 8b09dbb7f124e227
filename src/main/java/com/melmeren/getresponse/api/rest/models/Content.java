/*
 * Holds a message body as plain text and HTML. The type field is left out of JSON, and
 * isReadyToSend checks whether either body has real content.
 */
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class Content implements Serializable {

    @JsonIgnore
    private Type type;

    private String plain;

    private String html;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public enum Type {
        PLAIN,
        SUPPORTED_HTML,
        UNSUPPORTED_HTML
    }

    /**
     * Each body counts only when it is longer than one character. For example, plain x with html
     * null is not ready, while plain xy is.
     */
    public boolean isReadyToSend() {
        return (getPlain() != null && getPlain().length() > 1) || (getHtml() != null && getHtml().length() > 1);
    }

    public Content() {
    }

    public Content(String plain, String html) {
        this.plain = plain;
        this.html = html;
    }
}
