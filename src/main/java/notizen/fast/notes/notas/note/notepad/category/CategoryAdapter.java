/*
 * Backs the RecyclerView of categories and turns row gestures into calls on the AdapterListener
 * set by the host. selectMode controls the behaviour. When it is off, a tap reports the category.
 * When it is on, taps are ignored and the rename button and drag handle are shown. The
 * ItemTouchAdapter callbacks move or remove rows and write each change straight to CategoryDao, so
 * the list on screen and the stored order stay in step. The host must set the listener before any
 * row is touched, and must notify the view after setItems or setSelectMode.
 */
package notizen.fast.notes.notas.note.notepad.category;

import database.CategoryDao;
import model.Category;
import touch.DragListener;
import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;
import utils.ThemeUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

/**
 * Lists the categories of CategoryActivity. A tap reports "select", a long press asks for edit
 * mode; in edit mode each row shows a rename button ("editName") and a drag handle. Drags store the
 * new order and swipes delete the category, both through CategoryDao.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> implements ItemTouchAdapter {

    private Context context;
    private ArrayList<Category> categories;
    private CategoryDao categoryDao;
    private DragListener dragListener;
    private AdapterListener listener;

    /**
     * Click handling and binding both read this flag, so rows already on screen change only after
     * a rebind.
     */
    private boolean selectMode = false;
    /**
     * Set once a category is deleted, so the caller goes back to all notes.
     */
    private boolean hasSelectedItems = false;

    public CategoryAdapter(Context context, DragListener dragListener) {
        this.context = context;
        this.dragListener = dragListener;
        this.categories = new ArrayList<>();
        this.categoryDao = new CategoryDao(context);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        private MyTextView nameView;
        private MyTextView editButton;
        private MyTextView dragHandle;

        CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.categoryName);
            editButton = itemView.findViewById(R.id.btnEditName);
            dragHandle = itemView.findViewById(R.id.dragHandle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In edit mode a plain tap does nothing, so no category is selected while rows
                    // are being renamed or moved.
                    if (selectMode)
                        return;
                    // The position is read at click time, so the row's current place is used even
                    // after drags have moved it.
                    Category category = categories.get(getAdapterPosition());
                    listener.onAction("select", category.getId(), category.getName());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no click follows it. The listener
                    // decides what the long press does.
                    listener.onLongPress();
                    return true;
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Category category = categories.get(getAdapterPosition());
                    listener.onAction("editName", category.getId(), category.getName());
                }
            });

            dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only the initial touch-down starts a drag. Returning false leaves the event
                    // to the view's own handling.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        dragListener.onStartDrag(CategoryViewHolder.this);
                    }
                    return false;
                }
            });
        }

        @Override
        public void onItemSelected() {
            // The row is highlighted while it is dragged or swiped, and onItemClear resets it to
            // transparent (0).
            itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout follows the theme when the holder is created, so a theme change needs new
        // holders.
        if (ThemeUtils.isDarkTheme(context)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_dark, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category, parent, false);
        }
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.nameView.setText(categories.get(position).getName());

        // GONE hides the controls and also removes their space, so outside edit mode the name
        // takes the full row.
        int visibility = selectMode ? View.VISIBLE : View.GONE;
        holder.editButton.setVisibility(visibility);
        holder.dragHandle.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The two rows trade places: for a move from 1 to 2, the rows at 1 and 2 swap.
        Collections.swap(categories, fromPosition, toPosition);

        // Every category's index is stored as its position, so the stored order matches the list.
        for (int i = 0; i < categories.size(); i++) {
            // Every row is rewritten, not only the two that swapped, so the stored positions
            // become 0..n-1 even if they had gaps. For [A,B,C] with 0 and 1 swapped, the stored
            // positions are B=0, A=1, C=2.
            categoryDao.updatePosition(categories.get(i).getId(), i);
        }

        // Returning true tells the touch helper that the move was accepted.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The category's notes go back to "General" in the store.
        categoryDao.deleteCategory(categories.get(position).getId());

        // The store changes before the list in memory, and only the removed row is announced to
        // the view.
        categories.remove(position);
        notifyItemRemoved(position);

        hasSelectedItems = true;
    }

    /**
     * The given list is kept by reference. The caller must notify the view.
     */
    public void setItems(ArrayList<Category> items) {
        // The adapter later swaps and removes entries in this same list, so the caller's list
        // changes with it.
        this.categories = items;
    }

    public void setSelectMode(boolean selectMode) {
        // This does not refresh any rows. The caller must notify the view so onBindViewHolder
        // applies the new visibility.
        this.selectMode = selectMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean hasSelectedItems() {
        return hasSelectedItems;
    }

    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * action is "select" for a tap outside edit mode and "editName" for the rename button, and
     * both pass the row's id and name.
     */
    public interface AdapterListener {
        void onAction(String action, int categoryId, String categoryName);

        void onLongPress();
    }
}
