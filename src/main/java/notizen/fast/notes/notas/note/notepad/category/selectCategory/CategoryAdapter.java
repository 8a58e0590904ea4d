/*
 * Shows a list of categories in a RecyclerView and reports which one the user taps.
 * SelectCategoryActivity creates the adapter, gives it a list through setCategories and registers
 * a CategorySelectListener. Each row's view holder turns a tap into that category's id and name
 * and passes them to the listener. The row layout is chosen from the current theme each time a
 * holder is created.
 */
package notizen.fast.notes.notas.note.notepad.category.selectCategory;

import utils.ThemeUtils;

import model.Category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Read by getItemCount, bindItem and the row click handler. setCategories swaps in the
     * caller's list object, so any later refresh must be followed by a notify call on the adapter.
     */
    private ArrayList<Category> categories;
    private Context context;
    private CategorySelectListener listener;

    CategoryAdapter(Context c) {
        context = c;
        categories = new ArrayList<>();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private MyTextView nameView;

        CategoryViewHolder(final View itemView) {
            super(itemView);
            // Both row layouts inflated in onCreateViewHolder need a view with this id, because
            // every holder looks it up here.
            nameView = itemView.findViewById(R.id.categoryNameF);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition maps the tapped holder back to its current index in
                    // categories, since holders are reused for other rows as the list scrolls.
                    Category category = categories.get(getAdapterPosition());
                    listener.onCategorySelected(category.getId(), category.getName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryViewHolder) holder, position);
    }

    public void bindItem(CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.nameView.setText(category.getName());
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (ThemeUtils.isDarkTheme(context)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_dark, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        }
        return new CategoryViewHolder(view);
    }

    void setCategories(ArrayList<Category> categories) {
        this.categories.clear();
        this.categories = categories;
    }

    interface CategorySelectListener {
        void onCategorySelected(int categoryId, String categoryName);
    }

    void setCategorySelectListener(CategorySelectListener listener) {
        this.listener = listener;
    }
}
