// Stand-in for the fingerprint library's listener, fed by PasswordLockHelper.
package lock;

public interface PasswordLockListener {

    /**
     * A finger was recognised.
     */
    void onInput(int fingerprintId);

    /**
     * A finger was not recognised, or the reader sent a help or error message.
     */
    void onResult(PasswordLockResult result, boolean canTryAgain, CharSequence message,
                  int failedCount, int maxFailed);
}
