// Small stand-in for RichEditText's TextWatcherAdapter, written from the app's callers: a no-op
// TextWatcher to override selectively.
package com.github.kubatatami.richedittext.other;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
