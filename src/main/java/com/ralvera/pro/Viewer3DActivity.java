/*
 * 3D viewer of the survey surface, built in code like MainActivity. Renders run on one
 * background worker (RenderTask -> ImageScaler.renderSurface -> MapTileTask mode 1); each carries
 * a token from renderSequence so that only the newest frame is shown.
 */
package com.ralvera.pro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.map.AppState;
import app.map.MeasureOverlayView;
import app.map.Project;
import app.map.RenderTask;
import app.map.SurfaceData;
import app.map.Translations;
import app.map.UiUtils;
import app.map.ViewerClickListener;
import app.map.ZoomSeekListener;

/**
 * Shows a rendered 3D view of AppState.survey and lets the user switch the render mode and change
 * depth and zoom. setRenderMode and any change in view size call scheduleRender. scheduleRender
 * snapshots the current view values into a RenderTask and queues it on renderWorker, a single
 * thread, so frames are built one at a time in request order. cachedBitmap is the frame that
 * save3dImage writes out and onDestroy recycles.
 */
public class Viewer3DActivity extends Activity {
    /**
     * volatile, so the value set in onDestroy on the UI thread is seen at once by any other thread
     * that reads it.
     */
    public volatile boolean destroyed;
    /**
     * Increased once per scheduled render, so a later request always holds a larger token.
     */
    public final AtomicInteger renderSequence = new AtomicInteger();
    public Project survey;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public Bitmap cachedBitmap;
    public int renderOffsetX, renderOffsetY;
    public SurfaceData viewState = new SurfaceData();
    public View surfaceView;
    public final ArrayList measuredNodes = new ArrayList();
    /**
     * scheduleRender copies these values into each RenderTask, so a later change affects only
     * later frames.
     */
    public double elevationAngle = 35, rotationAngle = 30, depthScale = 0.25;
    public float aspectRatio = 1; // the pinch zoom (ZoomScaleListener), 0.4 to 5
    public boolean pinMode, rulerMode, inverted;
    public String language = "en";
    public Button invertButton, rulerButton, surfaceButton, wireButton;
    public SeekBar depthSlider;
    public String renderMode = "surface_clr";
    /**
     * One thread: a frame starts only after the one before it has finished.
     */
    public final ExecutorService renderWorker = Executors.newSingleThreadExecutor();

    @Override public void onCreate(Bundle s) {
        super.onCreate(s);
        survey = AppState.survey;
        // With no survey in AppState the activity closes before any view is built.
        if (survey == null) { finish(); return; }
        language = AppState.language;
        LinearLayout root = UiUtils.createScreenRoot(this, language);
        int pad = UiUtils.dpToPx(this, 6);
        LinearLayout row = UiUtils.addTitleAndButtonRow(this, root, Translations.translate(language, "v3d_title"));
        surfaceButton = button(row, "v3d_surf", 0);
        wireButton = button(row, "v3d_wire", 1);
        invertButton = button(row, "v3d_inv", 2);
        rulerButton = button(row, "v3d_ruler", 3);
        // Ruler mode off, as ViewerClickListener draws it.
        rulerButton.setBackground(UiUtils.createButtonBackground(this, 0xFF162238, 0xFF059669, 0xFF10B981, 6, 1));
        rulerButton.setTextColor(0xFFFBBF24);
        button(row, "ctx_reset_view", 4);
        button(row, "v3d_save", 5);
        LinearLayout depthRow = new LinearLayout(this);
        depthRow.setPadding(pad, 0, pad, 0);
        depthRow.addView(UiUtils.createLabel(this, Translations.translate(language, "v3d_depth"), 0xFF94A3B8, 11, true));
        depthSlider = new SeekBar(this);
        depthSlider.setMax(100);
        // Slider range is 0 to 100, starting at 15.
        depthSlider.setProgress(15);
        depthSlider.setOnSeekBarChangeListener(new ZoomSeekListener(this));
        depthRow.addView(depthSlider, UiUtils.createLayoutParams(0, -2, 1, 0, 0, 0, 0));
        root.addView(depthRow);
        root.addView(UiUtils.createLabel(this, Translations.translate(language, "v3d_hint"), 0xFF94A3B8, 10, false));
        surfaceView = new MeasureOverlayView(this, this);
        root.addView(surfaceView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        // Sets up the button look for the default mode. Its render request returns at once,
        // because the view has not been laid out yet and its width and height are 0.
        setRenderMode(renderMode);
        // Renders only when the size really changes. The first layout, for example from 0x0 to
        // 1080x1500, triggers the first frame, while a relayout at the same size does not.
        surfaceView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> { if (r - l != or - ol || b - t != ob - ot) scheduleRender(false); });
    }

