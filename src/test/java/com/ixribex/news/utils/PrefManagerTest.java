/*
 * Checks that PrefManager keeps its values in the private preferences file BlogPress and that they
 * read back, including through a fresh PrefManager. Stored category lists come back sorted by
 * title ignoring case. Featured categories do the same under a separate key, while menu items keep
 * the order they were stored in. Each list getter returns null before anything is stored.
 */
package com.ixribex.news.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.ixribex.news.models.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {
    /**
     * Robolectric gives each test a fresh application, so the preferences start empty.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final PrefManager prefs = new PrefManager(context);
    /**
     * Unsorted titles in mixed case; sorted ignoring case, they become Business, sports, world.
     */
    private final List<Category> stored = Arrays.asList(new Gson().fromJson("[{title:world},{title:Business},{title:sports}]", Category[].class));

    private static List<String> titles(List<Category> categories) {
        List<String> titles = new ArrayList<>();
        for (Category category : categories) titles.add(category.getTitle());
        return titles;
    }

    @Test
    public void notificationStatusIsStoredInBlogPress() {
        prefs.notificationStatus(true);
        // Reading the file directly also pins the key show_notification. The opposite default
        // makes a missing key fail the check.
        assertTrue(context.getSharedPreferences("BlogPress", Context.MODE_PRIVATE).getBoolean("show_notification", false));
        prefs.notificationStatus(false);
        assertFalse(context.getSharedPreferences("BlogPress", Context.MODE_PRIVATE).getBoolean("show_notification", true));
    }

    @Test
    public void displayFormatAndMenuTypeRoundTripWithDefaults() {
        // Before anything is set, the defaults are "small" and "category".
        assertEquals("small", prefs.getPostDisplayFormat());
        assertEquals("category", prefs.getMenuType());
        prefs.setPostDisplayFormat("large");
        prefs.storeMenuType("page");
        // A new instance shows the values were written to the file, not just held in memory.
        assertEquals("large", new PrefManager(context).getPostDisplayFormat());
        assertEquals("page", new PrefManager(context).getMenuType());
    }

    @Test
    public void categoriesAreReadBackSortedByTitleIgnoringCase() {
        assertNull(prefs.getCategories());
        prefs.storeCategories(stored);
        assertEquals(Arrays.asList("Business", "sports", "world"), titles(prefs.getCategories()));
    }

    @Test
    public void featuredCategoriesAreSortedUnderTheirOwnKey() {
        prefs.storeFeaturedCategories(stored);
        // Storing featured categories leaves the plain category list unset.
        assertNull(prefs.getCategories());
        assertEquals(Arrays.asList("Business", "sports", "world"), titles(prefs.getFeaturedCategories()));
    }

    @Test
    public void menuItemsKeepTheirStoredOrder() {
        assertNull(prefs.getMenuItems());
        prefs.storeMenuItems(stored);
        // The input is the same as in the sorted tests, but menu items are expected back in input
        // order.
        assertEquals(Arrays.asList("world", "Business", "sports"), titles(prefs.getMenuItems()));
    }
}
