package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting SDK, which no registry serves: starting it with its kits
 * sets up nothing, since there is no service to report to.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
