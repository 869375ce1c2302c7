package com.dallatro.goldpricealert.network;

/**
 * Receives what PricePresenter fetched, on the main thread.
 */
public interface PriceCallback {

    void onResponse(Object rs, RequestType type);

    void onError(String message);
}
