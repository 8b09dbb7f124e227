// Small stand-in for Toasty, written from the app's callers: plain android.widget.Toast messages
// (the icon and tint arguments are not drawn).
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration);
    }
}
