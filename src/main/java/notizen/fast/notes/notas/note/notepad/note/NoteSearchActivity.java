/*
 * Collects a search term for the note screen and returns it as the "noteSearch" extra with
 * RESULT_OK. init focuses the field and asks for the soft keyboard. The Enter key and the search
 * button both go through submitSearch, which hides the keyboard before closing. Back, the x button
 * and the field's own back callback close without a result, so the caller sees a cancelled
 * request.
 */
package notizen.fast.notes.notas.note.notepad.note;

import base.BaseActivity;

import utils.ClickGuard;
import utils.StatusBarUtils;
import utils.ThemeUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyEditTextView;

public class NoteSearchActivity extends BaseActivity {

    private MyEditTextView searchField;
    private ClickGuard clickGuard;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtils.isDarkTheme(this)) {
            setContentView(R.layout.activity_note_search_dark);
        } else {
            setContentView(R.layout.activity_note_search);
        }

        init();
        setupListeners();
    }

    private void init() {
        StatusBarUtils.setColor(this, "#000000");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchField = findViewById(R.id.searchField);
        clickGuard = new ClickGuard();

        // Open keyboard
        searchField.requestFocus();
        inputMethodManager.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);

        findViewById(R.id.deleteSearchFieldButton).setVisibility(View.GONE);
        findViewById(R.id.searchIcon).setVisibility(View.VISIBLE);

        searchField.setHint(getString(R.string.search_in_note));
    }

    @Override
    protected boolean shouldShowAds() {
        return false;
    }

    private void closeSearch() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_up);
    }

    private void submitSearch() {
        // The term is returned as typed, even when empty; the note screen treats an empty term as
        // clearing highlights.
        String searchText = searchField.getText().toString();

        Intent returnIntent = new Intent();
        returnIntent.putExtra("noteSearch", searchText);

        setResult(Activity.RESULT_OK, returnIntent);

        // The keyboard is hidden before finishing so it does not stay open over the note screen.
        inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

        closeSearch();
    }


    /*
    --------------------------------------------------
    Listeners
    --------------------------------------------------
     */

    private void setupListeners() {
        searchField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    submitSearch();
                }
                // Returning false leaves the key to the field's default handling, even after
                // submitting.
                return false;
            }
        });


        // The field reports back presses through this callback; closing without setResult gives
        // the caller a cancelled result.
        searchField.setBackListener(new MyEditTextView.BackListener() {
            @Override
            public void onBack() {
                closeSearch();
            }
        });

    }

    /*
    --------------------------------------------------
    Button Click
    --------------------------------------------------
     */

    public void btnClick(View button) {

        // The guard covers both buttons here; the Enter key path bypasses it.
        if(!clickGuard.canClick()){
            return;
        }

        if (button.getId() == R.id.searchButton) {
            submitSearch();
        }
        else if (button.getId() == R.id.xButton) {
            closeSearch();
        }
    }

    /*
    --------------------------------------------------
    On Back Pressed
    --------------------------------------------------
     */

    @Override
    public void onBackPressed() {
        closeSearch();
    }

    /*
    --------------------------------------------------
    On Start
    --------------------------------------------------
     */

    @Override
    protected void onStart() {
        super.onStart();
    }

}
