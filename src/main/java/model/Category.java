/*
 * Fixed value pairing a category row's id with its name. CategoryDao builds it from query results.
 */
package model;

/**
 * One row of the categories table.
 */
public class Category {

    private int id;
    private String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
