/*
 * Shows a read-only summary of one stored note: its title, creation time and character count.
 * onCreate picks the dark or light layout, then loadNoteInfo reads the note id from the launching
 * intent, fetches the note through CategoryCounter and fills the text views. An optional color
 * extra tints the three icon labels. The back view and system back both close the screen with a
 * slide-out animation.
 */
package notizen.fast.notes.notas.note.notepad.note.more;

import base.BaseActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import database.CategoryCounter;
import model.Note;
import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;
import utils.ColorParser;
import utils.StatusBarUtils;
import utils.ThemeUtils;

public class NoteInformationActivity extends BaseActivity {

    private void loadNoteInfo() {
        // 0 is the default when the noteId extra is missing, so it also serves as the no-note
        // signal; the screen then closes at once with no animation.
        int id = getIntent().getIntExtra("noteId", 0);
        if(id == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        StatusBarUtils.setColor(this, "#000000");
        CategoryCounter db = new CategoryCounter(this);
        Note note = db.getNote(id);
        if(note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        MyTextView name = findViewById(R.id.note_name);
        MyTextView time = findViewById(R.id.note_creation_time);
        MyTextView letters = findViewById(R.id.note_letters);

        name.setText(note.getTitle());
        time.setText(note.getCreationTime());
        // The count is String.length, so spaces and line breaks count too; concatenation turns the
        // int into text, since an int passed to setText would be read as a resource id.
        letters.setText(note.getContent().length()+"");

        String hex = getIntent().getStringExtra("color");
        if(hex != null) {
            // Color.parseColor throws IllegalArgumentException if ColorParser.parse returns a
            // string it cannot read.
            String color =  ColorParser.parse(hex);
            ((MyTextView)findViewById(R.id.ni_acti_icon_name)).setTextColor(Color.parseColor(color));
            ((MyTextView)findViewById(R.id.ni_acti_icon_time)).setTextColor(Color.parseColor(color));
            ((MyTextView)findViewById(R.id.ni_acti_icon_letters)).setTextColor(Color.parseColor(color));
        }
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    public void btnClick(View view) {
        if(view.getId() == R.id.back) {
            closeActivity();
        }
    }


    @Override
    public void onBackPressed() {
        closeActivity();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(ThemeUtils.isDarkTheme(this)) {
            setContentView(R.layout.activity_note_information_dark);
        }
        else {
            setContentView(R.layout.activity_note_information);
        }

        StatusBarUtils.setColor(this, "#000000");
        loadNoteInfo();
    }
}
