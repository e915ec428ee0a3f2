/*
 * Walks a news screen through the helpers under Robolectric and prints what each one returns. It
 * stores categories, bookmarks a post and reads it back, then caches a response under a prefix and
 * reads that back. Finally it registers one app that takes shared text and prints the titles the
 * share sheet offers.
 */
package com.ixribex.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.MenuItem;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ixribex.news.models.Category;
import com.ixribex.news.utils.PrefManager;
import com.ixribex.news.utils.Utils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What a news screen does with these helpers; run it with: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void newsScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PrefManager prefs = new PrefManager(activity);
        // Gson accepts the unquoted keys and values. The titles are in mixed case to show the
        // order getCategories returns them in.
        prefs.storeCategories(Arrays.asList(new Gson().fromJson("[{title:World},{title:business},{title:Sports}]", Category[].class)));
        System.out.println("Categories: " + new Gson().toJson(prefs.getCategories()));

        // The keys match the bookmark columns, so the post can be read back by its id given as a
        // string.
        Utils.addBookmarkedItem(activity, new JSONObject("{id:42, name:'Hello news', category:World, thumbnail:'http://example.com/42.png',"
                + " description:'A first post', url:'http://example.com/42', timeStamp:'2026-12-18', author:Ann, is_protected:false, post_password:''}"));
        System.out.println("Bookmark 42: " + Utils.getBookmarkedItem(activity, "42"));

        // The prefix "posts" together with the URL forms the cache key, so a read with another
        // prefix or URL finds nothing.
        Utils.saveCacheToDatabase(activity, "http://example.com/posts", "[{\"id\":42}]", "posts");
        System.out.println("Cached posts: " + Utils.getCacheFromDatabase(activity, "http://example.com/posts", "posts"));

        // A phone has an app installed that takes shared text
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.packageName = mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.nonLocalizedLabel = "Mail";
        // The shadow package manager now returns this entry for a plain-text send intent, which is
        // the query the share sheet is expected to make.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        Utils.showShareIntent(activity, "Hello news", "http://example.com/42");
        // The sheet shows as a dialog whose grid adapter holds one MenuItem per app, and each
        // title is printed.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("Share To: " + ((MenuItem) grid.getAdapter().getItem(i)).getTitle());
        }
    }
}
