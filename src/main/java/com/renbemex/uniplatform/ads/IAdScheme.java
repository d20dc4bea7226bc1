package com.renbemex.uniplatform.ads;

public interface IAdScheme {

	/**
	 * The next ad to show.
	 */
	Ad getCurrentAd();
}
