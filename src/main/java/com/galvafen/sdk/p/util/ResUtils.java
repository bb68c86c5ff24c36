package com.galvafen.sdk.p.util;

import android.content.Context;
import android.content.res.Resources;

import com.galvafen.sdk.CoreInnerSDK;

/**
 * Looks up the running app's resource of the same type and entry name as an SDK resource id.
 */
public class ResUtils {

    /**
     * Returns the app's id for the type and name of id, or id itself when the app has none (or
     * shares one R with the SDK).
     */
    public static int getResId(int id) {
        Context context = CoreInnerSDK.getInstance().getApplication();
        // Until the SDK has its application, the SDK's own id is used unchanged.
        if (context == null) {
            return id;
        }
        Resources res = context.getResources();
        try {
            // Looked up by type and entry name, because the app's R may number the same entry
            // differently.
            int appId = res.getIdentifier(res.getResourceEntryName(id), res.getResourceTypeName(id),
                    context.getPackageName());
            return appId != 0 ? appId : id;
        } catch (Resources.NotFoundException e) {
            return id;
        }
    }
}
