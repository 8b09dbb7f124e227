// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "Basic " + base64("user:pass"). */
    public static String getBasicAuthHeader(String user, String pass) {
        return "Basic " + Base64.encodeToString((user + ":" + pass).getBytes(UTF8), Base64.NO_WRAP);
    }
}
