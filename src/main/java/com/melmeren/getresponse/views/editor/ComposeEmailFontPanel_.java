/*
 * Subclass of ComposeEmailFontPanel that prepares the editor's font panel. Every constructor calls
 * init_, which registers the view with its own notifier and fills in the two colors, the layout
 * inflater and input method services, and the analytics and data singletons. The first
 * onFinishInflate inflates the panel layout and fires the notifier. onViewChanged then binds six
 * button fields and attaches click handlers for undo, redo and link. build() runs the same
 * sequence for panels created in code.
 */
package com.melmeren.getresponse.views.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.github.kubatatami.richedittext.views.ToggleImageButton;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the font panel, resolves its services, beans and colors, and binds the buttons and their clicks.
 */
public final class ComposeEmailFontPanel_ extends ComposeEmailFontPanel
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and bound only once per instance.
     */
    private boolean alreadyInflated_ = false;

    /**
     * This instance's own notifier; it receives the listener registration in init_ and is fired
     * after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each of the four constructors calls init_ right after super, so colors, services and beans
     * are set however the panel is created.
     */
    public ComposeEmailFontPanel_(Context context) {
        super(context);
        init_();
    }

    public ComposeEmailFontPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ComposeEmailFontPanel_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * The four-argument View constructor exists only from API 21, so this constructor and the
     * matching build are marked for that level.
     */
    @android.annotation.TargetApi(21)
    public ComposeEmailFontPanel_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Each build overload constructs the panel and then calls onFinishInflate, which a panel
     * created in code would not otherwise receive.
     */
    public static ComposeEmailFontPanel build(Context context) {
        ComposeEmailFontPanel_ instance = new ComposeEmailFontPanel_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ComposeEmailFontPanel build(Context context, AttributeSet attrs) {
        ComposeEmailFontPanel_ instance = new ComposeEmailFontPanel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ComposeEmailFontPanel build(Context context, AttributeSet attrs, int defStyleAttr) {
        ComposeEmailFontPanel_ instance = new ComposeEmailFontPanel_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @android.annotation.TargetApi(21)
    public static ComposeEmailFontPanel build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ComposeEmailFontPanel_ instance = new ComposeEmailFontPanel_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the panel layout into this view, and then notifying binds the views that
            // were just added.
            inflate(getContext(), R.layout.view_compose_email_font_panel, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass's onFinishInflate runs on every call, after the one-time inflation and
        // binding.
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped out, so the registration lands on this panel's notifier,
        // and it is restored at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The two colors are resolved once at construction from the app's color resources.
        this.gray = ContextCompat.getColor(getContext(), R.color.light_gray);
        this.dark = ContextCompat.getColor(getContext(), R.color.darker_gray);
        // Both services are fetched from the view's context and cast to their known types.
        this.inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.inputManager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Analytics and data come from their shared getInstance_ singletons for this context.
        this.analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        this.data = DataContainer_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The six button fields are set from ids in the panel layout; any id not in the layout
        // leaves its field null.
        dynamicContentButtonView = (ToggleImageButton) hasViews.internalFindViewById(R.id.compose_email_action_mode_add_dynamic_content);
        addEmoticonButtonView = (ToggleImageButton) hasViews.internalFindViewById(R.id.compose_email_action_mode_add_emoticons);
        stylePanelButtonView = (ToggleImageButton) hasViews.internalFindViewById(R.id.compose_email_action_mode_show_style_panel);
        undoButtonView = (ImageButton) hasViews.internalFindViewById(R.id.compose_email_action_mode_undo);
        redoButtonView = (ImageButton) hasViews.internalFindViewById(R.id.compose_email_action_mode_redo);
        linkButtonView = (ToggleImageButton) hasViews.internalFindViewById(R.id.compose_email_action_mode_link);
        {
            // The view is looked up again by id for its click handler, and the null check skips
            // the listener when the id is absent.
            View view = hasViews.internalFindViewById(R.id.compose_email_action_mode_redo);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        // A redo tap is forwarded to redoClick on the enclosing panel.
                        ComposeEmailFontPanel_.this.redoClick();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.compose_email_action_mode_undo);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        // An undo tap is forwarded to undoClick.
                        ComposeEmailFontPanel_.this.undoClick();
                    }

                });
            }
        }
        {
            // Only undo, redo and link get click handlers here; the dynamic content, emoticon and
            // style panel buttons are only bound to fields.
            View view = hasViews.internalFindViewById(R.id.compose_email_action_mode_link);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        ComposeEmailFontPanel_.this.addLinkClick();
                    }

                });
            }
        }
    }

}
