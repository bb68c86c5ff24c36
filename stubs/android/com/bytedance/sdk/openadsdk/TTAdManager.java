// Stand-in for the CSJ ad network SDK's ad manager: hands out the loader of ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
