/*
 * A single callback pair: a parsed config on success, or an error message on failure.
 */
package com.renralin.advanta.listener;

import com.renralin.advanta.net.bean.AdvantaConfig;

/**
 * Result of an ad request; called on the main thread.
 */
public interface AdVantaRequestAdListener {

    void onAdSuccess(AdvantaConfig config);

    void onAdFailure(String errorMessage);
}
