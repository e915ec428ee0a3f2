/*
 * Carries one title, filled from JSON by Gson and only read back.
 */
package com.ixribex.news.models;

public class Category {
    private String title;

    public String getTitle() {
        return title;
    }
}
