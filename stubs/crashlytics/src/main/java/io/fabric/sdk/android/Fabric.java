// Small stand-in for Fabric, written from the app's callers: keeps the kits, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        if (instance == null) instance = new Fabric(kits);
        return instance;
    }

    public Kit[] getKits() {
        return kits;
    }
}
