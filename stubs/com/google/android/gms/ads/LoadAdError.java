// Stand-in for the Google Mobile Ads SDK's load error: the one answer every load gets here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
