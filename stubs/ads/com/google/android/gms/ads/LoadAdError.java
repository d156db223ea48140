// Stand-in for Google Mobile Ads (not served by this build's registry): an error of an ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
