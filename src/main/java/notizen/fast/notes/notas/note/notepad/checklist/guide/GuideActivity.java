/*
 * Shows a checklist guide in a RecyclerView whose rows can be dragged and swiped through
 * ItemTouchHelper. The activity chooses the dark or light layout and the status and navigation bar
 * colours, then connects GuideAdapter to an ItemTouchCallback. It keeps the helper so that
 * onStartDrag can begin a drag for a given holder. The close button and the back key leave with a
 * long slide-down animation.
 */
package notizen.fast.notes.notas.note.notepad.checklist.guide;

import utils.NavigationBarStyle;

import base.BaseActivity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notizen.fast.notes.notas.note.notepad.R;
import touch.DragListener;
import touch.ItemTouchCallback;
import utils.ClickGuard;
import utils.StatusBarUtils;
import utils.ThemeUtils;
import utils.ViewUtils;

public class GuideActivity extends BaseActivity implements DragListener {

    private ItemTouchHelper touchHelper;
    private ClickGuard clickGuard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ThemeUtils.isDarkTheme(this)) {
            StatusBarUtils.setColor(this, "#1F1F1F");
            setContentView(R.layout.activity_guide_dark);
            NavigationBarStyle.applyDarkStyle(this, R.color.dark_background_color);
        } else {
            StatusBarUtils.setColor(this, "#F14656");
            setContentView(R.layout.activity_guide);
            NavigationBarStyle.applyLightStyle(this, R.color.colorPrimary);
        }

        // Insets are applied to the top layout because the next line makes the status bar
        // transparent.
        ViewUtils.applyInsets(findViewById(R.id.layoutTop));
        StatusBarUtils.setTransparent(this);

        clickGuard = new ClickGuard();

        RecyclerView recyclerView;
        GuideAdapter adapter = new GuideAdapter(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The callback wraps the adapter, which receives the move and swipe gestures.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);

        // touchHelper is set here, and onStartDrag uses it with no null check, so drags can only
        // start after onCreate.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    /**
     * Only btnClose does anything; any other id is ignored once it passes the guard.
     */
    public void btnClick(View view) {

        if (!clickGuard.canClick()) {
            return;
        }

        int id = view.getId();

        if (id == R.id.btnClose) {
            finishWithAnimation();
        }
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_down_long);
    }
}
