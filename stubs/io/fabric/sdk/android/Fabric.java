// Crash-service stand-in: starts the given kits for the app; it only keeps them and logs the start.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        singleton = new Fabric(kits);
        Log.i("Fabric", "started " + kits.length + " kit(s) for " + context.getPackageName());
        return singleton;
    }
}
