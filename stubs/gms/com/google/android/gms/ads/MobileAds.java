// Stand-in for Play services MobileAds: no ads, so nothing to initialize.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
	public static void initialize(Context context) {}
}
