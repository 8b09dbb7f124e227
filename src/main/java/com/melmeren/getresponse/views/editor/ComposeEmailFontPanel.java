/*
 * Toolbar under the email editor, shown while the rich text field has focus. It switches one
 * DefaultPanelView between a style panel, a list of personalization placeholders and a symbol
 * grid, and it runs undo, redo and link editing on the RichEditText. connect stores the fragment,
 * panel and editor and then wires every listener, since all handlers read those fields. The three
 * panel toggles exclude each other: checking one unchecks the other two, and unchecking the active
 * one closes the panel. Analytics events are sent for each panel shown, formatting choice and
 * inserted item.
 */
package com.melmeren.getresponse.views.editor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kubatatami.richedittext.RichEditText;
import com.github.kubatatami.richedittext.styles.multi.LinkSpanController;
import com.github.kubatatami.richedittext.views.DefaultPanelView;
import com.github.kubatatami.richedittext.views.ToggleImageButton;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.custom_fields.AccountCustomField;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.dialogs.LinkFragment_;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.view_compose_email_font_panel)
public class ComposeEmailFontPanel extends FrameLayout {

    @SystemService
    protected LayoutInflater inflater;

    @Bean
    protected AnalyticsUtils analyticsUtils;

    @Bean
    protected DataContainer data;

    @ViewById(R.id.compose_email_action_mode_add_dynamic_content)
    protected ToggleImageButton dynamicContentButtonView;

    @ViewById(R.id.compose_email_action_mode_add_emoticons)
    protected ToggleImageButton addEmoticonButtonView;

    @ViewById(R.id.compose_email_action_mode_show_style_panel)
    protected ToggleImageButton stylePanelButtonView;

    @ViewById(R.id.compose_email_action_mode_undo)
    protected ImageButton undoButtonView;

    @ViewById(R.id.compose_email_action_mode_redo)
    protected ImageButton redoButtonView;

    @ViewById(R.id.compose_email_action_mode_link)
    protected ToggleImageButton linkButtonView;

    @SystemService
    protected InputMethodManager inputManager;

    @ColorRes(R.color.light_gray)
    protected int gray;

    @ColorRes(R.color.darker_gray)
    protected int dark;

    /**
     * Built once during connect and handed to the panel each time its toggle opens it.
     */
    private GridView emoticonGridView;
    private ListView dynamicContentListView;
    private DefaultPanelView panelView;
    private RichEditText richEditText;
    /**
     * Supplies the screen name for analytics and the child fragment manager for the link dialog.
     */
    private BaseAAFragment fragment;
    /**
     * When true, focus changes also show or hide the style, undo, redo and link buttons; when
     * false, the layout decides their visibility.
     */
    private boolean fullControls;
    /**
     * Last size picked in the style panel, starting at 0, so the first pick of any positive size
     * is reported as fontUp.
     */
    private float fontSize;

    public ComposeEmailFontPanel(Context context) {
        super(context);
    }

    public ComposeEmailFontPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposeEmailFontPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ComposeEmailFontPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run after the views and beans are bound, because init uses the buttons, data and
     * analytics at once.
     */
    public void connect(BaseAAFragment fragment, DefaultPanelView panelView, RichEditText messageView, boolean fullControls) {
        this.fragment = fragment;
        this.panelView = panelView;
        this.richEditText = messageView;
        this.fullControls = fullControls;
        init();
    }

    protected void init() {
        initPanelView();
        initMessageViewListeners();
        initPanelViewListeners();
        initButtonListeners();
        initDynamicContentListView();
        initEmoticonGridView();
    }

    private void initButtonListeners() {

        // The button's checked state decides the action: unchecked closes the shared panel,
        // checked shows this button's content. Either way the other two toggles are unchecked, so
        // at most one reads as active.
        dynamicContentButtonView.setOnClickListener(view -> {
            if (!dynamicContentButtonView.isChecked()) {
                panelView.toggle(false, false);
            } else {
                dynamicContentClick();
            }
            addEmoticonButtonView.setChecked(false);
            stylePanelButtonView.setChecked(false);

        });

        addEmoticonButtonView.setOnClickListener(view -> {
            if (!addEmoticonButtonView.isChecked()) {
                panelView.toggle(false, false);
            } else {
                emoticonsClick();
            }
            dynamicContentButtonView.setChecked(false);
            stylePanelButtonView.setChecked(false);
        });

        stylePanelButtonView.setOnClickListener(view -> {
            if (!stylePanelButtonView.isChecked()) {
                panelView.toggle(false, false);
            } else {
                fontPanelClick();
            }
            dynamicContentButtonView.setChecked(false);
            addEmoticonButtonView.setChecked(false);
        });
    }

