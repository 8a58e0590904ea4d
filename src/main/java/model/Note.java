/*
 * Plain value that CategoryCounter builds from each notes row. Most fields are set once in the
 * constructor. Only the favorite flag and the password have setters, and they change this object,
 * not the stored row.
 */
package model;

/**
 * One row of the notes table: a text note or, with the checklist flag, the head of a checklist.
 */
public class Note {

    private int id;
    private String title;
    private String content;
    private boolean favorite;
    private String password;
    private int categoryId;
    private boolean checklist;
    private String creationTime;

    public Note(int id, String title, String content, boolean favorite, String password,
                int categoryId, boolean checklist, String creationTime) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.favorite = favorite;
        this.password = password;
        this.categoryId = categoryId;
        this.checklist = checklist;
        this.creationTime = creationTime;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    // First line of the content, at most 100 characters
    public String getPreviewText() {
        // Null content gives an empty string instead of throwing.
        if (content == null) return "";
        String line = content;
        int end = line.indexOf('\n');
        // The text is cut at the first newline, so "Buy milk\nand eggs" previews as "Buy milk".
        if (end >= 0) line = line.substring(0, end);
        // The line is then capped at 100 characters, so a single 150-character line keeps its
        // first 100.
        return line.length() > 100 ? line.substring(0, 100) : line;
    }

    // "" means the note has no password
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    // 0 is the "General" category
    public int getCategoryId() {
        return categoryId;
    }

    public boolean isChecklist() {
        return checklist;
    }

    // Text stored at insert, e.g. "2026-12-15 16:02"
    public String getCreationTime() {
        return creationTime;
    }
}
