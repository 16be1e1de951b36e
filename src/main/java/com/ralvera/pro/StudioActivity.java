/*
 * Survey studio, built in code like MainActivity: the project's three panels (colour relief,
 * shaded 3D surface, wireframe) on a ChartView canvas with tools for pins and the ruler, edit
 * actions with undo, and save / KMZ export. StudioActionRunnable 0 renders the panels on a
 * worker thread.
 */
package com.ralvera.pro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Locale;

import app.map.AppState;
import app.map.BitmapCache;
import app.map.ChartItem;
import app.map.ChartView;
import app.map.ImageScaler;
import app.map.KmlIo;
import app.map.MeasureLine;
import app.map.PinPoint;
import app.map.Project;
import app.map.StudioActionRunnable;
import app.map.StudioClickListener;
import app.map.SurfaceData;
import app.map.Translations;
import app.map.UiUtils;

/**
 * Holds the editing state of the survey taken from AppState in public fields and methods.
 * ChartView, StudioClickListener and StudioActionRunnable each receive the activity itself. Every
 * toolbar button hands a fixed code to its own StudioClickListener. deleteSelected and
 * pasteClipboard call pushHistory before they change survey.items, so undo can put back the lists
 * and the zoom and pan as they were. Those three methods then invalidate canvasView to redraw it.
 * Saves and exports go to getFilesDir()/surveys.
 */
public class StudioActivity extends Activity {
    public static final String OWNERSHIP_ID = "xx.yy";

    public Project survey;
    public float zoom = 1, panX, panY;
    public ChartView canvasView;
    public final BitmapCache bitmapCache = new BitmapCache(64 * 1024);
    /**
     * Bound to the main looper, so work posted here from the render thread runs on the UI thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final SurfaceData sharedState = new SurfaceData();
    /**
     * Values set in this file are "select", "pin" and "ruler".
     */
    public String tool = "select";
    /**
     * Matched against ChartItem.id by selectedItem; null means nothing is selected.
     */
    public String selectedId;
    public double[] rulerPoints;
    public TextView hintView;
    public String language = "en";
    /* Copies of panels, pins and lines before each change, newest last. */
    public final ArrayDeque<Object[]> history = new ArrayDeque<>();
    /**
     * Written only by copySelected. pasteClipboard copies it again on each paste, so one clipboard
     * item can be pasted any number of times.
     */
    public ChartItem clipboardItem;
    private Button pinButton, rulerButton;

