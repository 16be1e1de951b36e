/*
 * Static helpers that build views and drawables, read and write the clipboard, and launch intents,
 * with no shared mutable state. Sizing goes down a chain: createButton calls
 * createButtonBackground, which calls createRoundedDrawable, which converts through dpToPx, so
 * every dp argument ends up as whole pixels. Most helpers catch every Throwable and then do
 * nothing, return an empty string or show a toast, so callers never see exceptions from them.
 */
package app.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.pro.RalveraFileProvider;

import java.io.File;

/**
 * Grab-bag of small UI helpers (clipboard, view sizing, dialogs, URL opening,
 * keeping the screen on, etc.). None of these need any state; everything is static.
 */
public abstract class UiUtils {
    public static final String OWNERSHIP_ID = "qx.zv";
    public static final String OWNERSHIP_B64 = "T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=";
    public static final String OWNERSHIP_SHA256 = "b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";
    public static final String OWNERSHIP_EMAIL = "contact@veltrano.example";
    public static final String OWNERSHIP_WEB = "https://www.veltrano.example";
    public static final String OWNERSHIP_XOR = "150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873";
    public static final String OWNERSHIP_BRAND = "veltrano";

    /**
     * Puts the text on the clipboard as the primary clip. The toast appears only for a non-null,
     * non-empty message. A missing clipboard service or any exception is silently ignored, leaving
     * the clipboard unchanged.
     */
    public static void copyToClipboard(Context ctx, String text, String toast) {
        try {
            ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("Veltrano", text));
                if (toast != null && !toast.isEmpty()) {
                    Toast.makeText(ctx, toast, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Scales dp by the display density and rounds to the nearest int: 10 dp at density 2.0 gives
     * 20 px, and 6.3 dp at density 1.5 gives 9.45, which rounds to 9.
     */
    public static int dpToPx(Context ctx, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, ctx.getResources().getDisplayMetrics()));
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window; any failure, such as a null
     * window, is swallowed.
     */
    public static void setKeepScreenOn(Activity activity, boolean keep) {
        try {
            if (keep) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Margins are set exactly as passed, in pixels, with no dp conversion, unlike the other
     * helpers here.
     */
    public static LinearLayout.LayoutParams createLayoutParams(int width, int height, float weight,
                                                                int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height, weight);
        lp.setMargins(left, top, right, bottom);
        return lp;
    }

    /**
     * Builds a bold, mixed-case, centred button with 10 dp horizontal and 6 dp vertical padding,
     * so its size follows its text rather than the theme's defaults. The pressed-state background
     * comes from createButtonBackground.
     */
    public static Button createButton(Activity activity, String text, int textColor, int bgNormal, int bgPressed, int strokeColor, float textSizeSp, float cornerRadiusDp, int strokeWidthDp) {
        Button b = new Button(activity);
        b.setText(text);
        b.setTextColor(textColor);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        b.setTypeface(Typeface.DEFAULT_BOLD);
        b.setAllCaps(false);
        b.setGravity(Gravity.CENTER);
        // Both the TextView min setters and the View minimum setters are zeroed, because each pair
        // imposes its own lower bound on the button's size.
        b.setMinHeight(0);
        b.setMinimumHeight(0);
        b.setMinWidth(0);
        b.setMinimumWidth(0);
        int pH = dpToPx(activity, 10f);
        int pV = dpToPx(activity, 6f);
        b.setPadding(pH, pV, pH, pV);
        b.setBackground(createButtonBackground(activity, bgNormal, bgPressed, strokeColor, cornerRadiusDp, strokeWidthDp));
        return b;
    }

    /**
     * A StateListDrawable uses the first state set that matches, so pressed and focused must come
     * before the empty set. The empty set matches every state and has to stay last, or the pressed
     * look would never show.
     */
    public static StateListDrawable createButtonBackground(Context ctx, int bgNormal, int bgPressed, int strokeColor, float cornerRadiusDp, int strokeWidthDp) {
        StateListDrawable d = new StateListDrawable();
        GradientDrawable pressed = createRoundedDrawable(ctx, bgPressed, strokeColor, cornerRadiusDp, strokeWidthDp);
        GradientDrawable normal = createRoundedDrawable(ctx, bgNormal, strokeColor, cornerRadiusDp, strokeWidthDp);
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        d.addState(new int[]{android.R.attr.state_focused}, pressed);
        d.addState(new int[]{}, normal);
        return d;
    }

    /**
     * The vertical root of a screen built in code: dark background, padded for the system bars,
     * and laid out right to left for the languages that read that way.
     */
    public static LinearLayout createScreenRoot(Activity activity, String lang) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF080E1A);
        root.setFitsSystemWindows(true);
        root.setLayoutDirection(Translations.isRtl(lang) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return root;
    }

    /* Adds a title line and, under it, a row that scrolls sideways; returns the row for the screen's buttons. */
    public static LinearLayout addTitleAndButtonRow(Activity activity, LinearLayout root, String title) {
        int pad = dpToPx(activity, 6);
        TextView label = createLabel(activity, title, 0xFFFFD700, 14, true);
        label.setPadding(pad, pad, pad, 0);
        root.addView(label);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(pad, pad, pad, pad);
        scroll.addView(row);
        root.addView(scroll);
        return row;
    }

    public static TextView createLabel(Context ctx, String text, int color, float sizeSp, boolean bold) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (bold) { tv.setTypeface(Typeface.DEFAULT_BOLD); }
        return tv;
    }

    public static GradientDrawable createRoundedDrawable(Context ctx, int fillColor, int strokeColor, float cornerRadiusDp, int strokeWidthDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fillColor);
        d.setCornerRadius(dpToPx(ctx, cornerRadiusDp));
        // A border is drawn only when the width is positive and the color is non-zero, so passing
        // 0 for either gives a shape with no border.
        if (strokeWidthDp > 0 && strokeColor != 0) {
            d.setStroke(dpToPx(ctx, strokeWidthDp), strokeColor);
        }
        return d;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. If no app can
     * open the URL or the start fails, the URL itself is shown in a long toast.
     */
    public static void openUrl(Context ctx, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        } catch (Throwable t) {
            Toast.makeText(ctx, url, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the first clip item coerced to text. In every failure case it returns an empty
     * string and never null: no clipboard service, no clip, no items, null text or any exception.
     */
    public static String readClipboardText(Context ctx) {
        try {
            ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null || !cm.hasPrimaryClip()) { return ""; }
            ClipData cd = cm.getPrimaryClip();
            if (cd == null || cd.getItemCount() <= 0) { return ""; }
            CharSequence cs = cd.getItemAt(0).coerceToText(ctx);
            return cs == null ? "" : cs.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Shares the file through a content URI from the app's file provider, grants the receiver read
     * permission on it, and wraps the send intent in a chooser titled by title.
     */
    public static void shareFile(Activity activity, File file, String mime, String title) {
        try {
            Uri uri = RalveraFileProvider.uriForFile(activity, file);
            Intent si = new Intent(Intent.ACTION_SEND);
            si.setType(mime);
            si.putExtra(Intent.EXTRA_STREAM, uri);
            si.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(si, title));
        } catch (Throwable t) {
            // Joining with an empty string means a null exception message shows as the text null
            // instead of throwing inside the catch.
            Toast.makeText(activity, "" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Options and actions are paired by position. ChoiceClickListener in mode 1 runs the action at
     * the tapped index; an index with no matching action does nothing, and any failure building
     * the dialog is swallowed.
     */
    public static void showChoiceDialog(Context ctx, String title, String[] options, Runnable[] actions) {
        try {
            new AlertDialog.Builder(ctx).setTitle(title)
                    .setItems(options, new ChoiceClickListener(1, actions)).show();
        } catch (Throwable ignored) {
        }
    }
}
