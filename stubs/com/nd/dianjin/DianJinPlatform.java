/*
 * Stand-in for the offer-wall coin platform, an ad service that can't be had here. It never pays:
 * its offer wall holds no offers and reports that nothing was earned, and it holds no coins to
 * spend. Only a test's own call on the kept listener can deliver a reward.
 */
package com.nd.dianjin;

import android.content.Context;

import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinPlatform {
	/** The platform's "no task played, nothing earned" response. */
	private static final int NOTHING_EARNED = 8;

	public enum Oriention {
		SENSOR
	}

	private static AppActivatedListener appActivatedListener;

	public static void initialize(Context context, int appId, String appKey) {
	}

	public static void destroy() {
		appActivatedListener = null;
	}

	public static void setAppActivatedListener(AppActivatedListener listener) {
		appActivatedListener = listener;
	}

	public static void showOfferWall(Context context, Oriention oriention) {
		if (appActivatedListener != null) {
			appActivatedListener.onAppActivatedResponse(NOTHING_EARNED, 0f);
		}
	}

	public static void consume(Context context, Float amount, WebServiceListener<Integer> listener) {
		// No coins are held here, so none are spent.
		listener.onResponse(NOTHING_EARNED, 0);
	}
}
