// Stand-in for the fingerprint library: hands on to Android's FingerprintManager.
package com.github.ajalt.reprint.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@SuppressWarnings("deprecation")
public class Reprint {

    /**
     * The tag of the one module here, the system's fingerprint reader.
     */
    private static final int MODULE_TAG = 1;

    private static FingerprintManager manager;

    public static void initialize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = context.getApplicationContext().getSystemService(FingerprintManager.class);
        }
    }

    public static boolean isHardwarePresent() {
        return manager != null && manager.isHardwareDetected();
    }

    public static boolean hasFingerprintRegistered() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public static void authenticate(final AuthenticationListener listener) {
        // With no FingerprintManager, for example below Android M, this returns without calling
        // the listener at all; the library instead reports a fatal failure to the listener.
        if (manager == null) {
            return;
        }
        manager.authenticate(null, new CancellationSignal(), 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        listener.onSuccess(MODULE_TAG);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        listener.onFailure(AuthenticationFailureReason.FAILED, false,
                                "Fingerprint not recognised", MODULE_TAG, 0);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        listener.onFailure(AuthenticationFailureReason.HELP, false,
                                helpString, MODULE_TAG, helpCode);
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        listener.onFailure(AuthenticationFailureReason.ERROR, true, errString,
                                MODULE_TAG, errorCode);
                    }
                }, null);
    }
}
