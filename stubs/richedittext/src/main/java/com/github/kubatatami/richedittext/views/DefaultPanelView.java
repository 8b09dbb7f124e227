// Small stand-in for RichEditText's DefaultPanelView, written from the app's callers: a style panel
// built in code (bold/italic/underline/strike, alignment, undo/redo, sizes, colours) that drives a
// connected RichEditText, or shows one additional view in its place. Hidden until shown.
package com.github.kubatatami.richedittext.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.kubatatami.richedittext.RichEditText;
import com.github.kubatatami.richedittext.styles.multi.SizeSpanController;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * In this stub every animate argument, in showPanel, showAdditionalView, toggle and onBack, is
 * ignored, so the panel always shows or hides at once without animating; showAdditionalView also
 * never reads its target TextView.
 */
public class DefaultPanelView extends LinearLayout {

    public enum ColorPanelVisibility {
        PRIMARY, HIDDEN
    }

    public interface OnStyleClickListener {
        void onStyleClick(boolean checked);
    }

    public interface OnColorClickListener {
        void onColorClick(int color);
    }

    public interface OnColorPanelShowListener {
        void onColorPanelShow(ColorPanelVisibility visibility);
    }

    public interface OnSizeClickListener {
        void onSizeClick(float size);
    }

    public interface OnAlignmentClickListener {
        void onAlignmentClick(Layout.Alignment alignment);
    }

    private static final int[] COLORS = {Color.BLACK, Color.DKGRAY, Color.GRAY, 0xffd32f2f, 0xfff57c00,
            0xfffbc02d, 0xff388e3c, 0xff1976d2, 0xff7b1fa2};
    private static final int CHECKED_BACKGROUND = 0x33000000;

    private final Map<RichEditText.Style, List<OnStyleClickListener>> styleListeners =
            new EnumMap<>(RichEditText.Style.class);
    private final Map<RichEditText.Style, TextView> styleButtons = new EnumMap<>(RichEditText.Style.class);
    private final List<OnColorClickListener> colorListeners = new ArrayList<>();
    private final List<OnColorPanelShowListener> colorPanelListeners = new ArrayList<>();
    private final List<OnSizeClickListener> sizeListeners = new ArrayList<>();
    private final List<OnAlignmentClickListener> alignmentListeners = new ArrayList<>();
    private final LinearLayout styleView;
    private final FrameLayout additionalView;
    private final TextView undoButton, redoButton, sizeLabel, colorLabel;
    private final LinearLayout colorRow;
    private final int dp;
    private RichEditText richEditText;

    public DefaultPanelView(Context context) {
        this(context, null);
    }

    public DefaultPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        setOrientation(VERTICAL);
        setVisibility(GONE);
        styleView = new LinearLayout(context);
        styleView.setOrientation(VERTICAL);
        addView(styleView);
        additionalView = new FrameLayout(context);
        addView(additionalView, new LayoutParams(LayoutParams.MATCH_PARENT, 220 * dp));

        LinearLayout buttons = new LinearLayout(context);
        styleButton(buttons, RichEditText.Style.BOLD, "B", new StyleSpan(Typeface.BOLD));
        styleButton(buttons, RichEditText.Style.ITALIC, "I", new StyleSpan(Typeface.ITALIC));
        styleButton(buttons, RichEditText.Style.UNDERLINE, "U", new UnderlineSpan());
        styleButton(buttons, RichEditText.Style.STRIKETHROUGH, "S", new StrikethroughSpan());
        alignmentButton(buttons, Layout.Alignment.ALIGN_NORMAL, Gravity.START);
        alignmentButton(buttons, Layout.Alignment.ALIGN_CENTER, Gravity.CENTER);
        alignmentButton(buttons, Layout.Alignment.ALIGN_OPPOSITE, Gravity.END);
        undoButton = button(buttons, "\u21b6", v -> richEditText.undo());
        redoButton = button(buttons, "\u21b7", v -> richEditText.redo());
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(buttons);
        styleView.addView(scroll);

