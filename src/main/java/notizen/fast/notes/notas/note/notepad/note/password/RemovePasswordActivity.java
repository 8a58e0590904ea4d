/*
 * Asks the user to confirm removing a note's password and performs no removal itself. Pressing
 * delete finishes with RESULT_OK, while cancel, the back view and system back finish without a
 * result, which reaches the caller as RESULT_CANCELED. clickGuard gates every button and back
 * press.
 */
package notizen.fast.notes.notas.note.notepad.note.password;

import base.BaseActivity;

import android.os.Bundle;
import android.view.View;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;
import utils.ClickGuard;
import utils.StatusBarUtils;
import utils.ThemeUtils;

public class RemovePasswordActivity extends BaseActivity {

    private ClickGuard clickGuard;

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    public void btnClick(View view) {

        // clickGuard is created in onCreate, which runs before any click can reach this method.
        if(!clickGuard.canClick()) return;

        if(view.getId() == R.id.delete) {
            setResult(RESULT_OK);
            closeActivity();
        }
        else if(view.getId() == R.id.cancel) {
            closeActivity();
        }
        else if(view.getId() == R.id.back) {
            closeActivity();
        }
    }


    @Override
    public void onBackPressed() {
        if(!clickGuard.canClick()) return;
        closeActivity();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(ThemeUtils.isDarkTheme(this)) {
            setContentView(R.layout.activity_remove_password_dark);
        }
        else {
            setContentView(R.layout.activity_remove_password);
        }

        StatusBarUtils.setColor(this,"#000000");
        clickGuard = new ClickGuard();
        MyTextView title = findViewById(R.id.textView1);
        MyTextView info = findViewById(R.id.message);
        MyTextView delete = findViewById(R.id.delete_text);

        // The texts are set in code after either themed layout loads, so both show the same
        // wording.
        title.setText(getString(R.string.menu_remove_password));
        info.setText(getString(R.string.remove_password_info));
        delete.setText(getString(R.string.delete));
    }
}
