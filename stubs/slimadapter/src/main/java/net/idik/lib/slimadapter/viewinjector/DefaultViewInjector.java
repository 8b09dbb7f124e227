// Small stand-in for SlimAdapter's DefaultViewInjector, written from the app's callers: works on
// one row view and caches the views it looks up.
package net.idik.lib.slimadapter.viewinjector;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Looks each id up on the row view once and keeps it in a SparseArray for later calls. Each setter
 * casts the cached view to the type it needs, so an id that names a different kind of view fails
 * with ClassCastException.
 */
public class DefaultViewInjector implements IViewInjector<DefaultViewInjector> {
    private final View root;
    private final SparseArray<View> views = new SparseArray<>();

    public DefaultViewInjector(View root) {
        this.root = root;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    @Override
    public DefaultViewInjector text(int id, CharSequence text) {
        this.<TextView>findViewById(id).setText(text);
        return this;
    }

    @Override
    public DefaultViewInjector text(int id, int stringRes) {
        this.<TextView>findViewById(id).setText(stringRes);
        return this;
    }

    @Override
    public DefaultViewInjector textColor(int id, int color) {
        this.<TextView>findViewById(id).setTextColor(color);
        return this;
    }

    @Override
    public DefaultViewInjector image(int id, Drawable drawable) {
        this.<ImageView>findViewById(id).setImageDrawable(drawable);
        return this;
    }

    @Override
    public DefaultViewInjector visibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
        return this;
    }

    @Override
    public DefaultViewInjector visible(int id) {
        return visibility(id, View.VISIBLE);
    }

    @Override
    public DefaultViewInjector gone(int id) {
        return visibility(id, View.GONE);
    }

    @Override
    public DefaultViewInjector clicked(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
        return this;
    }

    @Override
    public DefaultViewInjector longClicked(int id, View.OnLongClickListener listener) {
        findViewById(id).setOnLongClickListener(listener);
        return this;
    }

    @Override
    public <V extends View> DefaultViewInjector with(int id, Action<V> action) {
        action.action(this.<V>findViewById(id));
        return this;
    }
}
