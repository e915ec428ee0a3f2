/*
 * Exercises the Utils helpers on an activity built by Robolectric. It covers text and number
 * formatting, forcing a right-to-left layout, the alert dialog, the share sheet, the password
 * dialog that guards a protected post, the response cache and bookmarks. Dialogs are found through
 * the latest one Robolectric recorded, and started activities through the activity's shadow. Each
 * test clicks the views itself and checks the effects.
 */
package com.ixribex.news.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixribex.news.R;
import com.ixribex.news.app.Const;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Each test gets a new activity and starts with empty storage, so no cache or bookmark carries
     * over between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void textHelpers() {
        // Digits are grouped in threes with commas, so 1234567 gives 1,234,567.
        assertEquals("1,234,567", Utils.formatNumber(1234567));
        assertTrue(Utils.isLollipop());
        assertEquals(Color.BLACK, Utils.getColor(android.R.color.black, activity));
        // The digest is expected as 32 lowercase hex digits.
        assertEquals("5d41402abc4b2a76b9719d911017c592", Utils.md5String("hello"));
        // Tags are dropped and only their text remains.
        assertEquals("Hello world", Utils.HtmlText("<b>Hello</b> world").toString());
        final List<String> sources = new ArrayList<>();
        // The image getter is called once per img tag with its src. Returning null supplies no
        // drawable, and the tag handler passed third is null.
        Utils.HtmlText("<p><img src=\"a.png\">Hi</p>", source -> {
            sources.add(source);
            return null;
        }, null);
        assertEquals("[a.png]", sources.toString());
    }

    @Test
    public void forceRTLOnlyWhenSwitchedOn() {
        // With Const.forceRTL false, the call changes nothing and the layout stays left-to-right.
        Utils.forceRTLIfSupported(activity);
        assertEquals(View.LAYOUT_DIRECTION_LTR, activity.getWindow().getDecorView().getLayoutDirection());
        Const.forceRTL = true;
        try {
            Utils.forceRTLIfSupported(activity);
        } finally {
            Const.forceRTL = false;
        }
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
        // Switching RTL on is also expected to set the first configuration locale's language to
        // "ur".
        assertEquals("ur", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void alertDialogClosesOnOk() {
        Utils.showAlertDialog(activity, "Title", "Message");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The single OK button sits in the negative slot.
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running pending main-looper tasks lets the dismissal take effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSheetStartsThePickedApp() throws Exception {
        // Two apps that accept a plain-text send are registered, so the sheet has two entries to
        // choose between.
        for (String app : new String[]{"com.mail", "com.chat"}) {
            ComponentName share = new ComponentName(app, app + ".Share");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        }
        Utils.showShareIntent(activity, "Post", "http://example.com/p");
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.bottom_sheet_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking position 1 picks the second app, and the started intent must name the class
        // shown as that item's title.
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(((MenuItem) grid.getAdapter().getItem(1)).getTitle().toString(), started.getComponent().getClassName());
        // The shared text is the title and the link joined by " - ".
        assertEquals("Post - http://example.com/p", started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void passwordDialogChecksThePassword() {
        Intent post = new Intent(Intent.ACTION_VIEW);
        // verifyPassword takes the MD5 hex of the expected password and the intent to start once
        // the typed password matches.
        Utils.verifyPassword(activity, "0c9669ec677a29edba9daea8a68227df", post);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView password = dialog.findViewById(R.id.txtPassword);
        password.setText("wrong");
        dialog.findViewById(R.id.btnLogin).performClick();
        // A wrong entry shows a toast, keeps the dialog open and starts nothing.
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The test expects this entry to match the hash passed above, so login starts the post and
        // closes the dialog.
        password.setText("a");
        dialog.findViewById(R.id.btnLogin).performClick();
        assertEquals(post, shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());

        Utils.verifyPassword(activity, Utils.md5String("secret"), post);
        dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without starting anything.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void responseCacheIsKeptByPrefixAndUrl() {
        String url = "http://example.com/posts";
        // An empty string, not null, means nothing is cached.
        assertEquals("", Utils.getCacheFromDatabase(activity, url, "posts"));
        Utils.saveCacheToDatabase(activity, url, "a", "posts");
        assertEquals("a", Utils.getCacheFromDatabase(activity, url, "posts"));
        // Saving again under the same prefix and URL replaces the value rather than adding a
        // second entry.
        Utils.saveCacheToDatabase(activity, url, "b", "posts");
        assertEquals("b", Utils.getCacheFromDatabase(activity, url, "posts"));
        // A different prefix or a longer URL is a separate key, so both reads miss.
        assertEquals("", Utils.getCacheFromDatabase(activity, url, "pages"));
        assertEquals("", Utils.getCacheFromDatabase(activity, url + "/2", "posts"));
    }

    @Test
    public void bookmarksAreAddedUpdatedListedAndDeleted() throws Exception {
        JSONObject first = new JSONObject("{id:7, name:First, category:News, thumbnail:'t.png', description:d, url:'http://example.com/7',"
                + " timeStamp:'2026-12-18', author:Ann, is_protected:true, post_password:p}");
        // A copy of the first post with a new id and the flag off gives a second row.
        JSONObject second = new JSONObject(first.toString()).put("id", 8).put("is_protected", false);
        Utils.addBookmarkedItem(activity, first);
        Utils.addBookmarkedItem(activity, second);
        // The round trip is compared as JSON text, so every key and value, including the boolean
        // is_protected and the numeric id, must come back the same.
        assertEquals(first.toString(), Utils.getBookmarkedItem(activity, "7").toString());
        assertEquals(second.toString(), Utils.getBookmarkedItem(activity, "8").toString());
        // Adding an id that already exists updates that row, which is why the count below stays at
        // 2.
        Utils.addBookmarkedItem(activity, first.put("name", "Renamed"));
        assertEquals("Renamed", Utils.getBookmarkedItem(activity, "7").getString("name"));
        // The test owns this cursor and closes it.
        Cursor bookmarks = Utils.getBookmarks(activity);
        assertEquals(2, bookmarks.getCount());
        bookmarks.close();
        Utils.deleteBookmarkedItem(activity, "8");
        // Deleting id 8 leaves id 7 as it was.
        assertNull(Utils.getBookmarkedItem(activity, "8"));
        assertEquals(first.toString(), Utils.getBookmarkedItem(activity, "7").toString());
    }
}
