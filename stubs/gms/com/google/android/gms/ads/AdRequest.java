// Stand-in for Play services AdRequest: an empty request for the empty AdView.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