    private void initMessageViewListeners() {

        // The toolbar is visible only while the editor has focus. On losing focus, the keyboard is
        // allowed to show on focus again and the panel closes. Every toggle is reset in both
        // cases, so a new focus starts with nothing selected.
        richEditText.addOnFocusChangeListener((view, focused) -> {
            setVisibility(focused ? VISIBLE : GONE);
            if (!focused) {
                setShowSoftInputOnFocus(richEditText, true);
                panelView.toggle(false, false);
            }
            addEmoticonButtonView.setChecked(false);
            dynamicContentButtonView.setChecked(false);
            stylePanelButtonView.setChecked(false);
            if (fullControls) {
                initFullControls(focused);
            }
        });

        // Each button is enabled only when there is history in its direction, and its tint
        // follows: undoSize 0 gives gray and a disabled button, 3 gives dark.
        richEditText.addOnHistoryChangeListener((undoSize, redoSize) -> {
            undoButtonView.setEnabled(undoSize > 0);
            redoButtonView.setEnabled(redoSize > 0);
            undoButtonView.setColorFilter(undoSize > 0 ? dark : gray);
            redoButtonView.setColorFilter(redoSize > 0 ? dark : gray);
        });

        // The link button's checked state mirrors whether the cursor sits in a link. Clicking it
        // must not toggle that state, and addLinkClick opens the dialog instead.
        richEditText.addOnLinkChangeListener((LinkSpanController.Link link) -> linkButtonView.setChecked(link != null));
        linkButtonView.setToggleOnClick(false);
    }

    private void initFullControls(boolean focused) {
        stylePanelButtonView.setVisibility(focused ? VISIBLE : GONE);
        undoButtonView.setVisibility(focused ? VISIBLE : GONE);
        redoButtonView.setVisibility(focused ? VISIBLE : GONE);
        linkButtonView.setVisibility(focused ? VISIBLE : GONE);
    }

    private void initDynamicContentListView() {
        dynamicContentListView = new ListView(getContext());
        // Entries come from the dynamic_content array, then one [[name]] entry for each account
        // custom field once that list is set; a field named city adds [[city]].
        final String[] contentListString = getResources().getStringArray(R.array.dynamic_content);
        final List<String> contentList = new ArrayList<>(Arrays.asList(contentListString));

        if (data.getCustomFieldsObserver().isSet()) {
            final List<AccountCustomField> customFieldList = data.getCustomFieldsObserver().get();
            for (final AccountCustomField field : customFieldList) {
                contentList.add("[[" + field.getName() + "]]");
            }
        }
        dynamicContentListView.setOnItemClickListener((parent, view, position, id) -> {
            // The target is the activity's currently focused view cast to RichEditText, not the
            // stored richEditText, so a focused view of another type throws ClassCastException.
            insertText((RichEditText) ((Activity) getContext()).getCurrentFocus(), contentList.get(position));
            analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.PERSONALIZE, "clicked");
        });

