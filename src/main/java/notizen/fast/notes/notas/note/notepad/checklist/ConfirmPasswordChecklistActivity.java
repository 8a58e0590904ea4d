/*
 * Guards a locked checklist behind its password or a fingerprint, then opens it in
 * ChecklistActivity. initViews loads the note named by the "noteId" extra and finishes at once
 * when the id is 0 or no note is found. Otherwise it prepares the views and, when fingerprint
 * hardware and an enrolled fingerprint exist, starts a Reprint authentication. The key and text
 * listeners from setupListeners and the done button compare typed input with the note's password.
 * Every successful path runs openChecklist, which starts the checklist screen and finishes this
 * one.
 */
package notizen.fast.notes.notas.note.notepad.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;

import base.BaseActivity;
import database.CategoryCounter;
import model.Note;
import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;
import utils.ClickGuard;
import utils.StatusBarUtils;
import utils.ThemeUtils;

public class ConfirmPasswordChecklistActivity extends BaseActivity {

    private MyTextView fingerprintMessage;
    private MyEditTextView passwordInput;
    /**
     * Set in initViews, and null only when the screen is already finishing, which is why listeners
     * are not attached in that case.
     */
    private Note checklist;
    private ClickGuard clickGuard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtils.isDarkTheme(this)) {
            StatusBarUtils.setColor(this, "#1F1F1F");
            setContentView(R.layout.activity_confirm_password_checklist_dark);
        }else{
            StatusBarUtils.setColor(this, "#F14656");
            setContentView(R.layout.activity_confirm_password_checklist);
        }
        initViews();
        // initViews may have called finish before checklist and clickGuard were set, and attaching
        // listeners then would let them read null fields.
        if(!isFinishing()) {
            setupListeners();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean requiresPassword() {
        return false;
    }

    private void initViews() {
        int noteId = getIntent().getIntExtra("noteId", 0);
        // getIntExtra returns the default 0 when the extra is missing, so 0 is treated as meaning
        // there is no note to unlock.
        if (noteId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        checklist = new CategoryCounter(this).getNote(noteId);
        if (checklist == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        clickGuard = new ClickGuard();
        MyTextView fingerprintStatus = findViewById(R.id.passwordStatusCheck);
        LinearLayout fingerprintRow = findViewById(R.id.lytPassCheck);
        passwordInput = findViewById(R.id.passwordInputCheck);
        fingerprintMessage = findViewById(R.id.passwordDisplayCheck);

        passwordInput.requestFocus();

        // Reprint must be initialized before the hardware and fingerprint checks below.
        Reprint.initialize(this);
        if (!Reprint.isHardwarePresent()) {
            // The fingerprint row is hidden and the status text is left unset.
            fingerprintRow.setVisibility(View.GONE);
            return;
        }

        if (Reprint.hasFingerprintRegistered()) {
            fingerprintStatus.setText("On");
            Reprint.authenticate(new AuthenticationListener() {
                @Override
                public void onFailure(AuthenticationFailureReason failureReason, boolean fatal,
                              CharSequence errorMessage, int moduleTag, int errorCode) {
                    // A failure only shows Reprint's message, and the password field stays usable
                    // as the other way in.
                    fingerprintMessage.setText(errorMessage);
                }

                @Override
                public void onSuccess(int moduleTag) {
                    // Uses the same clickGuard as the password paths, so every call to
                    // openChecklist passes the same canClick check.
                    if (!clickGuard.canClick()) return;
                    openChecklist();
                }
            });
        } else {
            fingerprintStatus.setText("Off");
        }
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, 2130771984);
    }

    private void verifyPassword() {
        // This is an exact string comparison; on a mismatch the input is cleared so the next
        // attempt starts empty.
        if (checklist.getPassword().equals(passwordInput.getText().toString())) {
            if (!clickGuard.canClick()) return;
            openChecklist();
        } else {
            passwordInput.setText("");
            Toast.makeText(this, getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupListeners() {
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts on key-up and returns true, so the Enter key is consumed and not passed
                // on to the input.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    verifyPassword();
                    return true;
                }
                return false;
            }
        });
        TextWatcher passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // A matching input opens the checklist at once; at four characters the input is checked.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 4) {
                    if (passwordInput.getText().toString().equals(checklist.getPassword())) {
                        if (!clickGuard.canClick()) return;
                        openChecklist();
                    }
                } else if (s.length() == 4) {
                    // Example: with a password "1234", typing the fourth character calls
                    // verifyPassword, and a wrong four-character entry is cleared and a toast is
                    // shown.
                    verifyPassword();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        passwordInput.addTextChangedListener(passwordWatcher);

        passwordInput.setBackListener(new MyEditTextView.BackListener() {
            @Override
            public void onBack() {
                closeActivity();
            }
        });
    }

    private void openChecklist() {
        Intent intent = new Intent(this, ChecklistActivity.class);
        // ChecklistActivity receives a "noteId" extra, here taken from the loaded note.
        intent.putExtra("noteId", checklist.getId());
        startActivity(intent);
        // Finishing here removes this screen from the back stack, so leaving the checklist does
        // not return to the password prompt.
        finish();
        overridePendingTransition(0, 0);
    }

    public void btnClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPasswordDoneCheck) {
            verifyPassword();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }
}
