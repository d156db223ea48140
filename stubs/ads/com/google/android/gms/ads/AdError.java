// Stand-in for Google Mobile Ads (not served by this build's registry): an ad error.
package com.google.android.gms.ads;

public class AdError {
}
