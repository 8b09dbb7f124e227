// Small stand-in for SlimAdapter's IViewInjector, written from the app's callers: each call acts
// on the row's view with the given id and returns the injector for chaining.
package net.idik.lib.slimadapter.viewinjector;

import android.graphics.drawable.Drawable;
import android.view.View;

@SuppressWarnings("rawtypes")
public interface IViewInjector<VI extends IViewInjector> {

    interface Action<V extends View> {
        void action(V view);
    }

    <T extends View> T findViewById(int id);

    VI text(int id, CharSequence text);

    VI text(int id, int stringRes);

    VI textColor(int id, int color);

    VI image(int id, Drawable drawable);

    VI visibility(int id, int visibility);

    VI visible(int id);

    VI gone(int id);

    VI clicked(int id, View.OnClickListener listener);

    VI longClicked(int id, View.OnLongClickListener listener);

    <V extends View> VI with(int id, Action<V> action);
}
