/*
 * One product category with id, display name and level string, plus a child_category list of
 * nested categories, so categories form a tree of any depth.
 */
package com.norraria.ordergoods.apps.category;

import java.util.ArrayList;

/**
 * A product category with its subcategories. level is "1", "2" or "3".
 */
public class LLCategory {
    private String id;
    private String name;
    private String level;
    private ArrayList<LLCategory> child_category;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public ArrayList<LLCategory> getChild_category() {
        return child_category;
    }
}
