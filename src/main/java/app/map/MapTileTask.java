/*
 * Loads one earth-map tile in mode 0 and, in any other mode, hands a finished 3D render to the
 * viewer. The same seven fields carry a different meaning in each mode. A tile is checked against
 * the current view, then read from the disk cache or fetched over HTTP. Decoded tiles go into the
 * shared tileCache and trigger one coalesced redraw. A 400 or 404 response falls back to the
 * parent tile one zoom level lower.
 */
package app.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvera.pro.EarthMapActivity;
import com.ralvera.pro.Viewer3DActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class MapTileTask implements Runnable {
    public final int mode;
    public final Activity activity;
    public final int zoom;
    public final Object value;
    public final int tileX;
    public final int tileY;
    public final Object extra;

    /**
     * In mode 0, value is the layer name and extra is the cache key. Otherwise zoom carries the
     * render sequence number, value the Bitmap, tileX and tileY the render offset, and extra the
     * SurfaceData.
     */
    public MapTileTask(Activity activity, int zoom, Object value, int tileX, int tileY, Object extra, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.zoom = zoom;
        this.value = value;
        this.tileX = tileX;
        this.tileY = tileY;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                EarthMapActivity earth = (EarthMapActivity) activity;
                int tileZoom = this.zoom;
                String layer = (String) this.value;
                int x = this.tileX;
                int y = this.tileY;
                String cacheKey = (String) this.extra;
                // Drop tiles that no longer match the current layer or lie outside the visible range.
                if (tileZoom == earth.zoomStep && (!layer.equals("live".equals(earth.historyKey) ? earth.mapLayer : "wb_" + earth.historyKey) || tileZoom != earth.zoomStep || Math.min(Math.abs(x - earth.wrappedTileX), Math.abs((1 << tileZoom) - Math.abs(x - earth.wrappedTileX))) > earth.gridStep + 1 || Math.abs(y - earth.sensorMode) > earth.tileMargin + 1)) {
                    earth.tileCache.remove(cacheKey);
                    return;
                }

                File tileFile = new File(earth.cacheDir, cacheKey + ".png");
                Bitmap bitmap = null;
                boolean shouldRetryLater = false;
                try {
                    // A file of 100 bytes or less counts as missing and is fetched again. RGB_565
                    // drops alpha and uses two bytes per pixel.
                    if (tileFile.exists() && tileFile.length() > 100L) {
                        try (FileInputStream in = new FileInputStream(tileFile)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            bitmap = BitmapFactory.decodeStream(in, null, options);
                        } catch (Exception ignored) {
                        }
                        // An undecodable cached file is deleted and fetched on the next request.
                        if (bitmap == null) tileFile.delete();
                    } else {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("User-Agent", "Mozilla/5.0");
                        HttpResponse response = HttpUtils.request("GET", earth.buildTileUrl(layer, tileZoom, x, y), null, headers, 4500);
                        if (response.code == HttpURLConnection.HTTP_OK && response.body.length > 100) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            bitmap = BitmapFactory.decodeByteArray(response.body, 0, response.body.length, options);
                            // The body is written to disk only after it decodes, so an undecodable
                            // response never reaches the disk cache.
                            if (bitmap != null) {
                                try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tileFile), 8192)) {
                                    out.write(response.body);
                                } catch (Exception ignored) {
                                }
                            }
                        } else if (response.code == HttpURLConnection.HTTP_NOT_FOUND || response.code == HttpURLConnection.HTTP_BAD_REQUEST) {
                            // Only 400 and 404 lead to the parent fallback below. Other codes and
                            // exceptions just leave the tile out of tileCache.
                            shouldRetryLater = true;
                        }
                    }
                } catch (Throwable ignored) {
                }

                if (bitmap != null) {
                    earth.tileCache.put(cacheKey, bitmap);
                    // compareAndSet lets only one InvalidateTask be posted while redrawPending
                    // stays true, so a burst of loaded tiles yields a single redraw 24 ms later.
                    if (earth.redrawPending.compareAndSet(false, true)) {
                        earth.mainHandler.postDelayed(new EarthMapTask(earth, 2), 24L);
                    }
                } else {
                    earth.tileCache.remove(cacheKey);
                    if (shouldRetryLater) {
                        // Clearing the set once it passes 1500 entries keeps loadingTiles bounded.
                        if (earth.loadingTiles.size() > 1500) {
                            earth.loadingTiles.clear();
                        }
                        earth.loadingTiles.add(cacheKey);
                        // Requests the covering tile one level up: zoom 5, x 13, y 9 becomes zoom
                        // 4, x 6, y 4. At zoom 2 and below there is no fallback.
                        if (tileZoom > 2) {
                            earth.loadTile(layer, tileZoom - 1, x >> 1, y >> 1);
                        }
                    }
                }
                return;
            }
            default: {
                Viewer3DActivity viewer3D = (Viewer3DActivity) activity;
                int sequenceNumber = this.zoom;
                Bitmap bitmap = (Bitmap) this.value;
                int renderOffsetX = this.tileX;
                int renderOffsetY = this.tileY;
                SurfaceData viewState = (SurfaceData) this.extra;
                // Only a render whose number still equals renderSequence is shown. Older results,
                // and any that arrive after destroyed is set, are recycled instead.
                if (!viewer3D.destroyed && viewer3D.renderSequence.get() == sequenceNumber) {
                    Bitmap previousBitmap = viewer3D.cachedBitmap;
                    viewer3D.cachedBitmap = bitmap;
                    viewer3D.renderOffsetX = renderOffsetX;
                    viewer3D.renderOffsetY = renderOffsetY;
                    viewer3D.viewState = viewState;
                    viewer3D.surfaceView.invalidate();
                    // The new bitmap is installed before the old one is recycled, so cachedBitmap
                    // never refers to a recycled bitmap. The identity check keeps the bitmap just
                    // installed from being recycled.
                    if (previousBitmap != null && previousBitmap != bitmap && !previousBitmap.isRecycled()) {
                        previousBitmap.recycle();
                    }
                } else if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
