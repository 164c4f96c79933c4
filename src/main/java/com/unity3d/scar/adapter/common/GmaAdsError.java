/*
 * Builds the adapter's AdsError values. Each static factory picks an AdapterErrorCode and lines up
 * a default message with replacement values, usually the placement id, query id and message in
 * that order, then hands them to the AdsError constructor. Every error reports the same domain.
 * ScarAdapterBase.showAd passes noAdError results to its error handler.
 */
package com.unity3d.scar.adapter.common;

import ads.AdInfo;

/**
 * Errors raised by the ad adapter.
 */
public class GmaAdsError extends AdsError {
	/**
	 * Error for when the signals fail to be received
	 *
	 * @param message - The error message to be logged.
	 * @return A formatted error object.
	 */
	public static GmaAdsError signalsError(String message) {
		// The message serves as both the default message and the single replacement value.
		return new GmaAdsError(AdapterErrorCode.INTERNAL_SIGNALS_ERROR, message, message);
	}

	/**
	 * Error for when an ad is not loaded prior to show
	 *
	 * @param adInfo - Field information for the ad
	 * @return A formatted error object.
	 */
	public static GmaAdsError adNotLoadedError(AdInfo adInfo) {
		// The placement id appears inside the message and is also passed on its own, followed by
		// the query id and then the message.
		String message = String.format("Cannot show ad that is not loaded for placement %s", adInfo.getPlacementId());
		return new GmaAdsError(
				AdapterErrorCode.AD_NOT_LOADED_ERROR,
				message,
				adInfo.getPlacementId(),
				adInfo.getQueryId(),
				message);
	}

	/**
	 * Error for when an internal error has occurred when loading an ad
	 *
	 * @param adInfo - Field information for the ad
	 * @return A formatted error object.
	 */
	public static GmaAdsError internalLoadError(AdInfo adInfo, String message) {
		// The caller's message is used as given, with no placement text added, unlike
		// adNotLoadedError and queryNotFoundError.
		return new GmaAdsError(AdapterErrorCode.INTERNAL_LOAD_ERROR,
				message,
				adInfo.getPlacementId(),
				adInfo.getQueryId(),
				message);
	}

	/**
	 * Error for when an internal error has occurred when showing an ad
	 *
	 * @param adInfo - Field information for the ad
	 * @return A formatted error object.
	 */
	public static GmaAdsError internalShowError(AdInfo adInfo, String message) {
		// Same argument layout as internalLoadError; only the error code differs.
		return new GmaAdsError(
				AdapterErrorCode.INTERNAL_SHOW_ERROR,
				message,
				adInfo.getPlacementId(),
				adInfo.getQueryId(),
				message);
	}

	/**
	 * Error for when an unsupported adapter function was attempted to be used
	 *
	 * @param message - Error message information
	 * @return A formatted error object.
	 */
	public static GmaAdsError unsupportedError(String message) {
		// Overload resolution picks the (code, defaultMessage, Object...) constructor, because
		// String is more specific than Object. So the message becomes the default message and
		// there are no replacements.
		return new GmaAdsError(AdapterErrorCode.SCAR_UNSUPPORTED, message);
	}

	/**
	 * Error for when no ad is available to show.
	 *
	 * @param adUnitId - Placement of the ad
	 * @param adId     - Id of the ad
	 * @param message  - Error message information
	 * @return A formatted error object.
	 */
	public static GmaAdsError noAdError(String adUnitId, String adId, String message) {
		// Unlike the other factories, this one takes the ids directly, in the order ad unit id
		// then ad id.
		return new GmaAdsError(
				AdapterErrorCode.NO_AD_ERROR,
				message,
				adUnitId,
				adId,
				message
		);
	}

	/**
	 * Error for query not being found after an ad was loaded
	 *
	 * @param adInfo - Field information for the ad
	 */
	public static GmaAdsError queryNotFoundError(AdInfo adInfo) {
		// The text names the placement id, not the query id, though the query id still goes among
		// the replacements.
		String message = String.format("Missing queryInfoMetadata for ad %s", adInfo.getPlacementId());
		return new GmaAdsError(
				AdapterErrorCode.QUERY_NOT_FOUND_ERROR,
				message,
				adInfo.getPlacementId(),
				adInfo.getQueryId(),
				message);
	}

	@Override
	public String getDomain() {
		// Every error built by this class reports the same fixed domain string.
		return "GMA";
	}

	/**
	 * Creates an adapter error.
	 *
	 * @param code           - Adapter Error Code
	 * @param defaultMessage - Default message at the end of the possible error messages
	 * @param errorMessages  - Set of error message replacements
	 */
	public GmaAdsError(AdapterErrorCode code, String defaultMessage, Object... errorMessages) {
		// Every factory in this class reaches this constructor, since each passes a String as the
		// second argument.
		super(code, defaultMessage, errorMessages);
	}

	/**
	 * Creates an adapter error without a default message.
	 *
	 * @param code          - Adapter Error Code
	 * @param errorMessages - Set of error message replacements
	 */
	public GmaAdsError(AdapterErrorCode code, Object... errorMessages) {
		// Reached only when the second argument is not statically a String. A String in that
		// position selects the constructor above.
		super(code, null, errorMessages);
	}
}
