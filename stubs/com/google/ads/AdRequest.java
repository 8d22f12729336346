/*
 * Stand-in for the ad request of the AdMob ad service, which is not served here. Nothing sends it
 * anywhere.
 */
package com.google.ads;

public class AdRequest {

	public AdRequest addKeyword(String keyword) {
		return this;
	}
}