    private Button button(LinearLayout row, String key, int code) {
        Button b = UiUtils.createButton(this, Translations.translate(language, key), 0xFF38BDF8, 0xFF1E293B, 0xFF27354D, 0xFF38BDF8, 11, 6, 1);
        // Codes 0 to 5 tell ViewerClickListener which button was pressed.
        b.setOnClickListener(new ViewerClickListener(this, code));
        row.addView(b, UiUtils.createLayoutParams(-2, UiUtils.dpToPx(this, 34), 0, 0, 0, UiUtils.dpToPx(this, 4), 0));
        return b;
    }

    public void setRenderMode(String mode) {
        renderMode = mode;
        // Only "surface_clr" and "wireframe_xray" are highlighted; any other mode leaves both
        // buttons plain.
        surfaceButton.setBackground(UiUtils.createButtonBackground(this, "surface_clr".equals(mode) ? 0xFFF59E0B : 0xFF1E293B, 0xFFD97706, 0xFF38BDF8, 6, 1));
        wireButton.setBackground(UiUtils.createButtonBackground(this, "wireframe_xray".equals(mode) ? 0xFFF59E0B : 0xFF1E293B, 0xFFD97706, 0xFF38BDF8, 6, 1));
        surfaceButton.setTextColor("surface_clr".equals(mode) ? 0xFF080E1A : 0xFF38BDF8);
        wireButton.setTextColor("wireframe_xray".equals(mode) ? 0xFF080E1A : 0xFF38BDF8);
        scheduleRender(false);
    }

    /* Frames fill the view; the pinch zoom (aspectRatio) scales the surface inside them. */
    public void scheduleRender(boolean quick) {
        int w = surfaceView.getWidth(), h = surfaceView.getHeight();
        // Before layout or after onDestroy nothing is queued. The destroyed check also keeps
        // execute from being called on a worker that has been shut down.
        if (w <= 0 || h <= 0 || destroyed) return;
        int token = renderSequence.incrementAndGet();
        // A quick render passes 0 where a full one passes 1; aspectRatio travels in a one-element
        // array.
        renderWorker.execute(new RenderTask(this, token, w, h, elevationAngle, rotationAngle, depthScale, renderMode, inverted, quick ? 0 : 1, new double[]{aspectRatio}, 0, 0));
    }

    public void save3dImage() {
        // Read once into a local, so a frame swapped in meanwhile cannot change the bitmap being
        // saved.
        Bitmap frame = cachedBitmap;
        if (frame == null || frame.isRecycled()) return;
        try {
            File dir = new File(getFilesDir(), "surveys");
            dir.mkdirs();
            // The millisecond time in the name gives each save its own file.
            File file = new File(dir, survey.name + "_3d_" + System.currentTimeMillis() + ".png");
            // try-with-resources closes the stream before the toast. PNG is lossless, so the
            // quality value of 100 does not change the output.
            try (FileOutputStream out = new FileOutputStream(file)) { frame.compress(Bitmap.CompressFormat.PNG, 100, out); }
            Toast.makeText(this, "\u2713 " + file.getName(), Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Toast.makeText(this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override public void onDestroy() {
        // Set first, so scheduleRender stops queueing before the worker shuts down.
        destroyed = true;
        // Interrupts a running task and discards the ones still queued.
        renderWorker.shutdownNow();
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) cachedBitmap.recycle();
        cachedBitmap = null;
        super.onDestroy();
    }
}
