package com.melmeren.getresponse.fragments.dialogs;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the picker dialogs. Their results go to whoever asked: the target fragment, else the
 * parent fragment, else the activity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The first of target fragment, parent fragment and activity that is a clazz, or null.
     */
    @Nullable
    protected <T> T findClass(Class<T> clazz) {
        Object[] candidates = {getTargetFragment(), getParentFragment(), getActivity()};
        for (Object candidate : candidates) {
            if (clazz.isInstance(candidate)) {
                return clazz.cast(candidate);
            }
        }
        return null;
    }
}
