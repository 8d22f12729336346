/*
 * Stand-in for the ad sizes of the AdMob ad service, which is not served here.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
