/*
 * Value for one checklist item as read from the store. The id and text are fixed, and the checked
 * flag can change in memory.
 */
package model;

/**
 * One item of a checklist, a row of the checkboxes table.
 */
public class CheckboxItem {

    private int id;
    private String text;
    private boolean checked;

    public CheckboxItem(int id, String text, boolean checked) {
        this.id = id;
        this.text = text;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * This changes only this object. The stored row changes separately through
     * CheckboxDatabase.updateChecked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
