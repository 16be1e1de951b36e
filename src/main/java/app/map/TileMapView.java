/*
 * Renders a slippy tile map and its overlays onto an Android View, and turns touch input into
 * panning, pin drops and ruler measurements. All map state (centre, zoom, layers, markers, measure
 * lines, position fix) lives on the EarthMapActivity. The view reads that state in onDraw, writes
 * the centre back while dragging, and calls invalidate to redraw. Every geographic point goes
 * through EarthMapActivity.latLonToTile at the current zoom and then
 * MercatorProjection.tileToScreen relative to the centre tile, so 256 screen pixels always equal
 * one tile. Missing tiles are requested through loadTile, and a coarser cached tile is scaled up
 * in their place until they arrive.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ralvera.pro.EarthMapActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.geo.MercatorProjection;

public final class TileMapView extends View {
    /**
     * Owner of all map state that drawing reads and touch handling changes; kept apart from the
     * context argument passed to the View constructor.
     */
    public final EarthMapActivity activity;
    public final Paint emptyTilePaint;
    public final Paint pinPaint;
    public final Paint labelPaint;
    public final Paint rulerPaint;
    public final Paint crosshairPaint;
    public final Paint panelPaint;
    public final Paint tilePaint;
    /**
     * The accuracy fill, accuracy stroke and dot paints have their colours rewritten in onDraw on
     * every frame, once per fix state.
     */
    public final Paint accuracyFillPaint;
    public final Paint accuracyStrokePaint;
    public final Paint headingPaint;
    public final Paint dotOutlinePaint;
    public final Paint dotPaint;
    public final Paint areaPaint;
    public final Paint watermarkPaint;
    /**
     * Scratch objects reused by onDraw so that no allocation is needed for each tile or frame.
     */
    public final Rect srcRect;
    public final RectF tileRect;
    public final RectF headingOval;
    public final Path headingPath;
    /**
     * Pointer position at ACTION_DOWN; movement only counts as a drag once the finger is more than
     * 10 px from here.
     */
    public float downX;
    public float downY;
    /**
     * Previous pointer position, so each ACTION_MOVE pans by the step since the last event rather
     * than since the press.
     */
    public float lastX;
    public float lastY;
    /**
     * Set once the gesture passes the slop or uses a second pointer; a release with this set is
     * not treated as a tap.
     */
    public boolean moved;
    /**
     * A single instance is kept so that removeCallbacks cancels exactly the copy posted on
     * ACTION_DOWN.
     */
    public final LongPressRunnable longPressTask;
    public final ScaleGestureDetector scaleDetector;
    /**
     * While true, single-finger moves and taps are ignored; every ACTION_DOWN resets it to false.
     */
    public boolean panLocked;

    /**
     * The context argument goes to the View superclass and to every dp conversion, while the first
     * argument becomes the activity field.
     */
    public TileMapView(EarthMapActivity activity, EarthMapActivity context) {
        super(context);
        this.emptyTilePaint = new Paint();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; the tile paint uses 2, Paint.FILTER_BITMAP_FLAG, so
        // scaled-up fallback tiles are filtered rather than blocky.
        this.pinPaint = new Paint(1);
        this.labelPaint = new Paint(1);
        this.rulerPaint = new Paint(1);
        this.crosshairPaint = new Paint(1);
        this.panelPaint = new Paint(1);
        this.tilePaint = new Paint(2);
        this.accuracyFillPaint = new Paint(1);
        this.accuracyStrokePaint = new Paint(1);
        this.headingPaint = new Paint(1);
        this.dotOutlinePaint = new Paint(1);
        this.dotPaint = new Paint(1);
        this.areaPaint = new Paint(1);
        this.watermarkPaint = new Paint(1);
        this.srcRect = new Rect();
        this.tileRect = new RectF();
        this.headingOval = new RectF();
        this.headingPath = new Path();
        this.moved = false;
        this.panLocked = false;
        this.activity = activity;
        LongPressRunnable longPress = new LongPressRunnable(this, 1);
        this.longPressTask = longPress;
        // Colours are packed ARGB ints; text and stroke sizes go through dpToPx so they keep their
        // physical size across screen densities.
        this.emptyTilePaint.setColor(-14800581);
        this.emptyTilePaint.setStyle(Paint.Style.STROKE);
        this.pinPaint.setColor(-680437);
        this.pinPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setColor(-1);
        this.labelPaint.setTextSize(UiUtils.dpToPx(context, 11.0F));
        this.labelPaint.setFakeBoldText(true);
        this.rulerPaint.setColor(-15681151);
        this.rulerPaint.setStrokeWidth(UiUtils.dpToPx(context, 3.0F));
        this.crosshairPaint.setColor(-278748);
        this.crosshairPaint.setStrokeWidth(UiUtils.dpToPx(context, 2.0F));
        this.panelPaint.setColor(-871426262);
        this.accuracyFillPaint.setColor(775652086);
        this.accuracyFillPaint.setStyle(Paint.Style.FILL);
        this.accuracyStrokePaint.setColor(-1436506630);
        this.accuracyStrokePaint.setStyle(Paint.Style.STROKE);
        this.accuracyStrokePaint.setStrokeWidth(UiUtils.dpToPx(context, 1.5F));
        this.headingPaint.setColor(1715176182);
        this.headingPaint.setStyle(Paint.Style.FILL);
        this.dotOutlinePaint.setColor(-1);
        this.dotOutlinePaint.setStyle(Paint.Style.FILL);
        this.dotPaint.setColor(-14326805);
        this.dotPaint.setStyle(Paint.Style.FILL);
        this.areaPaint.setColor(-16718337);
        this.areaPaint.setStyle(Paint.Style.STROKE);
        this.areaPaint.setStrokeWidth(UiUtils.dpToPx(context, 2.0F));
        // A dash pattern of 6 dp drawn and 3 dp gap outlines the search-area square.
        this.areaPaint.setPathEffect(new DashPathEffect(new float[]{UiUtils.dpToPx(context, 6.0F), UiUtils.dpToPx(context, 3.0F)}, 0.0F));
        this.watermarkPaint.setColor(419430399);
        this.watermarkPaint.setTextSize(UiUtils.dpToPx(context, 8.0F));
        this.watermarkPaint.setTextAlign(Paint.Align.CENTER);
        // Pinch gestures are handled by MapZoomScaleListener, which receives this view.
        MapZoomScaleListener scaleListener = new MapZoomScaleListener(this);
        this.scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The background fill shows wherever no tile or placeholder is drawn, such as beyond the
        // poles.
        canvas.drawColor(-16051419);
        int width = this.getWidth();
        int height = this.getHeight();
        // Before the first layout the size is zero, and only the background is drawn.
        if (width > 0 && height > 0) {
            double[] center = EarthMapActivity.latLonToTile(activity.latitude, activity.longitude, activity.zoom);
            double centerX = center[0];
            double centerY = center[1];
            // tileCount is the number of tiles per axis at the current zoom, while centerX and
            // centerY are fractional tile coordinates.
            int tileCount = 1 << activity.zoom;
            double halfWidth = width * 0.5;
            double tileSize = 256;
            double halfTilesX = halfWidth / tileSize;
            // Visible tile range. Example: width 1080 gives halfWidth 540, or 2.109 tiles either
            // side, so centerX 100.5 covers columns 98 to 102.
            int minTileX = (int) Math.floor(centerX - halfTilesX);
            int maxTileX = (int) Math.floor(centerX + halfTilesX);
            double halfHeight = height * 0.5;
            double halfTilesY = halfHeight / tileSize;
            int minTileY = (int) Math.floor(centerY - halfTilesY);
            int maxTileY = (int) Math.floor(centerY + halfTilesY);
            // Tiles are fetched at most at level 20; deeper zooms upscale them.
            int baseLevel = Math.min(20, activity.zoom);
            // Example: zoom 22 gives baseLevel 20 and levelShift 2, so screen column 1000 is
            // served by base-level column 250, and each base tile covers 4 by 4 screen tiles.
            int levelShift = activity.zoom - baseLevel;
            int levelTiles = 1 << baseLevel;
            int centerLevelX = (int) Math.floor(centerX) >> levelShift;
            // Each frame, the centre tile at the fetch level is published on the activity,
            // together with how many of those tiles cover half the view. Example: levelShift 2
            // makes one base tile 1024 px, so a 540 px half width needs gridStep 1.
            activity.zoomStep = baseLevel;
            activity.wrappedTileX = (centerLevelX % levelTiles + levelTiles) % levelTiles;
            activity.sensorMode = (int) Math.floor(centerY) >> levelShift;
            double levelTileSize = (1 << levelShift) * 256;
            activity.gridStep = Math.max(1, (int) Math.ceil(halfWidth / levelTileSize));
            activity.tileMargin = Math.max(1, (int) Math.ceil(halfHeight / levelTileSize));

            for (int tileY = minTileY; tileY <= maxTileY; ++tileY) {
                // Rows above the north edge or below the south edge do not exist and are skipped.
                if (tileY >= 0 && tileY < tileCount) {
                    for (int tileX = minTileX; tileX <= maxTileX; ++tileX) {
                        // At low zoom the world is not repeated horizontally.
                        if (activity.zoom <= 2 && (tileX < 0 || tileX >= tileCount)) {
                            continue;
                        }

                        // Columns beyond the world edge are wrapped for lookup, while left still
                        // uses the unwrapped column, so the world repeats side by side. Example:
                        // tileCount 8 maps column -1 to 7 and column 9 to 1.
                        int wrappedX = (tileX % tileCount + tileCount) % tileCount;
                        float left = (float) MercatorProjection.tileToScreen(tileX, centerX, tileSize, halfWidth);
                        float top = (float) MercatorProjection.tileToScreen(tileY, centerY, tileSize, halfHeight);
                        int sourceX = wrappedX >> levelShift;
                        int sourceY = tileY >> levelShift;
                        int keyX = (sourceX % levelTiles + levelTiles) % levelTiles;
                        String layer;
                        // Any historyKey other than "live" selects a history layer prefixed with
                        // "wb_"; otherwise the current base layer is used.
                        if (!"live".equals(activity.historyKey)) {
                            layer = "wb_" + activity.historyKey;
                        } else {
                            layer = activity.mapLayer;
                        }

                        // Cache keys take the form layer_level_x_y, matching the keys built for
                        // fallback lookups below.
                        String key = layer + "_" + baseLevel + "_" + keyX + "_" + sourceY;
                        Bitmap bitmap = (Bitmap) activity.tileCache.get(key);
                        // A request is issued only when nothing is cached; a cached bitmap of 2 px
                        // or less is not re-requested and goes to the fallback below.
                        if (bitmap == null) {
                            activity.loadTile(layer, baseLevel, keyX, sourceY);
                        }

                        int level = baseLevel;
                        // Bitmaps no wider than 2 px count as absent.
                        if (bitmap == null || bitmap.getWidth() <= 2) {
                            // Fall back to a cached tile of a lower level and draw the matching part of it.
                            bitmap = null;
                            // Searches up to five coarser levels, but never below level 2.
                            // Example: baseLevel 15 at zoom 15 tries levels 14 down to 10; at
                            // level 13 the shift is 2, so column 1001 maps to parent column 250.
                            for (int fallbackLevel = baseLevel - 1; fallbackLevel >= Math.max(2, baseLevel - 5); --fallbackLevel) {
                                int fallbackShift = activity.zoom - fallbackLevel;
                                int fallbackX = wrappedX >> fallbackShift;
                                int fallbackY = tileY >> fallbackShift;
                                int fallbackTiles = 1 << fallbackLevel;
                                int fallbackKeyX = (fallbackX % fallbackTiles + fallbackTiles) % fallbackTiles;
                                String fallbackKey = layer + "_" + fallbackLevel + "_" + fallbackKeyX + "_" + fallbackY;
                                Bitmap fallbackBitmap = (Bitmap) activity.tileCache.get(fallbackKey);
                                if (fallbackBitmap != null && fallbackBitmap.getWidth() > 2) {
                                    bitmap = fallbackBitmap;
                                    level = fallbackLevel;
                                    // sourceX and sourceY now refer to the fallback level, so the
                                    // sub-rectangle below is computed against it.
                                    sourceY = fallbackY;
                                    sourceX = fallbackX;
                                    break;
                                }
                            }
                        }

                        // The destination is always one 256 px screen tile, whatever level the
                        // bitmap came from.
                        float right = left + 256.0F;
                        float bottom = 256.0F + top;
                        this.tileRect.set(left, top, right, bottom);
                        if (bitmap != null) {
                            // A bitmap at the current zoom is drawn whole; otherwise only the part
                            // of the parent that covers this tile is cut out.
                            if (level == activity.zoom) {
                                canvas.drawBitmap(bitmap, null, this.tileRect, this.tilePaint);
                            } else {
                                int shift = activity.zoom - level;
                                int parts = 1 << shift;
                                // Position of this tile inside its parent. Example: shift 2, parts
                                // 4, sourceX 250 and wrappedX 1001 give partX 1, and a 256 px
                                // bitmap then yields source columns 64 to 128.
                                int partX = wrappedX - (sourceX << shift);
                                int partY = tileY - (sourceY << shift);
                                int bitmapWidth = bitmap.getWidth();
                                int bitmapHeight = bitmap.getHeight();
                                int srcLeft = partX * bitmapWidth / parts;
                                int srcTop = partY * bitmapHeight / parts;
                                // The max keeps the source at least 1 px wide even when parts
                                // exceeds the bitmap size.
                                int srcRight = Math.max(srcLeft + 1, (partX + 1) * bitmapWidth / parts);
                                int srcBottom = Math.max(srcTop + 1, (partY + 1) * bitmapHeight / parts);
                                this.srcRect.set(srcLeft, srcTop, srcRight, srcBottom);
                                canvas.drawBitmap(bitmap, this.srcRect, this.tileRect, this.tilePaint);
                            }
                        } else {
                            // With no usable bitmap at any level, an outlined empty square marks
                            // the tile.
                            canvas.drawRect(left, top, right, bottom, this.emptyTilePaint);
                        }
                    }
                }
            }

            // Layers draw above the tiles in list order; hidden layers are skipped entirely.
            for (MapLayer layer : (ArrayList<MapLayer>) activity.kmzLayers) {
                if (!layer.visible) {
                    continue;
                }

                for (MapOverlay overlay : (ArrayList<MapOverlay>) layer.overlays) {
                    if (overlay.bitmap == null) {
                        continue;
                    }

                    // Image overlays are stretched into the box between their north-west and
                    // south-east corners, reprojected on every frame.
                    double[] topLeft = EarthMapActivity.latLonToTile(overlay.north, overlay.west, activity.zoom);
                    double[] bottomRight = EarthMapActivity.latLonToTile(overlay.south, overlay.east, activity.zoom);
                    float left = (float) MercatorProjection.tileToScreen(topLeft[0], centerX, tileSize, halfWidth);
                    double top = MercatorProjection.tileToScreen(topLeft[1], centerY, tileSize, halfHeight);
                    double right = MercatorProjection.tileToScreen(bottomRight[0], centerX, tileSize, halfWidth);
                    double bottom = MercatorProjection.tileToScreen(bottomRight[1], centerY, tileSize, halfHeight);
                    canvas.drawBitmap(overlay.bitmap, null, new RectF(left, (float) top, (float) right, (float) bottom), null);
                }

                for (PolylineData polyline : (ArrayList<PolylineData>) layer.polylines) {
                    // A line needs at least two points; each point is a latitude, longitude pair.
                    if (polyline.points.size() < 2) {
                        continue;
                    }

                    Path path = new Path();
                    for (int index = 0; index < polyline.points.size(); ++index) {
                        double[] tile = EarthMapActivity.latLonToTile(((double[]) polyline.points.get(index))[0], ((double[]) polyline.points.get(index))[1], activity.zoom);
                        float x = (float) MercatorProjection.tileToScreen(tile[0], centerX, tileSize, halfWidth);
                        float y = (float) MercatorProjection.tileToScreen(tile[1], centerY, tileSize, halfHeight);
                        if (index == 0) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    }

                    // Copies the ruler stroke width but draws the line in white.
                    Paint paint = new Paint(this.rulerPaint);
                    paint.setColor(-1);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(path, paint);
                }
            }

            Iterator lineIterator = activity.overlays.iterator();
            while (lineIterator.hasNext()) {
                MeasureLine line = (MeasureLine) lineIterator.next();
                // Measure lines draw with a circle at each end and a distance label 10 px above
                // the midpoint; Locale.US keeps a dot as the decimal separator.
                double[] start = EarthMapActivity.latLonToTile(line.startLat, line.startLon, activity.zoom);
                double[] end = EarthMapActivity.latLonToTile(line.endLat, line.endLon, activity.zoom);
                float startX = (float) MercatorProjection.tileToScreen(start[0], centerX, tileSize, halfWidth);
                float startY = (float) MercatorProjection.tileToScreen(start[1], centerY, tileSize, halfHeight);
                float endX = (float) MercatorProjection.tileToScreen(end[0], centerX, tileSize, halfWidth);
                float endY = (float) MercatorProjection.tileToScreen(end[1], centerY, tileSize, halfHeight);
                canvas.drawLine(startX, startY, endX, endY, this.rulerPaint);
                canvas.drawCircle(startX, startY, 8.0F, this.rulerPaint);
                canvas.drawCircle(endX, endY, 8.0F, this.rulerPaint);
                String distanceText = String.format(Locale.US, "%.2f m", line.distance);
                canvas.drawText(distanceText, (endX + startX) * 0.5F, (startY + endY) * 0.5F - 10.0F, this.labelPaint);
            }

            Iterator pinIterator = activity.markers.iterator();
            while (pinIterator.hasNext()) {
                // Pins are drawn as 10 px circles with their coordinates to five decimals beside
                // them.
                PinPoint pin = (PinPoint) pinIterator.next();
                double[] tile = EarthMapActivity.latLonToTile(pin.latitude, pin.longitude, activity.zoom);
                float pinX = (float) MercatorProjection.tileToScreen(tile[0], centerX, tileSize, halfWidth);
                float pinY = (float) MercatorProjection.tileToScreen(tile[1], centerY, tileSize, halfHeight);
                canvas.drawCircle(pinX, pinY, 10.0F, this.pinPaint);
                String coordinates = String.format(Locale.US, "%.5f, %.5f", pin.latitude, pin.longitude);
                canvas.drawText(coordinates, pinX + 12.0F, pinY, this.labelPaint);
            }

            // Ground resolution comes from the Web Mercator equator value for 256 px tiles, scaled
            // by cos(latitude) with a floor of 0.05 so it never reaches zero near the poles.
            // Example: latitude 0 at zoom 10 gives about 152.87 m per pixel.
            double metersPerPixel = Math.max(0.05, Math.cos(Math.toRadians(activity.latitude))) * 156543.03392 / Math.pow(2.0, activity.zoom);
            if (activity.hasPosition && metersPerPixel > 0.0) {
                double[] fix = EarthMapActivity.latLonToTile(activity.fixLat, activity.fixLon, activity.zoom);
                float fixX = (float) MercatorProjection.tileToScreen(fix[0], centerX, tileSize, halfWidth);
                float fixY = (float) MercatorProjection.tileToScreen(fix[1], centerY, tileSize, halfHeight);
                // The fix is drawn only within a 200 px margin around the view, so a large
                // accuracy circle can still reach in from off screen.
                if (fixX > -200.0F && fixX < width + 200 && fixY > -200.0F && fixY < height + 200) {
                    GpsHeadingTracker tracker = activity.locationTracker;
                    // The fix counts as precise when the tracker session is active, and the
                    // accuracy used is then capped at 1.5 m.
                    boolean precise = tracker != null && tracker.positionFilter.isRunning();
                    double minRadius = UiUtils.dpToPx(activity, 14.0F);
                    float maxRadius = Math.max(width, height) * 0.7F;
                    // Radius is the accuracy in metres divided by metres per pixel, clamped
                    // between 14 dp and 70% of the longer side. Example: 30 m at 0.6 m per pixel
                    // gives 50 px.
                    float radius = (float) Math.max(minRadius, Math.min(maxRadius, (precise ? Math.min(activity.accuracy, 1.5F) : activity.accuracy) / metersPerPixel));
                    // Three states pick colours: precise, GPS fix, and no GPS fix, which uses a
                    // different dot colour.
                    if (precise) {
                        this.accuracyFillPaint.setColor(672184705);
                        this.accuracyStrokePaint.setColor(-1154165863);
                        this.dotPaint.setColor(-14326805);
                    } else if (activity.hasGpsFix) {
                        this.accuracyFillPaint.setColor(775652086);
                        this.accuracyStrokePaint.setColor(-1436506630);
                        this.dotPaint.setColor(-14326805);
                    } else {
                        this.accuracyFillPaint.setColor(586522123);
                        this.accuracyStrokePaint.setColor(-1711956469);
                        this.dotPaint.setColor(-7092739);
                    }

                    canvas.drawCircle(fixX, fixY, radius, this.accuracyFillPaint);
                    canvas.drawCircle(fixX, fixY, radius, this.accuracyStrokePaint);
                    // The heading cone is drawn only when the heading is valid and the fix is from
                    // GPS or precise.
                    if (activity.headingValid && (activity.hasGpsFix || precise)) {
                        // 56 degree cone centred on the heading.
                        float coneRadius = UiUtils.dpToPx(activity, 32.0F);
                        this.headingOval.set(fixX - coneRadius, fixY - coneRadius, fixX + coneRadius, coneRadius + fixY);
                        this.headingPath.reset();
                        this.headingPath.moveTo(fixX, fixY);
                        // Canvas angles start at 3 o'clock and run clockwise, so heading - 90
                        // turns a compass bearing into a canvas angle. Example: heading 0 sweeps
                        // from -118 to -62, centred straight up.
                        this.headingPath.arcTo(this.headingOval, activity.heading - 90.0F - 28.0F, 56.0F);
                        this.headingPath.close();
                        canvas.drawPath(this.headingPath, this.headingPaint);
                    }

                    // A white 10 dp disc sits under a 7 dp coloured disc, drawn last so both sit
                    // above the ring and the cone.
                    float outerRadius = UiUtils.dpToPx(activity, 10.0F);
                    float innerRadius = UiUtils.dpToPx(activity, 7.0F);
                    canvas.drawCircle(fixX, fixY, outerRadius, this.dotOutlinePaint);
                    canvas.drawCircle(fixX, fixY, innerRadius, this.dotPaint);
                }
            }

            // Square of the search area around the map centre, in meters per degree.
            double side = Math.sqrt(Math.max(10.0, activity.searchArea));
            double latRadians = Math.toRadians(activity.latitude);
            // Example: at latitude 0, one degree of latitude is 111132.92 - 559.82 = 110573.1 m,
            // so an area of 10000 gives a half side of 50 m and deltaLat of about 0.000452.
            double metersPerDegreeLat = 111132.92 - Math.cos(latRadians * 2.0) * 559.82;
            // Floored at 1 m so the division stays finite at the poles.
            double metersPerDegreeLon = Math.max(1.0, Math.cos(latRadians) * 111412.84);
            double halfSide = side * 0.5;
            double deltaLat = halfSide / metersPerDegreeLat;
            double deltaLon = halfSide / metersPerDegreeLon;
            double[] corner1 = EarthMapActivity.latLonToTile(activity.latitude + deltaLat, activity.longitude - deltaLon, activity.zoom);
            double[] corner2 = EarthMapActivity.latLonToTile(activity.latitude - deltaLat, activity.longitude + deltaLon, activity.zoom);
            float x1 = (float) MercatorProjection.tileToScreen(corner1[0], centerX, tileSize, halfWidth);
            float y1 = (float) MercatorProjection.tileToScreen(corner1[1], centerY, tileSize, halfHeight);
            float x2 = (float) MercatorProjection.tileToScreen(corner2[0], centerX, tileSize, halfWidth);
            float y2 = (float) MercatorProjection.tileToScreen(corner2[1], centerY, tileSize, halfHeight);
            // Squares narrower than 6 px, as at low zoom, are not drawn.
            if (Math.abs(x2 - x1) >= 6.0F) {
                canvas.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), this.areaPaint);
            }

            float midX = width * 0.5F;
            float screenHeight = height;
            float midY = screenHeight * 0.5F;
            // Crosshair arms of 18 px mark the map centre, which is the point panning moves and
            // the search square surrounds.
            canvas.drawLine(midX - 18.0F, midY, midX + 18.0F, midY, this.crosshairPaint);
            canvas.drawLine(midX, midY - 18.0F, midX, midY + 18.0F, this.crosshairPaint);
            // Drawn centred horizontally, 4 dp above the bottom edge, in the faint small watermark
            // paint.
            canvas.drawText("mapstudio  •  www.mapstudio.example  •  contact@mapstudio.example  •  xy.zz", midX, height - UiUtils.dpToPx(activity, 4.0F), this.watermarkPaint);
            // A fixed panel with a north arrow sits at the top-left corner.
            canvas.drawRect(12.0F, 12.0F, 92.0F, 54.0F, this.panelPaint);
            canvas.drawText("N ↑", 26.0F, 40.0F, this.labelPaint);
            if (metersPerPixel > 0.0) {
                double[] scaleSteps = new double[]{0.1, 0.2, 0.5, 1.0, 2.0, 5.0, 10.0, 20.0, 50.0, 100.0, 200.0, 500.0, 1000.0, 2000.0, 5000.0, 10000.0, 20000.0, 50000.0, 100000.0, 200000.0, 500000.0};
                // The bar may take 46% of the width, clamped between 90 and 520 px.
                double maxBarLength = Math.max(90.0, Math.min(width * 0.46, 520.0));
                // Largest step whose bar still fits.
                double step = scaleSteps[0];
                int stepIndex = 0;
                while (stepIndex < scaleSteps.length) {
                    double candidate = scaleSteps[stepIndex];
                    if (!(candidate / metersPerPixel <= maxBarLength)) {
                        break;
                    }

                    ++stepIndex;
                    step = candidate;
                }

                // A floor of 24 px keeps the bar visible.
                float barLength = (float) Math.max(24.0, Math.min(maxBarLength, step / metersPerPixel));
                String scaleText;
                // Labels switch to km from 1000 m up and to cm below 1 m.
                if (step >= 1000.0) {
                    scaleText = String.format(Locale.US, "%.0f km", step / 1000.0);
                } else if (step < 1.0) {
                    scaleText = String.format(Locale.US, "%.0f cm", step * 100.0);
                } else {
                    scaleText = String.format(Locale.US, "%.0f m", step);
                }

                float barY = screenHeight - 22.0F;
                // The backing panel is at least 118 px wide, so the label fits behind short bars.
                canvas.drawRect(10.0F, barY - 38.0F, 16.0F + Math.max(24.0F + barLength, 118.0F), barY + 10.0F, this.panelPaint);
                float barEnd = 22.0F + barLength;
                canvas.drawLine(22.0F, barY, barEnd, barY, this.crosshairPaint);
                // End ticks rise 10 px above the bar and drop 2 px below it.
                float tickTop = barY - 10.0F;
                float tickBottom = barY + 2.0F;
                canvas.drawLine(22.0F, tickTop, 22.0F, tickBottom, this.crosshairPaint);
                canvas.drawLine(barEnd, tickTop, barEnd, tickBottom, this.crosshairPaint);
                canvas.drawText(scaleText, 26.0F, barY - 14.0F, this.labelPaint);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Some layout passes report a zero size, so the centre is clamped and the
        // LongPressRunnable built with 0 is posted only once real dimensions exist; post runs it
        // later on the UI thread.
        if (w > 0 && h > 0) {
            String ownershipId = EarthMapActivity.OWNERSHIP_ID;
            this.activity.clampCenter();
            this.post(new LongPressRunnable(this, 0));
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the scale detector first, so pinch zoom works alongside panning.
        this.scaleDetector.onTouchEvent(event);
        // A second finger cancels the pending long press and marks the gesture as moved, so
        // lifting does not place a pin or ruler point.
        if (event.getPointerCount() > 1) {
            this.moved = true;
            this.activity.mainHandler.removeCallbacks(this.longPressTask);
            return true;
        }

        int action = event.getActionMasked();
        // Action codes are MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel. Any other action
        // goes to the superclass.
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        return super.onTouchEvent(event);
                    }

                    // On cancel, only the pending long press is dropped and nothing is placed.
                    this.activity.mainHandler.removeCallbacks(this.longPressTask);
                    return true;
                }

                // Panning applies even inside the 10 px slop; the slop only decides whether the
                // gesture still counts as a tap.
                if (!this.panLocked) {
                    float dx = event.getX() - this.lastX;
                    float dy = event.getY() - this.lastY;
                    if (Math.hypot(event.getX() - this.downX, event.getY() - this.downY) > 10.0) {
                        this.moved = true;
                        this.activity.mainHandler.removeCallbacks(this.longPressTask);
                        // Dragging turns off target following and refreshes the locate button.
                        if (this.activity.followLocation) {
                            this.activity.followLocation = false;
                            this.activity.updateLocationButton();
                        }
                    }

                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    double[] centerTile = EarthMapActivity.latLonToTile(this.activity.latitude, this.activity.longitude, this.activity.zoom);
                    // Moving the finger right moves the centre left. Example: a 128 px drag to the
                    // right shifts the centre half a tile west.
                    double[] newCenter = EarthMapActivity.tileToLatLon(centerTile[0] - dx / 256.0, centerTile[1] - dy / 256.0, this.activity.zoom);
                    this.activity.latitude = Math.max(-85.0, Math.min(85.0, newCenter[0]));
                    // Keep the longitude within [-180, 180).
                    this.activity.longitude = ((newCenter[1] + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
                    this.activity.clampCenter();
                    this.activity.updateStatus();
                    this.invalidate();
                    return true;
                }
            } else {
                this.activity.mainHandler.removeCallbacks(this.longPressTask);
                // A release counts as a tap only with no movement, no pan lock and a mode other
                // than "pan".
                if (!this.panLocked && !this.moved && !"pan".equals(this.activity.mapMode)) {
                    double[] centerTile = EarthMapActivity.latLonToTile(this.activity.latitude, this.activity.longitude, this.activity.zoom);
                    // Converts the tap to fractional tile coordinates from its offset to the view
                    // centre, in 256 px tiles.
                    double tileX = (event.getX() - this.getWidth() * 0.5) / 256.0 + centerTile[0];
                    double tileY = (event.getY() - this.getHeight() * 0.5) / 256.0 + centerTile[1];
                    double[] point = EarthMapActivity.tileToLatLon(tileX, tileY, this.activity.zoom);
                    if ("pin".equals(this.activity.mapMode)) {
                        PinPoint pin = new PinPoint();
                        pin.latitude = point[0];
                        pin.longitude = point[1];
                        // Pins are labelled by their place in the list, so the first becomes Pin
                        // 1.
                        pin.label = "Pin " + (this.activity.markers.size() + 1);
                        this.activity.markers.add(pin);
                        this.invalidate();
                        return true;
                    }

                    if ("ruler".equals(this.activity.mapMode)) {
                        // The first ruler tap only stores its point. The second builds the line
                        // and clears rulerPoints, so the next tap starts a new measurement.
                        double[] start = this.activity.rulerPoints;
                        if (start == null) {
                            this.activity.rulerPoints = point;
                            return true;
                        }

                        MeasureLine line = new MeasureLine();
                        line.startLat = start[0];
                        line.startLon = start[1];
                        line.endLat = point[0];
                        line.endLon = point[1];
                        // Distance is element 0 of distanceAndBearing, and onDraw shows it in
                        // metres.
                        line.distance = ElevationUtils.distanceAndBearing(line.startLat, line.startLon, line.endLat, line.endLon)[0];
                        this.activity.overlays.add(line);
                        this.activity.rulerPoints = null;
                        this.invalidate();
                    }
                }
            }

            // Move events while panLocked also end here and are consumed.
            return true;
        }

        float x = event.getX();
        this.downX = x;
        this.lastX = x;
        float y = event.getY();
        this.downY = y;
        this.lastY = y;
        // A new press resets moved and panLocked and schedules the long press for 480 ms; removing
        // it first keeps only one pending copy.
        this.moved = false;
        this.panLocked = false;
        this.activity.mainHandler.removeCallbacks(this.longPressTask);
        this.activity.mainHandler.postDelayed(this.longPressTask, 480L);
        return true;
    }
}
