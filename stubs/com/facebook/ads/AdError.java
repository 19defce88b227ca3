// Stand-in for the Facebook Audience Network SDK's error: the one answer every load gets here.
package com.facebook.ads;

public class AdError {
}
