// Stand-in for Google Ads' shrunk banner helper com.google.ads.b.a (not served here): banner height in pixels.
package com.google.ads.b;

import android.content.Context;

public class a {
    // height of a 50 dp banner, in pixels
    public static int a(Context context) {
        return (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
