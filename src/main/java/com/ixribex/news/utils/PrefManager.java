/*
 * Keeps the app's user settings and cached category lists in one private SharedPreferences file
 * named "BlogPress". Each setter gets a fresh editor, writes one key and commits. Each getter
 * reads straight from the preferences, falling back to a default value or to null when the key is
 * absent. Category lists are saved as Gson JSON arrays under their own keys and parsed back into
 * mutable lists. Categories and featured categories come back sorted by title; menu items keep
 * their stored order.
 */
package com.ixribex.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixribex.news.models.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrefManager {

    private static final String TAG = PrefManager.class.getSimpleName();
    /**
     * Opened once in the constructor and shared by every getter and setter.
     */
    SharedPreferences pref;
    /**
     * Replaced by a new editor at the start of each setter, so it only ever holds the editor from
     * the latest write.
     */
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences("BlogPress", PRIVATE_MODE);
    }

    /**
     * Unboxing a null Boolean for putBoolean throws a NullPointerException.
     */
    public void notificationStatus(Boolean status) {
        editor = pref.edit();
        editor.putBoolean("show_notification", status);
        // commit writes synchronously, blocking the calling thread until the preferences file is
        // saved.
        editor.commit();
    }

    public void setPostDisplayFormat(String displayType) {
        editor = pref.edit();
        editor.putString("post_display_format", displayType);
        editor.commit();
    }

    public String getPostDisplayFormat() {
        // Returns "small" until a format has been stored.
        return pref.getString("post_display_format", "small");
    }

    /**
     * Overwrites any earlier list with the whole list serialized as a single JSON array string.
     */
    public void storeCategories(List<Category> categories) {
        editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("categories", gson.toJson(categories));
        editor.commit();
    }

    public List<Category> getCategories() {
        List<Category> categories = null;
        // A key that was never stored gives null, while a stored empty list gives an empty list.
        if (pref.contains("categories")) {
            String json = pref.getString("categories", null);
            Gson gson = new Gson();
            Category[] categoryArray = gson.fromJson(json, Category[].class);
            // Copying into an ArrayList lets callers add or remove items, which the fixed-size
            // Arrays.asList view does not allow.
            categories = new ArrayList<>(Arrays.asList(categoryArray));
            // Sorts by title ignoring case, so "apple", "Banana", "cherry" come back in that order
            // whatever order they were stored in.
            Collections.sort(categories, new Comparator<Category>() {
                @Override
                public int compare(Category a1, Category a2) {
                    return a1.getTitle().compareToIgnoreCase(a2.getTitle());
                }
            });
        }
        return categories;
    }
    public void storeFeaturedCategories(List<Category> categories) {
        editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("featured_categories", gson.toJson(categories));
        editor.commit();
    }
    public List<Category> getFeaturedCategories() {
        List<Category> categories = null;
        if (pref.contains("featured_categories")) {
            String json = pref.getString("featured_categories", null);
            Gson gson = new Gson();
            Category[] categoryArray = gson.fromJson(json, Category[].class);
            categories = new ArrayList<>(Arrays.asList(categoryArray));
            Collections.sort(categories, new Comparator<Category>() {
                @Override
                public int compare(Category a1, Category a2) {
                    return a1.getTitle().compareToIgnoreCase(a2.getTitle());
                }
            });
        }
        return categories;
    }

    public void storeMenuItems(List<Category> categories) {
        editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("menu_items", gson.toJson(categories));
        editor.commit();
    }

    public List<Category> getMenuItems() {
        List<Category> list = null;
        if (pref.contains("menu_items")) {
            String json = pref.getString("menu_items", null);
            Gson gson = new Gson();
            Category[] categoryArray = gson.fromJson(json, Category[].class);
            // No sort here, so menu items come back in the order they were stored.
            list = new ArrayList<>(Arrays.asList(categoryArray));
        }
        return list;
    }

    public void storeMenuType(String type) {
        editor = pref.edit();
        editor.putString("menu_type", type);
        editor.commit();
    }

    public String getMenuType() {
        // Returns "category" until a menu type has been stored.
        return pref.getString("menu_type", "category");
    }
}
