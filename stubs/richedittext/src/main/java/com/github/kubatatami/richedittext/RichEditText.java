// Small stand-in for the RichEditText library, written from the app's callers: an EditText with
// bold/italic/underline/strike, colour, size and alignment spans, HTML in and out through
// android.text.Html, links (LinkSpanController), inseparable tokens and an undo/redo history.
package com.github.kubatatami.richedittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SuggestionSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import com.github.kubatatami.richedittext.styles.multi.LinkSpanController;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichEditText extends AppCompatEditText {

    public interface OnHistoryChangeListener {
        void onHistoryChange(int undoSize, int redoSize);
    }

    public interface OnLinkChangeListener {
        void onLinkChange(LinkSpanController.Link link);
    }

    public interface OnTextChangeListener {
        void onTextChange(Editable text);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChange(int start, int end);
    }

    /** The on/off character styles. */
    public enum Style {
        BOLD, ITALIC, UNDERLINE, STRIKETHROUGH;

        boolean matches(Object span) {
            switch (this) {
                case BOLD:
                    return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
                case ITALIC:
                    return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
                case UNDERLINE:
                    return span instanceof UnderlineSpan;
                default:
                    return span instanceof StrikethroughSpan;
            }
        }

        Object create() {
            switch (this) {
                case BOLD:
                    return new StyleSpan(Typeface.BOLD);
                case ITALIC:
                    return new StyleSpan(Typeface.ITALIC);
                case UNDERLINE:
                    return new UnderlineSpan();
                default:
                    return new StrikethroughSpan();
            }
        }
    }

    /** Marks text that is edited as one unit: a partial change deletes all of it. */
    public static class InseparableSpan {
        final String token;

        public InseparableSpan(String token) {
            this.token = token;
        }
    }

    private interface SpanKind {
        boolean matches(Object span);

        Object create();
    }

    private static final int HISTORY_SIZE = 50;
    private static final long TYPING_PAUSE_MS = 1000;
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)|<!");
    private static final Set<String> SUPPORTED_TAGS = new HashSet<>(Arrays.asList("html", "body", "p", "div",
            "br", "span", "font", "b", "strong", "i", "em", "cite", "dfn", "u", "ins", "s", "strike", "del", "a",
            "big", "small", "sup", "sub", "tt", "blockquote", "h1", "h2", "h3", "h4", "h5", "h6"));

    private final List<View.OnFocusChangeListener> focusListeners = new ArrayList<>();
    private final List<OnHistoryChangeListener> historyListeners = new ArrayList<>();
    private final List<OnLinkChangeListener> linkListeners = new ArrayList<>();
    private final List<OnTextChangeListener> textListeners = new ArrayList<>();
    private final List<OnSelectionChangeListener> selectionListeners = new ArrayList<>();
    private final Map<Class<?>, Object> controllers = new HashMap<>();
    private final Deque<Snapshot> undoStack = new ArrayDeque<>();
    private final Deque<Snapshot> redoStack = new ArrayDeque<>();
    private boolean internalChange;
    private long lastChangeTime;
    private LinkSpanController.Link currentLink;

    public RichEditText(Context context) {
        super(context);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (internalChange) return;
                long now = SystemClock.uptimeMillis();
                // Typing goes into one history step until the user pauses.
                if (count != 0 || after != 1 || now - lastChangeTime > TYPING_PAUSE_MS) pushUndo();
                lastChangeTime = now;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (internalChange) return;
                internalChange = true;
                try {
                    removeBrokenInseparables(s);
                } finally {
                    internalChange = false;
                }
                notifyTextChange();
            }
        });
    }

    // region listeners

    public void addOnFocusChangeListener(View.OnFocusChangeListener listener) {
        focusListeners.add(listener);
    }

    public void addOnHistoryChangeListener(OnHistoryChangeListener listener) {
        historyListeners.add(listener);
    }

    public void addOnLinkChangeListener(OnLinkChangeListener listener) {
        linkListeners.add(listener);
    }

    public void addOnTextChangeListener(OnTextChangeListener listener) {
        textListeners.add(listener);
    }

    public void addOnSelectionChangeListener(OnSelectionChangeListener listener) {
        selectionListeners.add(listener);
    }

    public <T> void registerController(Class<T> type, T controller) {
        controllers.put(type, controller);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focusListeners == null) return;
        for (View.OnFocusChangeListener listener : new ArrayList<>(focusListeners))
            listener.onFocusChange(this, focused);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Also called from the super constructor, before the fields exist.
        if (selectionListeners == null || selStart < 0) return;
        Editable text = getText();
        int start = selStart, end = selEnd;
        for (InseparableSpan span : text.getSpans(selStart, selEnd, InseparableSpan.class)) {
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            if (start > s && start < e) start = selStart == selEnd ? e : s;
            if (end > s && end < e) end = e;
        }
        if (start != selStart || end != selEnd) {
            setSelection(start, Math.max(start, end));
            return;
        }
        for (OnSelectionChangeListener listener : new ArrayList<>(selectionListeners))
            listener.onSelectionChange(selStart, selEnd);
        checkLinkChange();
    }

    private void notifyTextChange() {
        for (OnTextChangeListener listener : new ArrayList<>(textListeners)) listener.onTextChange(getText());
        checkLinkChange();
    }

    private void checkLinkChange() {
        LinkSpanController.Link link = getCurrentLink();
        if (link == currentLink) return;
        currentLink = link;
        for (OnLinkChangeListener listener : new ArrayList<>(linkListeners)) listener.onLinkChange(link);
    }

    // endregion

    // region history

    private static final class Snapshot {
        final CharSequence text;
        final int selectionStart;
        final int selectionEnd;

        Snapshot(CharSequence text, int selectionStart, int selectionEnd) {
            this.text = text;
            this.selectionStart = selectionStart;
            this.selectionEnd = selectionEnd;
        }
    }

    /** The text without the keyboard's composing and suggestion spans. */
    private SpannableStringBuilder cleanCopy() {
        SpannableStringBuilder copy = new SpannableStringBuilder(getText());
        BaseInputConnection.removeComposingSpans(copy);
        for (SuggestionSpan span : copy.getSpans(0, copy.length(), SuggestionSpan.class)) copy.removeSpan(span);
        return copy;
    }

    private Snapshot snapshot() {
        return new Snapshot(cleanCopy(), getSelectionStart(), getSelectionEnd());
    }

    private void pushUndo() {
        undoStack.push(snapshot());
        if (undoStack.size() > HISTORY_SIZE) undoStack.removeLast();
        redoStack.clear();
        notifyHistoryChange();
    }

    private void notifyHistoryChange() {
        for (OnHistoryChangeListener listener : new ArrayList<>(historyListeners))
            listener.onHistoryChange(undoStack.size(), redoStack.size());
    }

    private void restore(Snapshot snapshot) {
        internalChange = true;
        try {
            setText(snapshot.text);
            int length = length();
            setSelection(Math.min(snapshot.selectionStart, length), Math.min(snapshot.selectionEnd, length));
        } finally {
            internalChange = false;
        }
        lastChangeTime = 0;
        notifyHistoryChange();
        notifyTextChange();
    }

    public void undo() {
        if (undoStack.isEmpty()) return;
        redoStack.push(snapshot());
        restore(undoStack.pop());
    }

    public void redo() {
        if (redoStack.isEmpty()) return;
        undoStack.push(snapshot());
        restore(redoStack.pop());
    }

    // endregion

    // region HTML

    /** @throws IOException when the HTML has tags that this editor cannot hold */
    public boolean isValidHtml(String html) throws IOException {
        Matcher matcher = TAG.matcher(html == null ? "" : html);
        while (matcher.find()) {
            String tag = matcher.group(2);
            if (tag == null || !SUPPORTED_TAGS.contains(tag.toLowerCase(Locale.US)))
                throw new IOException("Unsupported HTML: " + matcher.group());
        }
        return true;
    }

    /** Replaces the text, and clears the history. */
    @SuppressWarnings("deprecation")
    public void setHtml(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') text.delete(text.length() - 1, text.length());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(linkController().createLink(null, span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        internalChange = true;
        try {
            setText(text);
        } finally {
            internalChange = false;
        }
        undoStack.clear();
        redoStack.clear();
        notifyHistoryChange();
        notifyTextChange();
    }

    public String getHtml() {
        return Html.toHtml(cleanCopy());
    }

    /** True when some text carries a character or paragraph style (a link counts). */
    public boolean isStyled() {
        SpannableStringBuilder text = cleanCopy();
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            if ((span instanceof CharacterStyle || span instanceof ParagraphStyle)
                    && text.getSpanStart(span) < text.getSpanEnd(span)) return true;
        }
        return false;
    }

    // endregion

    // region styles

    public void setStyle(Style style, boolean on) {
        applySpan(style, getSelectionMin(), getSelectionMax(), on);
    }

    public void setColor(final int color) {
        applySpan(new SpanKind() {
            @Override
            public boolean matches(Object span) {
                return span instanceof ForegroundColorSpan;
            }

            @Override
            public Object create() {
                return new ForegroundColorSpan(color);
            }
        }, getSelectionMin(), getSelectionMax(), true);
    }

    /** @param size in dp, as {@link com.github.kubatatami.richedittext.styles.multi.SizeSpanController.Size} */
    public void setSize(final float size) {
        applySpan(new SpanKind() {
            @Override
            public boolean matches(Object span) {
                return span instanceof AbsoluteSizeSpan;
            }

            @Override
            public Object create() {
                return new AbsoluteSizeSpan(Math.round(size), true);
            }
        }, getSelectionMin(), getSelectionMax(), true);
    }

    /** Aligns the paragraphs the selection touches. */
    public void setAlignment(final Layout.Alignment alignment) {
        String text = getText().toString();
        int min = getSelectionMin();
        int start = min == 0 ? 0 : text.lastIndexOf('\n', min - 1) + 1;
        int end = text.indexOf('\n', getSelectionMax());
        applySpan(new SpanKind() {
            @Override
            public boolean matches(Object span) {
                return span instanceof AlignmentSpan;
            }

            @Override
            public Object create() {
                return new AlignmentSpan.Standard(alignment);
            }
        }, start, end < 0 ? text.length() : end, true);
    }

    private int getSelectionMin() {
        return Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
    }

    private int getSelectionMax() {
        return Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
    }

    /** Whether text typed at the cursor, or all of the selection, has the style. */
    public boolean hasStyle(Style style) {
        Editable text = getText();
        int start = getSelectionMin(), end = getSelectionMax();
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (!style.matches(span) || (text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) continue;
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            boolean endInclusive = (text.getSpanFlags(span) & 0x03) == 0x02;
            if (start == end ? (s < start && (start < e || endInclusive)) || (s == start && e == start)
                    : s <= start && e >= end) return true;
        }
        return false;
    }

    /**
     * Takes the kind off [start, end] (splitting spans that reach outside it), then, if on, puts a
     * new one on. An empty range gets a pending span that the next typed text fills.
     */
    private void applySpan(Style style, int start, int end, boolean on) {
        applySpan(new SpanKind() {
            @Override
            public boolean matches(Object span) {
                return style.matches(span);
            }

            @Override
            public Object create() {
                return style.create();
            }
        }, start, end, on);
    }

    private void applySpan(SpanKind kind, int start, int end, boolean on) {
        pushUndo();
        Editable text = getText();
        for (Object span : text.getSpans(start, end, Object.class)) {
            int flags = text.getSpanFlags(span);
            if (!kind.matches(span) || (flags & Spanned.SPAN_COMPOSING) != 0) continue;
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            text.removeSpan(span);
            if (s < start) text.setSpan(kind.create(), s, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (e > end) text.setSpan(span, end, e, flags);
        }
        if (on) text.setSpan(kind.create(), start, end,
                start == end ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        notifyTextChange();
    }

    // endregion

    // region links and inserted text

    private LinkSpanController linkController() {
        Object controller = controllers.get(LinkSpanController.class);
        return controller != null ? (LinkSpanController) controller : new LinkSpanController();
    }

    /** The link covering the selection, or null. */
    public LinkSpanController.Link getCurrentLink() {
        int start = getSelectionMin(), end = getSelectionMax();
        Editable text = getText();
        for (URLSpan span : text.getSpans(start, end, URLSpan.class)) {
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            if (s > start || e < end) continue;
            if (span instanceof LinkSpanController.Link) return (LinkSpanController.Link) span;
            // A plain URLSpan (e.g. restored state) becomes a Link.
            LinkSpanController.Link link = linkController().createLink(null, span.getURL());
            text.removeSpan(span);
            text.setSpan(link, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return link;
        }
        return null;
    }

    public String getCurrentLinkText() {
        LinkSpanController.Link link = getCurrentLink();
        return link == null ? null
                : getText().subSequence(getText().getSpanStart(link), getText().getSpanEnd(link)).toString();
    }

    public String getSelectedText() {
        return getText().subSequence(getSelectionMin(), getSelectionMax()).toString();
    }

    /** Links the selection; with no selection the url itself is inserted and linked. */
    public LinkSpanController.Link addLink(String alt, String url) {
        int start = getSelectionMin(), end = getSelectionMax();
        Editable text = getText();
        if (start == end) {
            text.insert(start, url);
            end = start + url.length();
        } else {
            pushUndo();
        }
        LinkSpanController.Link link = linkController().createLink(alt, url);
        text.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        notifyTextChange();
        return link;
    }

    /** Replaces the text under the span; the span then covers the new text. */
    public void changeTextOnSpan(String newText, Object span) {
        Editable text = getText();
        int start = text.getSpanStart(span), end = text.getSpanEnd(span);
        if (start < 0) return;
        int flags = text.getSpanFlags(span);
        text.removeSpan(span);
        text.replace(start, end, newText);
        text.setSpan(span, start, start + newText.length(), flags);
        notifyTextChange();
    }

    /** Puts the text in place of the selection as one unit that is never partly edited. */
    public void addInseparable(String token) {
        int start = getSelectionMin(), end = getSelectionMax();
        Editable text = getText();
        text.replace(start, end, token);
        text.setSpan(new InseparableSpan(token), start, start + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + token.length());
    }

    private static void removeBrokenInseparables(Editable text) {
        for (InseparableSpan span : text.getSpans(0, text.length(), InseparableSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            if (start < 0 || span.token.contentEquals(text.subSequence(start, end))) continue;
            text.removeSpan(span);
            text.delete(start, end);
        }
    }

    // endregion
}