        sizeLabel = label();
        LinearLayout sizeRow = new LinearLayout(context);
        for (final SizeSpanController.Size size : SizeSpanController.Size.values()) {
            TextView button = button(sizeRow, "A", v -> {
                richEditText.setSize(size.getSize());
                for (OnSizeClickListener listener : new ArrayList<>(sizeListeners)) listener.onSizeClick(size.getSize());
            });
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.getSize());
        }
        styleView.addView(sizeRow);

        colorLabel = label();
        colorRow = new LinearLayout(context);
        colorRow.setVisibility(GONE);
        colorLabel.setOnClickListener(v -> {
            boolean show = colorRow.getVisibility() != VISIBLE;
            colorRow.setVisibility(show ? VISIBLE : GONE);
            for (OnColorPanelShowListener listener : new ArrayList<>(colorPanelListeners))
                listener.onColorPanelShow(show ? ColorPanelVisibility.PRIMARY : ColorPanelVisibility.HIDDEN);
        });
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LayoutParams params = new LayoutParams(32 * dp, 32 * dp);
            params.setMargins(4 * dp, 4 * dp, 4 * dp, 4 * dp);
            swatch.setOnClickListener(v -> {
                richEditText.setColor(color);
                for (OnColorClickListener listener : new ArrayList<>(colorListeners)) listener.onColorClick(color);
            });
            colorRow.addView(swatch, params);
        }
        HorizontalScrollView colorScroll = new HorizontalScrollView(context);
        colorScroll.addView(colorRow);
        styleView.addView(colorScroll);
    }

    private TextView button(ViewGroup parent, CharSequence text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setMinWidth(44 * dp);
        button.setPadding(8 * dp, 0, 8 * dp, 0);
        button.setOnClickListener(listener);
        parent.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, 44 * dp));
        return button;
    }

    private TextView label() {
        TextView label = new TextView(getContext());
        label.setPadding(8 * dp, 8 * dp, 8 * dp, 0);
        styleView.addView(label);
        return label;
    }

    private void styleButton(ViewGroup parent, final RichEditText.Style style, String text, Object span) {
        SpannableString label = new SpannableString(text);
        label.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleListeners.put(style, new ArrayList<>());
        styleButtons.put(style, button(parent, label, v -> {
            boolean checked = !v.isSelected();
            setChecked(v, checked);
            richEditText.setStyle(style, checked);
            for (OnStyleClickListener listener : new ArrayList<>(styleListeners.get(style)))
                listener.onStyleClick(checked);
        }));
    }

    private void alignmentButton(ViewGroup parent, final Layout.Alignment alignment, int gravity) {
        TextView button = button(parent, "\u2261", v -> {
            richEditText.setAlignment(alignment);
            for (OnAlignmentClickListener listener : new ArrayList<>(alignmentListeners))
                listener.onAlignmentClick(alignment);
        });
        button.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    private static void setChecked(View button, boolean checked) {
        button.setSelected(checked);
        button.setBackgroundColor(checked ? CHECKED_BACKGROUND : Color.TRANSPARENT);
    }

    private void refreshStyles() {
        if (richEditText == null) return;
        for (Map.Entry<RichEditText.Style, TextView> entry : styleButtons.entrySet())
            setChecked(entry.getValue(), richEditText.hasStyle(entry.getKey()));
    }

    public void connectWithRichEditText(RichEditText richEditText) {
        this.richEditText = richEditText;
        richEditText.addOnSelectionChangeListener((start, end) -> {
            if (getVisibility() == VISIBLE) refreshStyles();
        });
    }

    public void showUndoRedo(boolean show) {
        undoButton.setVisibility(show ? VISIBLE : GONE);
        redoButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** This panel has no list controls, so there is nothing to show. */
    public void showLists(boolean show) {
    }

    public void setFontColorText(int stringRes) {
        colorLabel.setText(stringRes);
    }

    public void setFontSizeText(int stringRes) {
        sizeLabel.setText(stringRes);
    }

    /** Shows the style controls. */
    public void showPanel(boolean animate) {
        additionalView.setVisibility(GONE);
        styleView.setVisibility(VISIBLE);
        refreshStyles();
        setVisibility(VISIBLE);
    }

    /** Shows the view in place of the style controls. */
    public void showAdditionalView(boolean animate, View view, TextView target) {
        additionalView.removeAllViews();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        additionalView.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        styleView.setVisibility(GONE);
        additionalView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void toggle(boolean show, boolean animate) {
        setVisibility(show ? VISIBLE : GONE);
        if (show) refreshStyles();
    }

    /** Hides the panel; true when it was showing. */
    public boolean onBack(boolean animate) {
        if (getVisibility() != VISIBLE) return false;
        setVisibility(GONE);
        return true;
    }

    public void addOnBoldClickListener(OnStyleClickListener listener) {
        styleListeners.get(RichEditText.Style.BOLD).add(listener);
    }

    public void addOnItalicClickListener(OnStyleClickListener listener) {
        styleListeners.get(RichEditText.Style.ITALIC).add(listener);
    }

    public void addOnUnderlineClickListener(OnStyleClickListener listener) {
        styleListeners.get(RichEditText.Style.UNDERLINE).add(listener);
    }

    public void addOnStrikeThroughClickListener(OnStyleClickListener listener) {
        styleListeners.get(RichEditText.Style.STRIKETHROUGH).add(listener);
    }

    public void addOnColorClickListener(OnColorClickListener listener) {
        colorListeners.add(listener);
    }

    public void addOnColorPanelShowListener(OnColorPanelShowListener listener) {
        colorPanelListeners.add(listener);
    }

    public void addOnSizeClickListener(OnSizeClickListener listener) {
        sizeListeners.add(listener);
    }

    public void addOnAlignmentClickListener(OnAlignmentClickListener listener) {
        alignmentListeners.add(listener);
    }
}
