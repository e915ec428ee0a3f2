/*
 * Static helpers shared by the app's screens. They cover alert dialogs, wrappers that pick the
 * right Android API for HTML parsing, colors and right-to-left layout, and a share sheet built
 * from installed apps. A password dialog gates protected posts by comparing the MD5 hex of the
 * typed text with the post's stored password. The rest is a thin layer over DbManager that caches
 * responses and stores bookmarks. Each database helper builds a new DbManager on every call and
 * holds no state between calls.
 */
package com.ixribex.news.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.ixribex.news.R;
import com.ixribex.news.app.Const;
import com.ixribex.news.database.DbManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    static Boolean isPasswordValid;

    public static void showAlertDialog(Activity context, String title, String message) {
        // The only button is labelled "OK". It just cancels the dialog, and the caller gets no
        // callback.
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogCustom_Destructive)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).setTitle(title).setMessage(message).create();
        alertDialog.show();
    }

    public static String formatNumber(Integer number) {
        // Uses the default locale's grouping, so 1234567 becomes "1,234,567" in a US English
        // locale; other locales use other separators.
        return NumberFormat.getInstance().format(number);
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // Forces a right-to-left layout and the Urdu locale when enabled in Const
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void forceRTLIfSupported(Activity activity) {
        // setLayoutDirection and Configuration.setLocale need API 17, so older devices skip both
        // steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Const.forceRTL == Boolean.TRUE) {
                activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                Configuration cfg = new Configuration();
                cfg.setLocale(new Locale("ur"));
                // Only resources looked up after this call use the new locale; views inflated
                // earlier keep the text they already loaded.
                activity.getResources().updateConfiguration(cfg, null);
            }
        }
    }

    public static int getColor(int color, Context context) {
        // The overload that takes a theme exists from API 23; older devices use the
        // single-argument form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getResources().getColor(color, context.getTheme()) : context.getResources().getColor(color);
    }

    public static Spanned HtmlText(String text) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY on API 24+ parses the same way as the one-argument fromHtml
            // used on older devices.
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(text);
        }
        return result;
    }

    /**
     * Same version switch as the overload above, but it passes an image getter for img tags and a
     * tag handler for tags Html does not know.
     */
    public static Spanned HtmlText(String text, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        } else {
            result = Html.fromHtml(text, imageGetter, tagHandler);
        }
        return result;
    }

    public static void showShareIntent(final Activity activity, String objTitle, String objURL) {
        // The shared text is the title, " - ", then the URL. The sheet first shows the number of
        // grid rows set in the bs_initial_grid_row integer resource.
        BottomSheet sheet = getShareActions(activity, new BottomSheet.Builder(activity).grid().title("Share To"), objTitle + " - " + objURL)
                .limit(R.integer.bs_initial_grid_row)
                .build();
        sheet.show();
    }

    public static BottomSheet.Builder getShareActions(final Activity activity, final BottomSheet.Builder builder, String text) {
        PackageManager pm = activity.getPackageManager();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Each activity that accepts a plain-text ACTION_SEND becomes one sheet item, and the
        // item's id is its index in this list.
        final List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < list.size(); ++i) {
            builder.sheet(i, list.get(i).loadIcon(pm), list.get(i).loadLabel(pm));
        }
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the id given to sheet(i, ...), so it indexes list directly to find the
                // tapped app.
                ActivityInfo activityInfo = list.get(which).activityInfo;
                ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // Cloning gives each tap its own intent to target, so the shared shareIntent stays
                // without a component.
                Intent newIntent = (Intent) shareIntent.clone();
                newIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.setComponent(name);
                activity.startActivity(newIntent);
            }
        });
        return builder;
    }

    /**
     * Opens a dialog that starts intent only when the MD5 hex of the typed password equals
     * post_password. A wrong entry shows a toast and leaves the dialog open for another try.
     */
    public static void verifyPassword(final Context _context, final String post_password, final Intent intent) {
        isPasswordValid = false;
        final AppCompatDialog _password_dialog = new AppCompatDialog(_context, R.style.PasswordDialogStyle);
        _password_dialog.setContentView(R.layout.dialog_password);
        _password_dialog.setTitle(_context.getString(R.string.app_name));
        final TextView password = _password_dialog.findViewById(R.id.txtPassword);
        final Button btnLogin = _password_dialog.findViewById(R.id.btnLogin);
        final Button btnCancel = _password_dialog.findViewById(R.id.btnCancel);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post_password.equals(md5String(password.getText().toString()))) {
                    _password_dialog.dismiss();
                    _context.startActivity(intent);
                } else {
                    Toast.makeText(_context, "Invalid Password", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _password_dialog.dismiss();
            }
        });
        _password_dialog.show();
    }

    public static String md5String(String input) {
        // Stays empty if the platform has no MD5 provider.
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() with no argument encodes with the platform default charset.
            byte[] utf8_bytes = input.getBytes();
            digest.update(utf8_bytes, 0, utf8_bytes.length);
            // Signum 1 reads the digest as a positive number. %032x pads to 32 hex digits, so a
            // digest that starts with byte 0x0a prints as "0a..." instead of losing its leading
            // zero.
            result = String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getCacheName(String url, String prefix) {
        // For example, prefix "posts" gives "posts_" plus 32 hex digits. The same URL under two
        // prefixes makes two separate cache entries.
        return prefix + "_" + md5String(url);
    }

    public static String getCacheFromDatabase(Context ctx, String url, String prefix) {
        String name = getCacheName(url, prefix);
        DbManager db = new DbManager(ctx);
        String data = db.getRequest(name);
        if (data.equals("") || data.isEmpty()) data = "";
        return data;
    }

    public static void saveCacheToDatabase(Context ctx, String url, String data, String prefix) {
        String name = getCacheName(url, prefix);
        DbManager db = new DbManager(ctx);
        // Updates the row when the name already exists and inserts one otherwise, so each name
        // maps to a single cached entry.
        if (db.getRequestCount(name) > 0) {
            db.updateRequest(name, data);
        } else {
            db.addRequest(name, data);
        }
    }

    public static JSONObject getBookmarkedItem(Context ctx, String post_id) {
        DbManager db = new DbManager(ctx);
        return db.getBookmark(post_id);
    }

    /**
     * Looks up the bookmark by the JSON "id" turned into a string, then updates it if present or
     * inserts it otherwise. A missing key makes a getter throw JSONException, which ends the
     * method without writing anything.
     */
    public static void addBookmarkedItem(Context ctx, JSONObject j) {
        DbManager db = new DbManager(ctx);
        try {
            if (db.getBookmarkCount(String.valueOf(j.getInt("id"))) > 0) {
                updateBookmarkItem(ctx, String.valueOf(j.getInt("id")), j);
            } else {
                // is_protected is stored as the integer 1 for true and 0 for false.
                db.addBookmark(j.getInt("id"), j.getString("name"), j.getString("category"), j.getString("thumbnail"), j.getString("description"),
                        j.getString("url"), j.getString("timeStamp"), j.getString("author"), (j.getBoolean("is_protected") == false ? 0 : 1), j.getString("post_password"));
            }
        } catch (JSONException e) {

        }
    }

    /**
     * The existence check uses the "id" inside j, but the update targets post_id. Integer.valueOf
     * throws NumberFormatException for a non-numeric post_id, and the catch below does not handle
     * it.
     */
    public static void updateBookmarkItem(Context ctx, String post_id, JSONObject j) {
        DbManager db = new DbManager(ctx);
        try {
            if (db.getBookmarkCount(String.valueOf(j.getInt("id"))) > 0) {
                db.updateBookmark(Integer.valueOf(post_id), j.getString("name"), j.getString("category"), j.getString("thumbnail"), j.getString("description"), j.getString("url"), j.getString("timeStamp"), j.getString("author"), (j.getBoolean("is_protected") == false ? 0 : 1), j.getString("post_password"));
            }
        } catch (JSONException e) {

        }
    }

    public static void deleteBookmarkedItem(Context ctx, String post_id) {
        DbManager db = new DbManager(ctx);
        db.deleteBookmark(post_id);
    }

    public static Cursor getBookmarks(Context ctx) {
        DbManager db = new DbManager(ctx);
        return db.getBookmarks();
    }
}
