/*
 * Immutable holder of a category's id, icon resource number and name, each set once in the
 * constructor.
 */
package com.telmeLix.models;

public class Category {
    private final int id;
    private final int icon;
    private final String name;

    public Category(int id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
