/*
 * Scans the editor's text with one regular expression and puts an inseparable span over each
 * custom-field tag it finds, so the editor treats each tag as a single unit.
 */
package com.melmeren.getresponse.utils.editor;

import android.text.Editable;
import android.text.Spanned;

import com.github.kubatatami.richedittext.RichEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichEditTextUtils {

    /**
     * Matches two opening brackets, then one or more characters that are not brackets, then two
     * closing brackets, so "[[name]]" matches and "[[]]" does not.
     */
    private static final Pattern CUSTOM_FIELD = Pattern.compile("\\[\\[[^\\[\\]]+]]");

    private RichEditTextUtils() {
    }

    /**
     * Makes every custom-field tag ("[[name]]") in the text one unit, so it is never partly edited.
     */
    public static void findAndMakeInseparableCustomField(RichEditText editText) {
        Editable text = editText.getText();
        // An editor with no text has nothing to scan.
        if (text == null) {
            return;
        }
        Matcher matcher = CUSTOM_FIELD.matcher(text);
        while (matcher.find()) {
            text.setSpan(new RichEditText.InseparableSpan(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
