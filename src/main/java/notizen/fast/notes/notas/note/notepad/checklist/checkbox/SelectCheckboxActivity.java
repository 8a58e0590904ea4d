/*
 * Shows a small choice sheet for checklist items and reports the choice to the activity that
 * started it. The delete and uncheck buttons finish with RESULT_OK and a type extra of "delete" or
 * "unCheck". A tap on the background or the back key closes with no result set.
 */
package notizen.fast.notes.notas.note.notepad.checklist.checkbox;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import notizen.fast.notes.notas.note.notepad.R;
import utils.ClickGuard;
import utils.StatusBarUtils;
import utils.ThemeUtils;

public class SelectCheckboxActivity extends BaseActivity {

    private ClickGuard clickGuard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ThemeUtils.isDarkTheme(this)){
            setContentView(R.layout.activity_selectcheckbox_dark);
        } else {
            setContentView(R.layout.activity_selectcheckbox);
        }

        StatusBarUtils.setColor(this, "#000000");

        clickGuard = new ClickGuard();
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    public void btnClick(View view) {

        if (!clickGuard.canClick()) {
            return;
        }

        int id = view.getId();

        // Closing here sets no result, so the caller receives RESULT_CANCELED.
        if (id == R.id.layoutMain) {
            finishWithAnimation();

        }
        else if (id == R.id.btnDelete){

            Intent intent = new Intent();
            // The type string is the only data returned, and the receiver has to match these exact
            // spellings, including the capital C in "unCheck".
            intent.putExtra("type", "delete");
            setResult(RESULT_OK, intent);

            finishWithAnimation();
        }
        else if (id == R.id.btnUncheck){

            Intent intent = new Intent();
            intent.putExtra("type", "unCheck");
            setResult(RESULT_OK, intent);

            finishWithAnimation();
        }
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }
}
