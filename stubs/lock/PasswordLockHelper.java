// Stand-in for the fingerprint library: hands on to Android's FingerprintManager.
package lock;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@SuppressWarnings("deprecation")
public class PasswordLockHelper {

    private static final int MAX_FAILED = 5;

    private static FingerprintManager manager;
    private static int failedCount;

    public static void initialize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = context.getApplicationContext().getSystemService(FingerprintManager.class);
        }
    }

    public static boolean isAvailable() {
        return manager != null && manager.isHardwareDetected();
    }

    public static boolean isEnabled() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public static void startListening(final PasswordLockListener listener) {
        if (manager == null) {
            return;
        }
        failedCount = 0;
        manager.authenticate(null, new CancellationSignal(), 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // The public API does not expose which finger matched.
                        listener.onInput(0);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        failedCount++;
                        listener.onResult(PasswordLockResult.FAILED, true,
                                "Fingerprint not recognised", failedCount, MAX_FAILED);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        listener.onResult(PasswordLockResult.HELP, true, helpString,
                                failedCount, MAX_FAILED);
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        listener.onResult(PasswordLockResult.ERROR, false, errString,
                                failedCount, MAX_FAILED);
                    }
                }, null);
    }
}
