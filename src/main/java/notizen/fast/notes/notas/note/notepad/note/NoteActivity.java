/*
 * Shows one stored note read-only and hosts the actions on it. Most actions open a child activity,
 * and its answer comes back to onActivityResult by request code 1 to 7. onCreate picks the themed
 * layout, init reads the note id and finds the views, then loadNote fills them from the DAO and
 * setupListeners wires double-tap editing. The fields note and noteId and the search state are
 * shared between btnClick and the result handler, which keep the in-memory note in step with what
 * they change. In-note search highlights matches on a worker thread and keeps a list of match
 * offsets that the search bar arrows step through.
 */
package notizen.fast.notes.notas.note.notepad.note;

import database.CategoryCounter;
import database.CategoryDao;

import model.Note;

import utils.ClickGuard;
import utils.FontSizeUtils;
import utils.NavigationBarStyle;
import utils.StatusBarUtils;
import utils.ThemeUtils;
import utils.ViewUtils;

import base.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.category.selectCategory.SelectCategoryActivity;
import notizen.fast.notes.notas.note.notepad.note.more.NoteInformationActivity;
import notizen.fast.notes.notas.note.notepad.note.password.RegisterPasswordActivity;
import notizen.fast.notes.notas.note.notepad.note.password.RemovePasswordActivity;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

public class NoteActivity extends BaseActivity {

    /**
     * Id read from the launching intent; 0 means none was passed, and the activity closes.
     */
    private int noteId;

    private MyTextView titleView;
    private MyTextView contentView;
    private MyTextView categoryView;
    private ImageView lockIcon;
    private ImageView favoriteIcon;

    private ImageView adCloseButton;

    private CategoryDao categoryDao;
    /**
     * Despite its type, this object reads, updates and deletes the note here through getNote,
     * setFavorite, setPassword, updateCategory and deleteNote.
     */
    private CategoryCounter noteDao;

    /**
     * In-memory copy of the note, reloaded by loadNote and changed in place by the favorite and
     * password handlers; it is null until loadNote runs.
     */
    private Note note;

    private LinearLayout searchBar;
    private MyTextView searchKeywordView;
    /**
     * Start offsets of non-overlapping, case-insensitive matches in the content text, rebuilt by
     * each startSearch.
     */
    private List<Integer> searchMatches = new ArrayList<>();
    /**
     * Index into searchMatches of the match last scrolled to; startSearch sets it to 0 when it
     * finds any match.
     */
    private int currentMatchIndex = -1;
    private ScrollView scrollView;

    /**
     * Checked before each button that opens another screen or closes this one; the favorite, text
     * size and search buttons do not consult it.
     */
    private ClickGuard clickGuard;

    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two branches differ only in status bar color, layout and navigation bar style, so
        // both layouts must define every view id that init looks up.
        if (ThemeUtils.isDarkTheme(this)) {
            StatusBarUtils.setColor(this, "#1F1F1F");
            setContentView(R.layout.activity_note_dark);
            NavigationBarStyle.applyDarkStyle(this, R.color.dark_bg);
        } else {
            StatusBarUtils.setColor(this, "#F14656");
            setContentView(R.layout.activity_note);
            NavigationBarStyle.applyLightStyle(this, R.color.light_bg);
        }

        View rootView = findViewById(R.id.root);
        ViewUtils.applyInsets(rootView);

