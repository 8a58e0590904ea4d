/*
 * Shows a small menu for the note screen and reports the chosen action as the "type" extra, either
 * "information" or "send", with RESULT_OK. The x button and back close it without a result, which
 * the caller treats as a cancel. Every exit goes through closeMenu, which slides the menu out
 * upward.
 */
package notizen.fast.notes.notas.note.notepad.note;

import base.BaseActivity;

import utils.StatusBarUtils;
import utils.ThemeUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import notizen.fast.notes.notas.note.notepad.R;

public class SelectNoteMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtils.isDarkTheme(this)) {
            setContentView(R.layout.activity_select_note_more_dark);
        } else {
            setContentView(R.layout.activity_select_note_more);
        }
        StatusBarUtils.setColor(this, "#000000");
        init();
    }

    private void init() {
        StatusBarUtils.setColor(this, "#000000");
    }

    /*
    --------------------------------------------------
    Navigation
    --------------------------------------------------
     */

    private void closeMenu() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_up);
    }

    /*
    --------------------------------------------------
    Button Click
    --------------------------------------------------
     */

    public void btnClick(View button) {

        // Each choice calls setResult before closeMenu finishes the activity, because the result
        // is delivered to the caller at finish.
        if(button.getId() == R.id.informationButton){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("type", "information");
            setResult(Activity.RESULT_OK, returnIntent);

            closeMenu();
        }
        else if(button.getId() == R.id.sendButton){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("type", "send");
            setResult(Activity.RESULT_OK, returnIntent);
            closeMenu();
        }
        else if(button.getId() == R.id.xButton) {
            // Closes without setting a result, so the note screen ignores it.
            closeMenu();
        }
    }

    /*
    --------------------------------------------------
    On Back Pressed
    --------------------------------------------------
     */

    @Override
    public void onBackPressed() {
        closeMenu();
    }
}
