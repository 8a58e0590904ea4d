/*
 * Sets a new password on a note in two entries: the user types it once, then again to confirm. The
 * mode field switches from REGISTER to CONFIRM after the first non-empty entry, and both the Enter
 * key and the img_options view route through it. On a match the password is saved through
 * CategoryCounter.setPassword and also returned to the caller under "password". The screen reuses
 * the confirm-password layouts with the fingerprint row and info text hidden.
 */
package notizen.fast.notes.notas.note.notepad.note.password;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import database.CategoryCounter;
import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;
import utils.ClickGuard;
import utils.NavigationBarStyle;
import utils.StatusBarUtils;
import utils.ThemeUtils;

public class RegisterPasswordActivity extends BaseActivity {

    private CategoryCounter noteDatabase;
    private int noteId;
    private MyEditTextView inputField;
    private MyTextView titleView;
    private ClickGuard clickGuard;

    /**
     * REGISTER waits for the first entry, CONFIRM for the repeat; once in CONFIRM the only way out
     * is closing the screen.
     */
    private enum PasswordMode {REGISTER, CONFIRM};
    private PasswordMode mode = PasswordMode.REGISTER;
    /**
     * Set only in advanceToConfirm, so it is non-null whenever mode is CONFIRM and
     * confirmNewPassword compares against it.
     */
    private String firstEntry;

    private void initViews() {
        StatusBarUtils.setTransparent(this);
        noteId = getIntent().getIntExtra("noteId", 0);
        if(noteId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        noteDatabase = new CategoryCounter(this);
        titleView = findViewById(R.id.title);
        inputField = findViewById(R.id.et_pass);
        this.clickGuard = new ClickGuard();
        titleView.setText(getText(R.string.register_password_info));
        inputField.requestFocus();

        // These views belong to the shared password layout and have no role while registering.
        findViewById(R.id.cpacti_layout_password_lock).setVisibility(View.GONE);
        findViewById(R.id.info).setVisibility(View.GONE);
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.fade_out_and_slide);
    }


    private void confirmNewPassword() {
        // A mismatch shows a toast but keeps mode CONFIRM and leaves the typed text, so the user
        // edits the repeat instead of starting over.
        if(firstEntry.equals(inputField.getText().toString())) {
            if(!this.clickGuard.canClick()) return;
            // Saved here before the result is set, independent of whether the caller reads the
            // returned password.
            noteDatabase.setPassword(noteId, inputField.getText().toString());
            Intent intent = new Intent();
            intent.putExtra("password",inputField.getText().toString());
            setResult(RESULT_OK, intent);
            closeActivity();
        }
        else {
            Toast.makeText(this, getString(R.string.txt_wrong_password), Toast.LENGTH_SHORT).show();
        }
    }

    private void advanceToConfirm() {
        firstEntry = inputField.getText().toString();
        // An empty first entry is ignored and mode stays REGISTER, so an empty password never
        // reaches the confirm step.
        if(firstEntry.equals("")) return;
        mode = PasswordMode.CONFIRM;
        titleView.setText(getString(R.string.re_confirm_password_info));
        inputField.setText("");
    }

    private void setupListeners() {
        inputField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if(mode == PasswordMode.REGISTER) {
                        advanceToConfirm();
                    }
                    else if(mode == PasswordMode.CONFIRM) {
                        confirmNewPassword();
                    }
                    return true;
                }
                return false;
            }
        });
        inputField.setBackListener(new MyEditTextView.BackListener() {
            @Override
            public void onBack() {
                closeActivity();
            }
        });
    }

    public void btnClick(View v) {
        if(v.getId() == R.id.img_options) {
            if(mode == PasswordMode.REGISTER) {
                advanceToConfirm();
            }
            else if(mode == PasswordMode.CONFIRM) {
                confirmNewPassword();
            }
        }
    }



    @Override
    protected boolean shouldSkipLock() {
        return false;
    }


    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(ThemeUtils.isDarkTheme(this)) {
            StatusBarUtils.setColor(this,"#1F1F1F");
            setContentView(R.layout.activity_confirm_password_dark);
            NavigationBarStyle.applyDarkStyle(this, R.color.dark_primary);
        }
        else {
            StatusBarUtils.setColor(this, "#F14656");
            setContentView(R.layout.activity_confirm_password);
            NavigationBarStyle.applyLightStyle(this, R.color.white);
        }

        initViews();
        // initViews finishes early when noteId is 0, leaving inputField null, so listeners are
        // only attached on a live screen.
        if(!isFinishing()) {
            setupListeners();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
