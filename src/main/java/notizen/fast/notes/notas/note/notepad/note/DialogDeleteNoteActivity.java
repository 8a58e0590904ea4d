/*
 * Asks the user to confirm deleting a note, using the shared dialog layout with the title, message
 * and confirm button text set for deletion. Only the confirm button sets RESULT_OK with type
 * "delete"; the discard button, a background tap and the back key all close with no result. It
 * also styles the navigation bar for the current theme and applies insets to the dialog container.
 */
package notizen.fast.notes.notas.note.notepad.note;

import utils.ClickGuard;
import utils.NavigationBarStyle;
import utils.StatusBarUtils;
import utils.ThemeUtils;
import utils.ViewUtils;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

public class DialogDeleteNoteActivity extends BaseActivity {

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
            NavigationBarStyle.applyDarkStyle(this, R.color.nav_bar_dark);
        } else {
            setContentView(R.layout.activity_dialog);
            NavigationBarStyle.applyLightStyle(this, R.color.nav_bar_light);
        }
        StatusBarUtils.setColor(this, "#000000");
        // dialog_container serves both as the root for insets and, in btnClick, as the background
        // whose tap closes the dialog.
        View root = findViewById(R.id.dialog_container);
        ViewUtils.applyInsets(root);
        clickGuard = new ClickGuard();

        MyTextView title = findViewById(R.id.title_text);
        MyTextView message = findViewById(R.id.dialog_message);
        MyTextView deleteButton = findViewById(R.id.dialog_buttonText);

        title.setText(getString(R.string.dialog_deleteNote_title));
        message.setText(getString(R.string.dialog_deleteNote_text));
        deleteButton.setText(getString(R.string.delete));
    }

    private void closeDialog() {
        finish();
        overridePendingTransition(0, R.anim.anim_dialog_close);
    }

    public void btnClick(View view) {
        if (clickGuard.canClick()) {
            // The confirm button keeps the shared layout's dialog_saveButton id; only its text
            // changes to delete.
            if (view.getId() == R.id.dialog_saveButton) {
                Intent result = new Intent();
                result.putExtra("type", "delete");
                setResult(RESULT_OK, result);
                closeDialog();

            } else if (view.getId() == R.id.dialog_discardButton) {
                // Discarding is the same as closing: no result is set, so nothing is deleted.
                closeDialog();
            } else if (view.getId() == R.id.dialog_container) {
                closeDialog();
            }
        }
    }
}
