/*
 * An EditText that loads one of three app fonts from a styled attribute and reports the back key
 * to a listener while the soft keyboard is showing. The password screens use it so one back press
 * closes them even with the keyboard up.
 */
package notizen.fast.notes.notas.note.notepad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import fonts.FontHelper;
import notizen.fast.notes.notas.note.notepad.R;

public class MyEditTextView extends AppCompatEditText {

    public interface BackListener {
        public void onBack();
    }

    private BackListener backListener;
    /**
     * Tracks whether setBackListener was called, so onKeyPreIme never calls a listener that was
     * never set.
     */
    private boolean listenerSet = false;

    public MyEditTextView(Context con, AttributeSet attrs) {
        super(con, attrs);
        this.setIncludeFontPadding(false);
        loadFont(con, attrs);
    }

    private void loadFont(Context con, AttributeSet attrs) {
        final TypedArray style = con.obtainStyledAttributes(attrs, R.styleable.MeditText);
        // Index 0 is the first MeditText attribute; a missing value gives null and the regular
        // font, while values other than bold or medium keep the default typeface.
        String fontType = style.getString(0);
        if (con.getAssets() != null) {
            if (fontType == null) {
                setTypeface(FontHelper.regular(con));
            } else if (fontType.equals("bold")) {
                setTypeface(FontHelper.bold(con));
            } else if (fontType.equals("medium")) {
                setTypeface(FontHelper.medium(con));
            }
            style.recycle();
        }
    }


    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {

        // Back key released while the keyboard is shown
        if (listenerSet && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            backListener.onBack();
            // Returning false lets the back event continue to the input method, so the keyboard
            // still closes as usual.
            return false;
        }

        return super.onKeyPreIme(keyCode, event);
    }


    /**
     * Sets the listener
     */
    public void setBackListener(BackListener listener) {
        this.listenerSet = true;
        backListener = listener;
    }
}