        dynamicContentListView.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, android.R.id.text1, contentList));
    }

    private void initEmoticonGridView() {
        // Inflated against panelView for its layout parameters but not attached;
        // showAdditionalView receives it later.
        emoticonGridView = (GridView) inflater.inflate(R.layout.dialog_fragment_grid_view_picker, panelView, false);

        final List<String> contentList = new ArrayList<>();
        final TextPaint paint = new TextPaint();
        // Symbols the font can't draw render like a space or a placeholder glyph, so they are skipped
        final float spaceWidth = StaticLayout.getDesiredWidth(" ", paint);
        final float missingWidth = StaticLayout.getDesiredWidth("\uFFF7", paint);
        final String[] contentListString = getResources().getStringArray(R.array.emoticons);
        for (final String str : contentListString) {
            // Widths are compared exactly as floats, so any symbol whose width equals either
            // reference width is dropped. contentList is also the adapter's data, so grid
            // positions in the click handler match the filtered list.
            final float width = StaticLayout.getDesiredWidth(str, paint);
            if (width != spaceWidth && width != missingWidth) {
                contentList.add(str);
            }
        }

        emoticonGridView.setOnItemClickListener((parent, view, position, id) -> {
            insertText((RichEditText) ((Activity) getContext()).getCurrentFocus(), contentList.get(position));
            analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.SYMBOL, "clicked");
        });

        emoticonGridView.setAdapter(new ArrayAdapter<>(getContext(),
                R.layout.item_grid_view_picker_dialog, android.R.id.text1, contentList));
    }

    private void initPanelView() {
        panelView.setFontColorText(R.string.text_color);
        panelView.setFontSizeText(R.string.font_size);
        panelView.showLists(false);
    }

    private void initPanelViewListeners() {
        // Each formatting button sends one HTML event whose label names the action; the boolean
        // checked value is not sent.
        panelView.addOnBoldClickListener(checked -> analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.HTML, "bold"));
        panelView.addOnItalicClickListener(checked -> analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.HTML, "italic"));
        panelView.addOnUnderlineClickListener(checked -> analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.HTML, "underline"));
        panelView.addOnStrikeThroughClickListener(checked -> analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.HTML, "striketrough"));
        panelView.addOnColorClickListener(color -> analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.HTML, "colorClicked"));
        panelView.addOnColorPanelShowListener((DefaultPanelView.ColorPanelVisibility visibility) -> {
            // Only showing the primary color panel counts as a colorChange; other visibility
            // values send nothing.
            if (visibility.equals(DefaultPanelView.ColorPanelVisibility.PRIMARY)) {
                analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.HTML, "colorChange");
            }
        });
        panelView.addOnSizeClickListener(size -> {
            // Compares with the previous pick: 14 then 18 sends fontUp, then 12 sends fontDown,
            // and an equal size also counts as fontDown.
            if (size > fontSize) {
                analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.HTML, "fontUp");
            } else {
                analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.HTML, "fontDown");
            }
            fontSize = size;

        });
        panelView.addOnAlignmentClickListener((Layout.Alignment alignment) -> {
            String event;
            // ALIGN_OPPOSITE is reported as alignRight, and ALIGN_NORMAL, like any other value, as
            // alignLeft.
            switch (alignment) {
                case ALIGN_CENTER:
                    event = "alignCenter";
                    break;

                case ALIGN_OPPOSITE:
                    event = "alignRight";
                    break;

                default:
                    event = "alignLeft";
            }
            analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.HTML, event);
        });

    }

    private void fontPanelClick() {
        analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.HTML, "display");
        panelView.showPanel(false);
    }

    protected void dynamicContentClick() {
        analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.PERSONALIZE, "display");
        // The focused view is cast to TextView and passed with the list, so the same
        // ClassCastException rule as the insert handlers applies.
        panelView.showAdditionalView(false, dynamicContentListView, (TextView) ((Activity) getContext()).getCurrentFocus());
    }

    protected void emoticonsClick() {
        analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.SYMBOL, "display");
        panelView.showAdditionalView(false, emoticonGridView, (TextView) ((Activity) getContext()).getCurrentFocus());
    }

    @Click(R.id.compose_email_action_mode_redo)
    protected void redoClick() {
        richEditText.redo();
    }

    @Click(R.id.compose_email_action_mode_undo)
    protected void undoClick() {
        richEditText.undo();
    }

    @Click(R.id.compose_email_action_mode_link)
    protected void addLinkClick() {
        analyticsUtils.sendEvent(fragment.getScreenName(), GACategory.UI_EDITOR, GAAction.LINK, "display");
        LinkFragment_.FragmentBuilder_ builder = LinkFragment_.builder();
        // With the cursor in a link, the dialog is prefilled with that link's alt text, visible
        // text and URL; otherwise only the selected text becomes the name of a new link.
        LinkSpanController.Link currentLink = richEditText.getCurrentLink();
        if (currentLink != null) {
            builder.alt(currentLink.getAlt()).name(richEditText.getCurrentLinkText()).url(currentLink.getUrl());
        } else {
            builder.name(richEditText.getSelectedText());
        }

        // Shown through the fragment's child fragment manager under the tag link.
        builder.build().show(fragment.getChildFragmentManager(), "link");
    }

    protected void insertText(RichEditText richEditText, String text) {
        richEditText.addInseparable(text);
    }

    public void onBack() {
        // Skipped while the buttons are still null, before the views are bound; only the toggles
        // are reset, and the panel itself is left as it is.
        if (addEmoticonButtonView != null) {
            addEmoticonButtonView.setChecked(false);
            dynamicContentButtonView.setChecked(false);
            stylePanelButtonView.setChecked(false);
        }
    }

    public void onResume() {
        // Same reset as onBack, so the toolbar starts with no toggle checked when the screen
        // resumes.
        if (addEmoticonButtonView != null) {
            addEmoticonButtonView.setChecked(false);
            dynamicContentButtonView.setChecked(false);
            stylePanelButtonView.setChecked(false);
        }
    }

    @TargetApi(21)
    public void setShowSoftInputOnFocus(final TextView editText, boolean show) {
        // At SDK 16 and above the TextView setter is used. Below that, showing is restored by
        // removing the touch listener, and hiding installs a listener that forwards the touch to
        // the view, closes the keyboard and consumes the event.
        if (Build.VERSION.SDK_INT >= 16) {
            editText.setShowSoftInputOnFocus(show);
        } else if (show) {
            editText.setOnTouchListener(null);
        } else {
            editText.setOnTouchListener(((v, event) -> {
                editText.onTouchEvent(event);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return true;
            }));
        }
    }
}
