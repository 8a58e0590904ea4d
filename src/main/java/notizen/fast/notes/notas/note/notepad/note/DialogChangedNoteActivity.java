/*
 * Asks whether unsaved edits should be saved or discarded, reusing the shared dialog layout and
 * filling in its title, message and button text. The save button returns RESULT_OK with type
 * "save" and the discard button returns RESULT_OK with type "close". A tap on the container or the
 * back key closes without setting any result.
 */
package notizen.fast.notes.notas.note.notepad.note;

import utils.ClickGuard;
import utils.StatusBarUtils;
import utils.ThemeUtils;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

public class DialogChangedNoteActivity extends BaseActivity {

    private ClickGuard clickGuard;

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtils.isDarkTheme(this)) {
            setContentView(R.layout.activity_dialog_dark);
        } else {
            setContentView(R.layout.activity_dialog);
        }
        // The status bar gets the same colour in both themes.
        StatusBarUtils.setColor(this, "#000000");
        clickGuard = new ClickGuard();

        MyTextView title = findViewById(R.id.title_text);
        MyTextView message = findViewById(R.id.dialog_message);
        MyTextView saveButton = findViewById(R.id.dialog_buttonText);

        title.setText(getString(R.string.dialog_unsaved_edits_title));
        message.setText(getString(R.string.dialog_unsaved_edits_text));
        saveButton.setText(getString(R.string.main_category_dialog_save_button_text));
    }

    private void closeDialog() {
        finish();
        overridePendingTransition(0, R.anim.anim_dialog_close);
    }

    public void btnClick(View view) {
        // Every view handled here goes through ClickGuard, including the tap on the background.
        if (clickGuard.canClick()) {
            if (view.getId() == R.id.dialog_saveButton) {
                Intent result = new Intent();
                result.putExtra("type", "save");
                setResult(RESULT_OK, result);
                closeDialog();
            } else if (view.getId() == R.id.dialog_discardButton) {
                Intent result = new Intent();
                result.putExtra("type", "close");
                setResult(RESULT_OK, result);
                closeDialog();
            } else if (view.getId() == R.id.dialog_container) {
                closeDialog();
            }
        }
    }
}
