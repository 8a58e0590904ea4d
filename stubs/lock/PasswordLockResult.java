// Stand-in for the fingerprint library's result kinds, passed to PasswordLockListener.onResult.
package lock;

public enum PasswordLockResult {
    FAILED,
    HELP,
    ERROR
}
