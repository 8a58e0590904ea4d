/*
 * A TextView that turns off extra font padding and picks the regular, bold or medium app font from
 * the first MyTextView styleable attribute, using regular when it is absent.
 */
package notizen.fast.notes.notas.note.notepad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fonts.FontHelper;
import notizen.fast.notes.notas.note.notepad.R;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setIncludeFontPadding(false);
        loadFont(context, attrs);
    }

    private void loadFont(Context con, AttributeSet attrs) {
        final TypedArray style = con.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        // Values other than bold or medium leave the widget's default typeface in place.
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
}