    @Override public void onCreate(Bundle s) {
        super.onCreate(s);
        survey = AppState.survey;
        // With no survey in AppState the activity closes before any view or listener is built.
        if (survey == null) { finish(); return; }
        language = AppState.language;
        LinearLayout root = UiUtils.createScreenRoot(this, language);
        int pad = UiUtils.dpToPx(this, 6);
        LinearLayout row = UiUtils.addTitleAndButtonRow(this, root, Translations.translate(language, "studio_title") + " \u2014 " + survey.name);
        pinButton = button(row, "st_pin", 0);
        rulerButton = button(row, "st_ruler", 12);
        // A null key gives an empty label, which a symbol replaces here.
        button(row, null, 1).setText("+");
        button(row, null, 2).setText("\u2212");
        button(row, "st_reset", 3);
        button(row, "st_undo", 11);
        button(row, "st_copy", 9);
        button(row, "st_paste", 10);
        button(row, "st_del", 8);
        button(row, "st_3d", 4);
        button(row, "st_save_arx", 5);
        button(row, "st_save_kmz", 6);
        button(row, "st_earth", 7);
        hintView = UiUtils.createLabel(this, "", 0xFF94A3B8, 10, false);
        hintView.setPadding(pad, 0, pad, pad);
        root.addView(hintView);
        canvasView = new ChartView(this, this);
        canvasView.setBackgroundColor(0xFFFFFFFF);
        // Height 0 with weight 1 gives the canvas all the space left below the toolbar and hint.
        root.addView(canvasView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        updateHint();
        // Started last, once canvasView is attached.
        new Thread(new StudioActionRunnable(this, 0)).start();
    }

    private Button button(LinearLayout row, String key, int code) {
        // The same colours are used for the pin and ruler backgrounds that setTool resets.
        Button b = UiUtils.createButton(this, key == null ? "" : Translations.translate(language, key), 0xFFFFFFFF, 0xFF1E293B, 0xFF27354D, 0xFFF59E0B, 11, 6, 1);
        b.setOnClickListener(new StudioClickListener(this, code));
        row.addView(b, UiUtils.createLayoutParams(-2, UiUtils.dpToPx(this, 34), 0, 0, 0, UiUtils.dpToPx(this, 4), 0));
        return b;
    }

    /* Choosing the active tool again goes back to select. */
    public void setTool(String t) {
        // For example, with tool "pin", setTool("pin") gives "select" and setTool("ruler") gives
        // "ruler".
        tool = t.equals(tool) ? "select" : t;
        // Any half-placed ruler points are dropped on every tool change.
        rulerPoints = null;
        pinButton.setBackground(UiUtils.createButtonBackground(this, "pin".equals(tool) ? 0xFFF59E0B : 0xFF1E293B, 0xFF27354D, 0xFFF59E0B, 6, 1));
        rulerButton.setBackground(UiUtils.createButtonBackground(this, "ruler".equals(tool) ? 0xFFF59E0B : 0xFF1E293B, 0xFF27354D, 0xFFF59E0B, 6, 1));
        updateHint();
    }

    public void updateHint() {
        // Locale.US fixes the number format; zoom 1.5 shows as "150%".
        hintView.setText(String.format(Locale.US, "%s  [%s \u00b7 %.0f%%]", Translations.translate(language, "st_hint"), tool, zoom * 100));
    }

    /**
     * Items are copied one by one, while pins and measures get new lists that hold the same
     * elements. The view is saved as {zoom, panX, panY}. After 31 pushes, the oldest snapshot is
     * dropped so at most 30 remain.
     */
    public void pushHistory() {
        ArrayList<ChartItem> items = new ArrayList<>();
        for (ChartItem item : survey.items) items.add(item.copy());
        history.addLast(new Object[]{items, new ArrayList<PinPoint>(survey.pins), new ArrayList<MeasureLine>(survey.measures), new float[]{zoom, panX, panY}});
        while (history.size() > 30) history.removeFirst();
    }

    @SuppressWarnings("unchecked")
    public void undo() {
        // The popped snapshot is not kept anywhere, so an undo cannot be reversed.
        Object[] state = history.pollLast();
        if (state == null) return;
        survey.items = (ArrayList<ChartItem>) state[0];
        survey.pins = (ArrayList<PinPoint>) state[1];
        survey.measures = (ArrayList<MeasureLine>) state[2];
        // The snapshot's array becomes the survey's view state, and the fields below are read back
        // from it.
        survey.viewState = (float[]) state[3];
        zoom = survey.viewState[0];
        panX = survey.viewState[1];
        panY = survey.viewState[2];
        updateHint();
        // The selection is cleared because the restored items may not include the selected id.
        selectedId = null;
        canvasView.selected = null;
        canvasView.invalidate();
    }

    private ChartItem selectedItem() {
        // Linear search by id; gives null when selectedId is null or no item matches.
        for (ChartItem item : survey.items) if (item.id.equals(selectedId)) return item;
        return null;
    }

    public void deleteSelected() {
        ChartItem item = selectedItem();
        if (item == null) return;
        // The snapshot is taken before removal so undo brings the item back.
        pushHistory();
        survey.items.remove(item);
        selectedId = null;
        canvasView.selected = null;
        canvasView.invalidate();
    }

    public void copySelected() {
        ChartItem item = selectedItem();
        if (item != null) clipboardItem = item.copy();
    }

    public void pasteClipboard() {
        if (clipboardItem == null) return;
        pushHistory();
        ChartItem item = clipboardItem.copy();
        // A fresh id, made from the type and System.nanoTime(), keeps the pasted item apart from
        // the original for selection.
        item.id = item.type + "_" + System.nanoTime();
        // Each paste sits 0.04 away from the clipboard item in both offsets. Because the clipboard
        // itself is unchanged, repeated pastes land on the same spot.
        item.offsetX += 0.04;
        item.offsetY += 0.04;
        survey.items.add(item);
        selectedId = item.id;
        canvasView.invalidate();
    }

    private File surveysDir() {
        File dir = new File(getFilesDir(), "surveys");
        // Creates the folder on first use; an existing folder is left as it is.
        dir.mkdirs();
        return dir;
    }

    public void saveArx() {
        try {
            // The file name comes from survey.name, so saving again overwrites the same file.
            File file = new File(surveysDir(), survey.name + ".ralvera");
            ImageScaler.saveProject(file, survey);
            Toast.makeText(this, "\u2713 " + file.getName(), Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Toast.makeText(this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void exportKmz() {
        try {
            File file = new File(surveysDir(), survey.name + ".kmz");
            KmlIo.exportKmz(this, file, survey);
            // The file lies inside getFilesDir(), the only folder RalveraFileProvider.uriForFile
            // accepts.
            UiUtils.shareFile(this, file, "application/vnd.google-earth.kmz", "Export KMZ");
        } catch (Throwable t) {
            Toast.makeText(this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