        init();
        // init() has already closed the activity when no note id was passed
        if (noteId == 0) {
            return;
        }
        // loadNote may itself finish the activity when the note is gone or blank; setupListeners
        // still runs after it.
        loadNote();
        setupListeners();
    }

    private void init(){
        StatusBarUtils.setTransparent(this);

        noteId = getIntent().getIntExtra("noteId", 0);
        // Without an id there is no note to show, so the activity closes with no transition
        // animation.
        if (noteId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        clickGuard = new ClickGuard();

        categoryDao = new CategoryDao(this);
        noteDao = new CategoryCounter(this);

        scrollView = findViewById(R.id.scrollView);
        titleView = findViewById(R.id.title);

        adCloseButton = findViewById(R.id.adCloseButton);
        contentView = findViewById(R.id.content);
        categoryView = findViewById(R.id.category);
        lockIcon = findViewById(R.id.lockIcon);
        favoriteIcon = findViewById(R.id.favoriteIcon);

        searchBar = findViewById(R.id.searchBar);
        searchKeywordView = findViewById(R.id.searchKeyword);

        RelativeLayout adContainer = findViewById(R.id.adContainer);

        SharedPreferences prefs =
                getSharedPreferences("SETTING", MODE_PRIVATE);

        AdView adView = findViewById(R.id.adView);


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adCloseButton.setVisibility(View.GONE);
                super.onAdLoaded();
            }
        });


        boolean isPremium = prefs.getBoolean("isPremium", false);
        // The default lies one second in the past, so a missing key counts as an expired free-ads
        // period.
        long endFreeAdsTime = prefs.getLong("endFreeAdsTime", System.currentTimeMillis() - 1000);
        // The ad container is always hidden, so no ad request is ever made
        boolean shouldHideAds = isPremium || endFreeAdsTime >= System.currentTimeMillis() || true;

        if (!shouldHideAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);

        }

    }

    private void setupListeners() {
        setupTouchListener();
        setupGestureDetector();
    }

    /**
     * Forwards touches on the content view to the gesture detector.
     */
    private void setupTouchListener() {
        // Returning the detector's result lets the TextView keep its own touch handling whenever
        // no gesture consumes the event, so the selection is updated before onDoubleTap reads it.
        contentView.setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));
    }

    /**
     * Maps the stored font size mode 1 to 6 onto 17, 20, 24, 28, 33 or 42 dip, for the content
     * only; any other mode leaves the current size. Example: mode 3 gives 24 dip.
     */
    private void applyTextSize() {
        int mode = FontSizeUtils.getFontSize(this);

        if (mode == 1) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        } else if (mode == 2) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else if (mode == 3) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else if (mode == 4) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else if (mode == 5) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
        } else if (mode == 6) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
        }
    }


    /**
     * Only double taps are acted on: onDown and onDoubleTapEvent return false, and onDoubleTap
     * opens the editor at the content's selection start.
     */
    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // TextView reports -1 when there is no selection; because -1 is not 0,
                // openEditNote then takes its no-animation branch.
                int startPos = contentView.getSelectionStart();


                openEditNote(startPos);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

    }


    /*
    --------------------------------------------------
    Highlight Matches
    --------------------------------------------------
     */


    /**
     * Search a text and highlight any matches
     *
     * @param myTextView The MyTextView to search within and highlight text
     * @param searchTerm The term to search for
     */
    private void highlightMatches(final MyTextView myTextView, final String searchTerm) {
        // A new single-thread executor is created on each call, and the text is read here on the
        // UI thread because the worker must not touch views.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        final String originalText = myTextView.getText().toString();

        executor.execute(() -> {

            // Both sides are lowercased and the scan steps one character past each hit, so
            // overlapping matches are all colored: in "aaaa" a search for "aa" highlights spans
            // starting at 0, 1 and 2.
            String lowerCaseContent = originalText.toLowerCase();
            Spannable spannable = new SpannableString(originalText);
            final int HIGHLIGHT_COLOR = Color.parseColor("#80F14656");
            int searchTermLength = searchTerm.length();
            int startIndex = 0;

            int index = lowerCaseContent.indexOf(searchTerm.toLowerCase(), startIndex);

            while (startIndex < lowerCaseContent.length() && index != -1) {
                index = lowerCaseContent.indexOf(searchTerm.toLowerCase(), startIndex);
                if (index == -1) {
                    break;
                } else {
                    spannable.setSpan(new BackgroundColorSpan(HIGHLIGHT_COLOR), index, index + searchTermLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    startIndex = index + 1;
                }
            }


            // The spannable holds the same characters, so only the highlighting changes; setText
            // is posted to the main looper because it must run on the UI thread.
            handler.post(() -> myTextView.setText(spannable, TextView.BufferType.SPANNABLE));

        });
        // The one thread ends once its task is done.
        executor.shutdown();
    }

    /*
    --------------------------------------------------
    Click Listener
    --------------------------------------------------
     */

    public void btnClick(View button) {
        if (button.getId() == R.id.navBtn_edit) {

            if(!clickGuard.canClick())return;

            openEditNote(0);
        } else if (button.getId() == R.id.navBtn_delete) {

            if(!clickGuard.canClick())return;

            Intent intent = new Intent(this, DialogDeleteNoteActivity.class);
            intent.putExtra("type", "note");
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.fade_in, 0);
        } else if (button.getId() == R.id.navBtn_back) {

            if(!clickGuard.canClick())return;

            closeNote();
        } else if (button.getId() == R.id.navBtn_category) {

            if(!clickGuard.canClick())return;

            Intent intent = new Intent(this, SelectCategoryActivity.class);
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.enter_from_bottom, 0);
        } else if (button.getId() == R.id.navBtn_more) {

            if(!clickGuard.canClick())return;

            Intent intent = new Intent(this, SelectNoteMoreActivity.class);
            startActivityForResult(intent, 4);
            overridePendingTransition(R.anim.fade_in, 0);
        } else if (button.getId() == R.id.navBtn_password) {

            if(!clickGuard.canClick())return;

            // An empty password means the note is unlocked, so the button offers registering one
            // (request 5); otherwise it offers removing it (request 6).
            if (note.getPassword().equals("")) {
                Intent intent = new Intent(this, RegisterPasswordActivity.class);
                intent.putExtra("noteId", noteId);
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.slide_up_in, 0);
            } else {
                Intent intent = new Intent(this, RemovePasswordActivity.class);
                startActivityForResult(intent, 6);
                overridePendingTransition(R.anim.fade_in, 0);
            }

        } else if (button.getId() == R.id.navBtn_favorite) {
            // Toggles favorite in memory, in storage and on the icon together so the three stay in
            // agreement.
            if (note.isFavorite()) {
                note.setFavorite(false);
                noteDao.setFavorite(noteId, false);
                favoriteIcon.setImageResource(R.drawable.icon_no_favorite);
            } else {
                note.setFavorite(true);
                noteDao.setFavorite(noteId, true);
                favoriteIcon.setImageResource(R.drawable.icon_favorite);
            }
        } else if (button.getId() == R.id.navBtn_textSize) {
            // The stored mode is advanced first and then applied; from mode 6 it wraps to 1, so
            // the text drops from 42 to 17 dip.
            cycleTextSize();
            applyTextSize();
        } else if (button.getId() == R.id.navBtn_search) {
            Intent intent = new Intent(this, NoteSearchActivity.class);
            startActivityForResult(intent, 7);
            overridePendingTransition(R.anim.fade_in, 0);
        }

        // Search Bar btnClick

        if (button.getId() == R.id.navBtn_close_searchBar) {
            // Resetting title and content from the note drops the highlight spans; searchMatches
            // is left as it is.
            searchBar.setVisibility(View.GONE);

            if (note.getTitle() != null) {
                // An empty title is shown as a placeholder text.
                if (note.getTitle().equals("")) {
                    titleView.setText("No title");
                } else {
                    titleView.setText(note.getTitle());
                }

            }

            if (note.getContent() != null) {
                contentView.setText(note.getContent());
            }
        } else if (button.getId() == R.id.navBtn_prev_searchBar) {
            if (searchMatches.size() > 0) {
                // Wraps backward: with 3 matches and index 0, (0-1+3)%3 = 2 jumps to the last
                // match; adding the size first keeps the left operand non-negative.
                currentMatchIndex =
                        (currentMatchIndex - 1 + searchMatches.size()) %
                                searchMatches.size();

                scrollToMatch(searchMatches.get(currentMatchIndex));
            }
        } else if (button.getId() == R.id.navBtn_next_searchBar) {
            if (searchMatches.size() > 0) {
                // Wraps forward: with 3 matches and index 2, (2+1)%3 = 0 returns to the first
                // match.
                currentMatchIndex =
                        (currentMatchIndex + 1) %
                                searchMatches.size();

                scrollToMatch(searchMatches.get(currentMatchIndex));
            }
        }
    }

    /*
    --------------------------------------------------
    On Activity Result
    --------------------------------------------------
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a child that finishes without calling setResult reports a
        // cancelled result, and nothing changes.
        if (resultCode == Activity.RESULT_OK) {

            // EditNoteActivity
            if (requestCode == 1) {
                // Reloads from storage after editing; loadNote also reruns any search passed in
                // the launching intent.
                loadNote();
            }
            // DialogDeleteNoteActivity
            else if (requestCode == 2) {
                String type = data.getStringExtra("type");
                if (type.equals("delete")) {
                    // Only the "delete" answer removes the note, after which the screen closes
                    // just as it does on back.
                    noteDao.deleteNote(noteId);

                    closeNote();
                }
            }
            // SelectCategoryActivity
            else if (requestCode == 3) {
                // categoryId defaults to 0, the same value that loadNote shows as the general
                // category.
                int categoryId = data.getIntExtra("categoryId", 0);
                noteDao.updateCategory(noteId, categoryId);
                categoryView.setText(data.getStringExtra("categoryName"));
            }
            // SelectNoteMoreActivity
            else if (requestCode == 4) {
                String type = data.getStringExtra("type");
                if (type.equals("information")) {
                    Intent intent = new Intent(this, NoteInformationActivity.class);
                    intent.putExtra("noteId", noteId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, 0);
                }

                else if (type.equals("send")) {
                    shareNote();
                }
            }
            // RegisterPasswordActivity
            else if (requestCode == 5) {
                String password = data.getStringExtra("password");
                // Only the in-memory note and the icon are updated here; the registration screen
                // was given noteId when it was opened.
                note.setPassword(password);
                lockIcon.setImageResource(R.drawable.icon_lock);
            }
            // RemovePasswordActivity
            else if (requestCode == 6) {
                // Storage and memory are cleared together, so the password button next offers
                // registration again.
                noteDao.setPassword(noteId, "");
                note.setPassword("");
                lockIcon.setImageResource(R.drawable.icon_lock_filled);
            }
            // NoteSearchActivity
            else if (requestCode == 7) {

                // An empty term still resets the content to plain text, which removes old
                // highlights, but it starts no new search.
                String noteSearch = data.getStringExtra("noteSearch");

                if (noteSearch != null) {

                    if (note.getContent() != null) {
                        contentView.setText(note.getContent());
                    }

                    if (!noteSearch.equals("")) {
                        startSearch(noteSearch);
                    }

                }
            }
        }
    }

    /*
    --------------------------------------------------
    On Back Pressed
    --------------------------------------------------
     */

    @Override
    public void onBackPressed() {
        closeNote();
    }
    /*
    --------------------------------------------------
    Load Note
    --------------------------------------------------
     */

    private void loadNote(){
        // The activity closes when the note no longer exists or has neither a title nor content.
        note = noteDao.getNote(noteId);

        if (note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        } else if (note.getTitle() == null && note.getContent() == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // A null or empty title hides the title view; any other title is shown.
        if (note.getTitle() != null) {
            if (note.getTitle().equals("")) {
                titleView.setVisibility(View.GONE);
            }
            else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(note.getTitle());
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (note.getContent() != null) {
            contentView.setText(note.getContent());

            // Text size is applied only when there is content.
            applyTextSize();
        }

        if (note.getCategoryId() != 0) {
            categoryView.setText(categoryDao.getCategoryName(note.getCategoryId()));
        } else {
            categoryView.setText(getString(R.string.general));
        }

        // The lock and favorite icons are only ever switched to their set state here; otherwise
        // the layout's default icons stay.
        if (!note.getPassword().equals("")) {
            lockIcon.setImageResource(R.drawable.icon_lock);
        }

        if (note.isFavorite()) {
            favoriteIcon.setImageResource(R.drawable.icon_favorite);
        }

        // A search term from the launching intent highlights the note on open; because this runs
        // on every load, it runs again after returning from the editor.
        String noteSearch = getIntent().getStringExtra("search");

        if (noteSearch != null) {
            if (!noteSearch.equals("")) {
                startSearch(noteSearch);
            }
        }

    }

    /*
    --------------------------------------------------
    Text Size
    --------------------------------------------------
     */

    private void cycleTextSize() {
        // Advances the stored mode 1→2→…→6→1; a mode outside 1 to 6 is left unchanged, so
        // applyTextSize then changes nothing either.
        int mode = FontSizeUtils.getFontSize(this);

        if (mode == 1) {
            FontSizeUtils.setFontSize(this, 2);

        } else if (mode == 2) {
            FontSizeUtils.setFontSize(this, 3);

        } else if (mode == 3) {
            FontSizeUtils.setFontSize(this, 4);

        } else if (mode == 4) {
            FontSizeUtils.setFontSize(this, 5);

        } else if (mode == 5) {
            FontSizeUtils.setFontSize(this, 6);

        } else if (mode == 6) {
            FontSizeUtils.setFontSize(this, 1);

        }
    }

    /*
    --------------------------------------------------
    Navigation
    --------------------------------------------------
     */

    private void closeNote() {
        // Finishes with a slide-down exit; it serves the system back, the back button and the end
        // of deletion.
        finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    /**
     * selectedPosition tells the editor where to start. 0, as from the edit button, slides the
     * editor in; any other value, such as a double tap's selection, opens it without animation.
     * Request code 1 triggers a reload on return.
     */
    private void openEditNote(int selectedPosition) {
        Intent intent = new Intent(this, EditNoteActivity.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("selectedPosition", selectedPosition);
        startActivityForResult(intent, 1);

        if (selectedPosition == 0) {
            overridePendingTransition(R.anim.slide_up_in, 0);
        } else {
            overridePendingTransition(0, 0);
        }

    }

    /*
    --------------------------------------------------
    Search
    --------------------------------------------------
     */

    private List<Integer> findMatches(String content, String search) {

        List<Integer> results = new ArrayList<>();

        // A null or empty search gives an empty list.
        if (search == null || search.isEmpty()) return results;

        content = content.toLowerCase();
        String key = search.toLowerCase();

        int index = content.indexOf(key);
        while (index >= 0) {
            results.add(index);
            // The next search starts after the whole match, so the offsets never overlap: "aaaa"
            // with "aa" gives [0, 2], while highlightMatches colors spans starting at 0, 1 and 2.
            index = content.indexOf(key, index + key.length());
        }

        return results;
    }

    private void scrollToMatch(final int charIndex) {
        // Posted so it runs after pending layout; if the content has no Layout yet, it does
        // nothing. The top of the line containing the offset becomes the scroll y.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = contentView.getLayout();

                if (layout == null) return;

                int line = layout.getLineForOffset(charIndex);
                int y = layout.getLineTop(line);

                scrollView.smoothScrollTo(0, y);
            }
        });
    }

    private void startSearch(String noteSearch) {
        // Both views are highlighted asynchronously, while the offsets come from the content text
        // right away; highlighting leaves the characters unchanged, so the offsets stay valid.
        // Only content matches can be navigated.
        highlightMatches(titleView, noteSearch);
        highlightMatches(contentView, noteSearch);

        searchBar.setVisibility(View.VISIBLE);

        searchKeywordView.setText(noteSearch);

        searchMatches = findMatches(contentView.getText().toString(), noteSearch);

        // With no match the list is empty, so the prev and next arrows do nothing.
        if (searchMatches.size() > 0) {
            currentMatchIndex = 0;
            scrollToMatch(searchMatches.get(0));
        }
    }

    private void shareNote() {
        // Shares the displayed title and content as plain text through the system chooser;
        // getText().toString() drops any highlight spans.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, titleView.getText().toString());
        sendIntent.putExtra(Intent.EXTRA_TEXT, contentView.getText().toString());


        startActivity(Intent.createChooser(sendIntent, "Send to"));

    }


}
