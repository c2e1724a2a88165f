/*
 * Stand-in for the offer-wall coin platform's web-service callback (an ad service that can't be
 * had here).
 */
package com.nd.dianjin.webservice;

public interface WebServiceListener<T> {
	void onResponse(int responseCode, T operate);
}
