/*
 * Dialog fragment that edits a link's URL, alternative text and display name and hands the result
 * to its parent fragment. After the views are bound, init fills them from the arguments, sets up
 * the toolbar with a done item, and offers URL history from settings as autocomplete suggestions.
 * Each URL edit calls checkNext, which enables done only when the text looks like a web address.
 * doneClick passes the values through the parent's OnLinkAdd, adds the URL to the history and
 * dismisses.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.utils.listeners.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_link)
public class LinkFragment extends BaseAAFragment {

    /**
     * Any of these may be null; init copies only the non-null ones into the views.
     */
    @FragmentArg
    protected String url, alt, name;

    @ViewById(R.id.link_url)
    protected AutoCompleteTextView urlView;

    @ViewById(R.id.link_alt)
    protected TextView altView;

    @ViewById(R.id.link_name)
    protected TextView nameView;

    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Assigned in init; checkNext dereferences it, so checkNext must not run before init.
     */
    private MenuItem menuDone;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog takes its theme from getDialogStyle, so a subclass can change the look by
        // overriding that method.
        return new Dialog(getActivity(), getDialogStyle());
    }

    @Override
    public void back() {
        dismiss();
    }

    @AfterViews
    protected void init() {
        toolbar.setTitle(R.string.add_link);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_32dp);
        toolbar.setNavigationOnClickListener(v -> {
            dismiss();
        });
        toolbar.inflateMenu(R.menu.done);
        menuDone = toolbar.getMenu().findItem(R.id.menu_done);
        menuDone.setOnMenuItemClickListener(item -> doneClick());
        if (url != null) {
            urlView.setText(url);
        }
        if (alt != null) {
            altView.setText(alt);
        }
        if (name != null) {
            nameView.setText(name);
        }
        // The watcher is attached after the fields are prefilled, so prefilling does not call
        // checkNext by itself.
        urlView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkNext();
            }
        });
        // Places the cursor after any prefilled URL.
        urlView.setSelection(urlView.getText().length());
        ArrayList<String> urlHistory;
        // The stored set is null until a URL has been saved, which gives an empty suggestion list.
        Set<String> urlHistorySet = settings.urlHistory().get();
        if (urlHistorySet != null) {
            urlHistory = new ArrayList<>(urlHistorySet);
        } else {
            urlHistory = new ArrayList<>();
        }
        urlView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, urlHistory));
        urlView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });
        // On show, the suggestion list opens and the URL field takes focus, and its focus listener
        // asks for the soft keyboard.
        getDialog().setOnShowListener(dialog -> {
            urlView.showDropDown();
            urlView.requestFocus();
        });
    }

    protected boolean doneClick() {
        // An empty name falls back to the URL text, so the link is never given a blank label.
        String name = nameView.getText().toString();
        if (name.isEmpty()) {
            name = urlView.getText().toString();
        }
        ((OnLinkAdd) getParentFragment()).onLinkAdd(urlView.getText().toString(), name, altView.getText().toString());
        saveUrlInHistory();
        dismiss();
        return true;
    }

    private void saveUrlInHistory() {
        // Read-modify-write of the history; because it is a set, saving the same URL twice keeps
        // one entry.
        Set<String> urlHistorySet = settings.urlHistory().get();
        if (urlHistorySet == null) {
            urlHistorySet = new HashSet<>();
        }
        urlHistorySet.add(urlView.getText().toString());
        settings.urlHistory().put(urlHistorySet);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        checkNext();
    }

    private void checkNext() {
        String url = urlView.getText().toString();
        if (!Patterns.WEB_URL.matcher(url).matches() && !Patterns.WEB_URL.matcher("http://" + url).matches()) {
            menuDone.setEnabled(false);
            // An alpha of 100 out of 255 dims the icon so the disabled state is visible.
            menuDone.getIcon().setAlpha(100);
        } else {
            menuDone.setEnabled(true);
            menuDone.getIcon().setAlpha(255);
        }
    }

    @StyleRes
    protected int getDialogStyle() {
        return R.style.AppTheme;
    }

    /**
     * Implemented by the parent fragment to receive the edited link.
     */
    public interface OnLinkAdd {
        void onLinkAdd(String url, String name, String alt);
    }
}
