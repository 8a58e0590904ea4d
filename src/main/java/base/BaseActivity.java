/*
 * Base activity whose overridable hooks all answer false. A screen returns true from a hook to opt
 * in, and nothing in this class reads the hooks itself.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the app's screens. The hooks below are what a screen may override to describe
 * itself; each has a plain default.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean usesCustomToolbar() {
        return false;
    }

    protected boolean shouldShowAds() {
        return false;
    }

    protected boolean isFullScreenMode() {
        return false;
    }

    protected boolean requiresPassword() {
        return false;
    }

    protected boolean shouldSkipLock() {
        return false;
    }

    protected boolean isDisplayHomeEnabled() {
        return false;
    }
}
