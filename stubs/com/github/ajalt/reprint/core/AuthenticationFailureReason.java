// Stand-in for the fingerprint library's failure kinds, passed to AuthenticationListener.onFailure.
package com.github.ajalt.reprint.core;

public enum AuthenticationFailureReason {
    FAILED,
    HELP,
    ERROR
}
