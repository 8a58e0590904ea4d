/*
 * Guards a password-protected note: the user must type the note's password or pass a fingerprint
 * check before the note opens. initViews loads the note from the intent's id, keeps any search
 * query and starts Reprint authentication when hardware and an enrolled fingerprint exist.
 * setupListeners then wires the Enter key, live text matching and the keyboard back key. Every
 * successful path ends in openNote, which starts NoteActivity and finishes this screen; clickGuard
 * gates each of those calls, whether from the fingerprint or the typed path.
 */
package notizen.fast.notes.notas.note.notepad.note.password;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;

import database.CategoryCounter;
import model.Note;
import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.note.NoteActivity;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;
import utils.ClickGuard;
import utils.NavigationBarStyle;
import utils.StatusBarUtils;
import utils.ThemeUtils;

public class ConfirmPasswordActivity extends BaseActivity {

    private MyEditTextView passwordField;
    private MyTextView hintView;
    /**
     * Loaded once in initViews; checkEnteredPassword and the text watcher both compare input
     * against its password.
     */
    private Note note;
    /**
     * Stays null unless the intent carried a search extra; it is passed on to NoteActivity
     * unchanged.
     */
    private String searchQuery;
    private ClickGuard clickGuard;

    private void initViews() {
        StatusBarUtils.setTransparent(this);
        int id = getIntent().getIntExtra("noteId", 0);
        if(id == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        CategoryCounter db = new CategoryCounter(this);
        note = db.getNote(id);
        if(note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        if(getIntent().getStringExtra("search") != null) {
            searchQuery = getIntent().getStringExtra("search");
        }

        this.clickGuard = new ClickGuard();

        TextView statusText = findViewById(R.id.status);
        LinearLayout fingerprintRow = findViewById(R.id.cpacti_layout_password_lock);
        passwordField = findViewById(R.id.et_pass);
        hintView = findViewById(R.id.info);

        passwordField.requestFocus();
        Reprint.initialize(this);
        // Without fingerprint hardware the whole fingerprint row is hidden; with hardware but
        // nothing enrolled only the status text reads Off and no authentication starts.
        if(Reprint.isHardwarePresent()) {
            if(Reprint.hasFingerprintRegistered()) {
                statusText.setText("On");
                Reprint.authenticate(new AuthenticationListener() {
                    @Override
                    public void onSuccess(int moduleTag) {
                        if(!clickGuard.canClick()) return;
                        openNote();
                    }

                    @Override
                    public void onFailure(
                            AuthenticationFailureReason failureReason,
                            boolean fatal,
                            CharSequence errorMessage,
                            int moduleTag,
                            int errorCode
                    ) {
                        // A failed scan only shows the library's error message in the hint view;
                        // typing the password stays available.
                        hintView.setText(errorMessage);
                    }
                });
            }
            else {
                statusText.setText("Off");
            }
        }
        else {
            fingerprintRow.setVisibility(View.GONE);
        }
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.fade_out_and_slide);
    }

    private void checkEnteredPassword() {
        // An exact, case-sensitive match is required; on mismatch the field is cleared so the next
        // attempt starts empty.
        if(note.getPassword().equals(passwordField.getText().toString())) {
            if(!this.clickGuard.canClick()) return;
            openNote();
        }
        else {
            passwordField.setText("");
            Toast.makeText(this, getString(R.string.txt_wrong_password), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupListeners() {
        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter counts, so one press triggers one check; other keys
                // return false and reach the field as usual.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    checkEnteredPassword();
                    return true;
                }
                return false;
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlock as soon as the input matches; a 4-character input is always checked
                if(s.length() != 4) {
                    // Other lengths unlock silently on a match, e.g. a stored "12" opens as soon
                    // as the second character is typed; at exactly four characters
                    // checkEnteredPassword runs, so "1235" against "1234" clears the field and
                    // shows a toast.
                    if(passwordField.getText().toString().equals(note.getPassword())) {
                        if(!clickGuard.canClick()) return;
                        openNote();
                    }
                }
                else if(s.length() == 4) {
                    checkEnteredPassword();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The keyboard back key closes the screen directly, so the user need not dismiss the
        // keyboard first.
        passwordField.setBackListener(new MyEditTextView.BackListener() {
            @Override
            public void onBack() {
                closeActivity();
            }
        });
    }

    private void openNote() {
        Intent intent = new Intent(ConfirmPasswordActivity.this, NoteActivity.class);
        // The note id and search query are the only state carried to NoteActivity; finishing here
        // removes this screen from the back stack.
        intent.putExtra("noteId", note.getId());
        intent.putExtra("search", searchQuery);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }


    public void btnClick(View v) {
        // The img_options view acts as the submit button and runs the same check as Enter.
        if(v.getId() == R.id.img_options) {
            checkEnteredPassword();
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
        // initViews may already have called finish for a missing or unknown note; passwordField is
        // then never assigned and setupListeners would dereference null.
        if(!isFinishing()) {
            setupListeners();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
