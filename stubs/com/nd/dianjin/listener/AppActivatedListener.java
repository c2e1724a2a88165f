/*
 * Stand-in for the offer-wall coin platform's activation listener (an ad service that can't be
 * had here). It receives the platform's response code and the user's coin balance.
 */
package com.nd.dianjin.listener;

public interface AppActivatedListener {
	void onAppActivatedResponse(int responseCode, Float totalCurrency);
}
