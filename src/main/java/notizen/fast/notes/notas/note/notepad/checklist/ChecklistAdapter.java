/*
 * Shows a note's checklist rows in a RecyclerView and writes each user change to CheckboxDatabase
 * while also changing the in-memory list. A tap on the row body flips the checked flag in the
 * item, in the database and in the row's strike-through and icon. The delete icon passes the item
 * id to the registered ItemDeleteListener, and a title tap opens EditCheckboxActivity for a
 * result. Swipes and drags arrive through the ItemTouchAdapter methods, which delete the row or
 * swap it and then rewrite every stored position. setDeleteListener needs to be called before a
 * delete icon is tapped.
 */
package notizen.fast.notes.notas.note.notepad.checklist;

import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import data.CheckboxDatabase;
import model.CheckboxItem;
import notizen.fast.notes.notas.note.notepad.R;
import notizen.fast.notes.notas.note.notepad.checklist.checkbox.EditCheckboxActivity;
import notizen.fast.notes.notas.note.notepad.ui.MyTextView;
import utils.ThemeUtils;

public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.CheckboxViewHolder> implements ItemTouchAdapter {

    /**
     * Also used to start EditCheckboxActivity, so it has to be an Activity for the cast in onClick
     * to succeed.
     */
    private Context context;
    /**
     * This is the caller's list, not a copy, and indexes in it match adapter positions.
     */
    private ArrayList<CheckboxItem> items;
    private CheckboxDatabase database;
    private ItemDeleteListener deleteListener;

    /**
     * Handles taps on the row body, the delete icon and the title, and changes its background
     * while a touch gesture holds it.
     */
    class CheckboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {
        private MyTextView titleView;
        private ImageView checkIcon;

        public CheckboxViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.item_checkbox_icon);
            titleView = itemView.findViewById(R.id.item_checkbox_catetitle);
            itemView.findViewById(R.id.layoutMain).setOnClickListener(this);
            itemView.findViewById(R.id.item_checkbox_delete).setOnClickListener(this);
            titleView.setOnClickListener(this);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        @Override
        public void onItemClear() {
            // A value of 0 is fully transparent, so the layout's own background shows again.
            itemView.setBackgroundColor(0);
        }

        @Override
        public void onClick(View v) {
            // The item, the database and the view are all updated, so a later rebind shows the
            // same state.
            if (v.getId() == R.id.layoutMain){

                try {
                    // getAdapterPosition gives this holder's current index in items.
                    CheckboxItem checkboxItem = items.get(getAdapterPosition());
                    if (checkboxItem.isChecked()){
                        checkboxItem.setChecked(false);

                        database.updateChecked(checkboxItem.getId(),false);

                        updateCheckState(false);
                    }else {
                        checkboxItem.setChecked(true);

                        database.updateChecked(checkboxItem.getId(),true);

                        updateCheckState(true);
                    }
                }catch (ArrayIndexOutOfBoundsException e){
                    // If the lookup throws, the row is not toggled and every row is rebound
                    // instead.
                    notifyDataSetChanged();
                }
            }
            else if (v.getId() == R.id.item_checkbox_delete) {
                try {
                    CheckboxItem checkboxItem = items.get(getAdapterPosition());
                    // The listener does the deleting; this adapter's list is not changed here.
                    deleteListener.onDelete(checkboxItem.getId());
                } catch (ArrayIndexOutOfBoundsException e) {
                    notifyDataSetChanged();
                }
            }
            else if (v.getId() == R.id.item_checkbox_catetitle) {
                // A tap on the text edits it; ChecklistActivity reloads the list on the result.
                Intent intent = new Intent(context, EditCheckboxActivity.class);
                // EditCheckboxActivity reads this id extra, and a value of 0 makes it close at
                // once.
                intent.putExtra("checkboxId", items.get(getAdapterPosition()).getId());
                ((Activity) context).startActivityForResult(intent, ChecklistActivity.REQUEST_EDIT_CHECKBOX);
            }
        }

        // Strikes through the title and swaps the icon for checked items
        private void updateCheckState(boolean isCheck){
            if (isCheck){
                titleView.setPaintFlags(titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                checkIcon.setImageResource(R.drawable.ic_check_box_white_24dp);
            }else {
                titleView.setPaintFlags(titleView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

                checkIcon.setImageResource(R.drawable.ic_check_box_outline);
            }
        }
    }

    /**
     * Opens its own CheckboxDatabase with the given context.
     */
    public ChecklistAdapter(Context context, ArrayList<CheckboxItem> items) {
        this.context = context;
        this.items = items;
        this.database = new CheckboxDatabase(context);
    }

    public ArrayList<CheckboxItem> getItems() {
        return items;
    }

    /**
     * Text and check state are set on every bind because a recycled holder still has the previous
     * row's strike-through and icon.
     */
    public void bindItem(CheckboxViewHolder viewHolder, int position) {
        CheckboxItem item = items.get(position);

        viewHolder.titleView.setText(item.getText());

        if (item.isChecked()) {
            viewHolder.updateCheckState(true);
        } else {
            viewHolder.updateCheckState(false);
        }
    }

    @Override
    public CheckboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The theme is read each time a holder is created, so a theme change affects only rows
        // inflated after it.
        if (ThemeUtils.isDarkTheme(context)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_checkbox_dark, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_checkbox, parent, false);
        }

        return new CheckboxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckboxViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    public void setDeleteListener(ItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Empties the list held before, which the caller may still share, then switches to newItems
     * without notifying the adapter.
     */
    public void setItems(ArrayList<CheckboxItem> newItems) {
        this.items.clear();
        this.items = newItems;
    }

    @Override
    public void onItemDismiss(int position) {
        // The id is read before the removal, and the database row is deleted before the list entry
        // and the removal animation.
        int checkboxId = items.get(position).getId();

        database.deleteCheckbox(checkboxId);

        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // This is a swap, not a remove and insert: a single call from 2 to 0 exchanges those two
        // rows and leaves row 1 where it is.
        Collections.swap(items, fromPosition, toPosition);

        // Persist the new order of every item
        ArrayList<CheckboxItem> toUpdate = getItems();
        // Rewrites the position of every item, not only the two swapped. For example, after
        // indexes 1 and 2 of ids [5,7,9] are swapped, the stored positions become 5→0, 9→1 and
        // 7→2.
        for (int i = 0; i < toUpdate.size(); i++) {
            int id = toUpdate.get(i).getId();

            database.updatePosition(id, i);
        }

        notifyItemMoved(fromPosition, toPosition);

        // Returning true reports the move as accepted.
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the database id of the row whose delete icon was tapped.
     */
    interface ItemDeleteListener {
        void onDelete(int checkboxId);
    }
}
