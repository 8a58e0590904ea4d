// Stand-in for the fingerprint library's listener, fed by Reprint.
package com.github.ajalt.reprint.core;

public interface AuthenticationListener {

    /**
     * A finger was recognised.
     */
    void onSuccess(int moduleTag);

    /**
     * A finger was not recognised, or the reader sent a help or error message; after a fatal one
     * the reader stops.
     */
    void onFailure(AuthenticationFailureReason failureReason, boolean fatal,
                   CharSequence errorMessage, int moduleTag, int errorCode);
}
