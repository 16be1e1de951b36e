/*
 * Draws every chart item of the activity's survey as a bitmap, or a grey placeholder while none is
 * cached, and overlays the survey's pins and measure lines on each item. Each item's position
 * comes from pan, zoom and that item's offset and scale. Touches can select the topmost item, pan
 * the view or move the selected item, arm a delayed long-press callback, and turn taps into pins
 * or two-tap ruler measures depending on the activity's tool. itemBounds, dataToScreen and
 * screenToData share one layout, so drawing and hit-testing agree. The 3D chart types map through
 * a projected mesh in the activity's shared state instead of a linear latitude/longitude box.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ralvera.pro.StudioActivity;

import java.util.Locale;

import util.LongPressRunnable;
import util.Interpolation;

public final class ChartView extends View {
    public final StudioActivity activity;
    public final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint();
    public final Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ScaleGestureDetector scaleDetector;

    /**
     * Item found under the finger at the last ACTION_DOWN. It is null when the touch began on
     * empty space or after a cancel, and the select tool moves only this item.
     */
    public ChartItem selected = null;
    /**
     * lastX/lastY give per-event move deltas, while downX/downY keep the gesture start for the
     * drag threshold.
     */
    public float lastX;
    public float lastY;
    public float downX;
    public float downY;
    /**
     * Set once the finger travels more than 10 px from the down point or a second pointer appears;
     * it stops ACTION_UP from being treated as a tap. scaling is only reset in this class, and
     * while it is true, moves and taps are ignored.
     */
    public boolean dragging = false;
    public boolean scaling = false;
    /**
     * Posted 480 ms after each ACTION_DOWN and removed on drag, up, cancel or multi-touch, so it
     * runs only if the finger stays put.
     */
    public final LongPressRunnable longPressRunnable = new LongPressRunnable(2, this);

    /**
     * context is used for the view itself, the dp conversions and the gesture detector. activity
     * supplies all survey, tool, pan and zoom state.
     */
    public ChartView(StudioActivity activity, StudioActivity context) {
        super(context);
        this.activity = activity;
        selectionPaint.setColor(0xFFF59E0B);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(UiUtils.dpToPx(context, 2));
        // Dash pattern of 12 px on and 8 px off, so the selection outline is drawn dashed over the
        // item.
        selectionPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        pinPaint.setColor(0xFFEC4899);
        rulerPaint.setColor(0xFF10B981);
        rulerPaint.setStrokeWidth(UiUtils.dpToPx(context, 3));
        textPaint.setColor(0xFF0F172A);
        textPaint.setTextSize(UiUtils.dpToPx(context, 11));
        textPaint.setFakeBoldText(true);
        labelPaint.setColor(0xFF0F172A);
        placeholderPaint.setColor(0xFFE2E8F0);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this, 0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        int width = getWidth();
        int height = getHeight();
        // Nothing is laid out until the view has been measured, so itemBounds never runs with a
        // zero size.
        if (width <= 0 || height <= 0) return;
        // Items are painted in list order, so later items cover earlier ones; the touch loops walk
        // the list backwards to hit the visible one first.
        for (ChartItem item : activity.survey.items) {
            RectF rect = itemBounds(item, width, height);
            // Bitmaps are looked up by item type, so all items of one type share a picture. A
            // recycled bitmap cannot be drawn, so it gets the placeholder.
            Bitmap bitmap = activity.bitmapCache.get(item.type);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, rect, null);
            } else {
                canvas.drawRect(rect, placeholderPaint);
                canvas.drawText("...", rect.centerX(), rect.centerY(), textPaint);
            }
            // Highlight matches by id, not by reference, and an item with a null id is never
            // highlighted.
            if (item.id != null && item.id.equals(activity.selectedId)) {
                canvas.drawRect(rect, selectionPaint);
            }
            // Every pin and measure is drawn on every item in that item's own mapping, so with two
            // items each pin appears twice.
            for (PinPoint pin : activity.survey.pins) {
                float[] point = dataToScreen(item, pin.latitude, pin.longitude, rect);
                canvas.drawCircle(point[0], point[1], UiUtils.dpToPx(activity, 5), pinPaint);
                drawLabel(canvas, String.format(Locale.US, "%.5f, %.5f", pin.latitude, pin.longitude), point[0] + 12, point[1], 0xFFFBBF24);
            }
            for (MeasureLine measure : activity.survey.measures) {
                float[] start = dataToScreen(item, measure.startLat, measure.startLon, rect);
                float[] end = dataToScreen(item, measure.endLat, measure.endLon, rect);
                canvas.drawLine(start[0], start[1], end[0], end[1], rulerPaint);
                // Example: a distance of 1.234 gives the label "1.23 m (123 cm)". The label starts
                // at the line's midpoint and is raised 8 px.
                drawLabel(canvas, String.format(Locale.US, "%.2f m (%.0f cm)", measure.distance, measure.distance * 100.0), (start[0] + end[0]) * 0.5f, (start[1] + end[1]) * 0.5f - 8, 0xFF34D399);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, including events the code below ignores.
        scaleDetector.onTouchEvent(event);
        // A second finger counts as a drag so lifting won't place a pin, and it cancels the
        // pending long press.
        if (event.getPointerCount() > 1) {
            dragging = true;
            activity.uiHandler.removeCallbacks(longPressRunnable);
            return true;
        }
        int width = getWidth();
        int height = getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                dragging = false;
                scaling = false;
                selected = null;
                // Topmost item under the finger becomes the selection
                for (int i = activity.survey.items.size() - 1; i >= 0; i--) {
                    ChartItem item = activity.survey.items.get(i);
                    if (itemBounds(item, width, height).contains(downX, downY)) {
                        selected = item;
                        // The id is stored in the activity so the highlight lasts across redraws.
                        // A touch that misses every item leaves activity.selectedId unchanged.
                        activity.selectedId = item.id;
                        break;
                    }
                }
                activity.uiHandler.removeCallbacks(longPressRunnable);
                // Removing before posting keeps only one long press pending.
                activity.uiHandler.postDelayed(longPressRunnable, 480);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {
                    return true;
                }
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // The threshold is measured from the down point, not the last point, so slow creep
                // still counts. Example: moving 6 px and then another 6 px the same way totals 12
                // px, which is more than 10.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > 10) {
                    dragging = true;
                    activity.uiHandler.removeCallbacks(longPressRunnable);
                }
                // The last position updates even before dragging starts, so the distance covered
                // before the threshold is never applied.
                lastX = event.getX();
                lastY = event.getY();
                if (dragging) {
                    if ("select".equals(activity.tool) && selected != null) {
                        // Offsets are fractions of the view size that itemBounds multiplies by
                        // zoom. Example: with width 1000, zoom 2 and dx 50, offsetX grows by
                        // 0.025, which itemBounds turns back into 50 px.
                        selected.offsetX += dx / (width * activity.zoom);
                        selected.offsetY += dy / (height * activity.zoom);
                    } else {
                        // Pan is kept in raw screen pixels and is not divided by zoom.
                        activity.panX += dx;
                        activity.panY += dy;
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                activity.uiHandler.removeCallbacks(longPressRunnable);
                // A gesture that moved or scaled is never treated as a tap.
                if (scaling || dragging) return true;
                if ("pin".equals(activity.tool) || "ruler".equals(activity.tool)) {
                    // The break after the first hit makes a tap affect only the topmost item under
                    // it.
                    for (int i = activity.survey.items.size() - 1; i >= 0; i--) {
                        ChartItem item = activity.survey.items.get(i);
                        RectF rect = itemBounds(item, width, height);
                        if (rect.contains(event.getX(), event.getY())) {
                            double[] point = screenToData(item, event.getX(), event.getY(), rect);
                            if ("pin".equals(activity.tool)) {
                                PinPoint pin = new PinPoint();
                                pin.latitude = point[0];
                                pin.longitude = point[1];
                                pin.label = "Pin";
                                activity.survey.pins.add(pin);
                                invalidate();
                            } else if (activity.rulerPoints == null) {
                                // First tap of the ruler only remembers the start point
                                activity.rulerPoints = point;
                            } else {
                                MeasureLine line = new MeasureLine();
                                line.startLat = activity.rulerPoints[0];
                                line.startLon = activity.rulerPoints[1];
                                line.endLat = point[0];
                                line.endLon = point[1];
                                // Element 0 of the result is stored as the distance. Both taps are
                                // kept in data coordinates, so they may fall on different items.
                                line.distance = ElevationUtils.distanceAndBearing(line.startLat, line.startLon, line.endLat, line.endLon)[0];
                                activity.survey.measures.add(line);
                                // Clearing the start point makes the next tap begin a new measure.
                                activity.rulerPoints = null;
                                invalidate();
                            }
                            break;
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                activity.uiHandler.removeCallbacks(longPressRunnable);
                // Cancel drops the local selection but leaves activity.selectedId and its
                // highlight in place.
                selected = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Width is max(200, 44% of the view width) times scale and zoom. Height is width divided by
     * the aspect ratio, floored at 0.30, so height never exceeds about 3.33 times width. Example:
     * a 1000 px wide view with scale 1, zoom 1.5 and aspect 2 gives 660 by 330 px. With offsetX
     * 0.1 and panX 20, left is 1000·0.1·1.5+20 = 170.
     */
    public RectF itemBounds(ChartItem item, int width, int height) {
        float itemWidth = (float) (Math.max(200, width * 0.44f) * item.scale * activity.zoom);
        float itemHeight = (float) (itemWidth / Math.max(0.30, item.aspectRatio));
        float left = (float) (width * item.offsetX * activity.zoom + activity.panX);
        float top = (float) (height * item.offsetY * activity.zoom + activity.panY);
        return new RectF(left, top, left + itemWidth, top + itemHeight);
    }

    public float[] dataToScreen(ChartItem item, double lat, double lon, RectF rect) {
        double u;
        double v;
        // 3D charts are mapped through the projected surface mesh with bilinear interpolation
        if (("surface_3d".equals(item.type) || "wireframe_3d".equals(item.type)) && activity.sharedState.xGrid != null && activity.sharedState.rows > 1 && activity.sharedState.columns > 1 && activity.sharedState.width > 0 && activity.sharedState.height > 0) {
            // Latitude is turned into a fractional row across rows-1 intervals and clamped to the
            // grid. The 1e-9 floor avoids dividing by zero when min and max are equal.
            double rowPosition = (lat - activity.survey.minLat) / Math.max(1e-9, activity.survey.maxLat - activity.survey.minLat) * (activity.sharedState.rows - 1.0);
            rowPosition = Math.max(0, Math.min(activity.sharedState.rows - 1.0, rowPosition));
            double columnPosition = (lon - activity.survey.minLon) / Math.max(1e-9, activity.survey.maxLon - activity.survey.minLon) * (activity.sharedState.columns - 1.0);
            columnPosition = Math.max(0, Math.min(activity.sharedState.columns - 1.0, columnPosition));
            // The cell index is capped at rows-2 so row+1 stays in range. Example: with 5 rows, a
            // position of 4.0 gives row 3 with blend 1.0, which is exactly the last row.
            int row = Math.min(activity.sharedState.rows - 2, Math.max(0, (int) Math.floor(rowPosition)));
            int column = Math.min(activity.sharedState.columns - 2, Math.max(0, (int) Math.floor(columnPosition)));
            double rowBlend = rowPosition - row;
            double columnBlend = columnPosition - column;
            // Bilinear blend of the cell's four corner positions. With both blends at 0.5 the
            // result is their average.
            double xValue = (1 - rowBlend) * ((1 - columnBlend) * activity.sharedState.xGrid[row][column] + columnBlend * activity.sharedState.xGrid[row][column + 1]) + rowBlend * ((1 - columnBlend) * activity.sharedState.xGrid[row + 1][column] + columnBlend * activity.sharedState.xGrid[row + 1][column + 1]);
            double yValue = (1 - rowBlend) * ((1 - columnBlend) * activity.sharedState.yGrid[row][column] + columnBlend * activity.sharedState.yGrid[row][column + 1]) + rowBlend * ((1 - columnBlend) * activity.sharedState.yGrid[row + 1][column] + columnBlend * activity.sharedState.yGrid[row + 1][column + 1]);
            // Mesh positions are in pixels of a width-by-height space, so dividing gives fractions
            // that are then scaled into the item's rect.
            u = xValue / activity.sharedState.width;
            v = yValue / activity.sharedState.height;
        } else {
            // The linear fallback runs longitude left to right and flips latitude so maxLat sits
            // at the top of the rect.
            u = (lon - activity.survey.minLon) / Math.max(1e-9, activity.survey.maxLon - activity.survey.minLon);
            v = (activity.survey.maxLat - lat) / Math.max(1e-9, activity.survey.maxLat - activity.survey.minLat);
        }
        return new float[]{(float) (rect.left + u * rect.width()), (float) (rect.top + v * rect.height())};
    }

    public double[] screenToData(ChartItem item, float x, float y, RectF rect) {
        // Fractions are clamped to 0..1 so a touch just outside the rect maps to its edge. The 1
        // px floor guards against a zero-size rect.
        double u = Math.max(0.0, Math.min(1.0, (x - rect.left) / Math.max(1f, rect.width())));
        double v = Math.max(0.0, Math.min(1.0, (y - rect.top) / Math.max(1f, rect.height())));
        // The 3D path snaps to the nearest mesh vertex by brute force over rows·columns, so it can
        // only return grid latitudes and longitudes.
        if (("surface_3d".equals(item.type) || "wireframe_3d".equals(item.type)) && activity.sharedState.xGrid != null && activity.sharedState.rows > 1 && activity.sharedState.columns > 1 && activity.sharedState.width > 0 && activity.sharedState.height > 0) {
            double targetX = u * activity.sharedState.width;
            double targetY = v * activity.sharedState.height;
            double bestDistance = Double.POSITIVE_INFINITY;
            int bestRow = 0;
            int bestColumn = 0;
            // Nearest mesh vertex to the touched point
            for (int row = 0; row < activity.sharedState.rows; row++) {
                double[] xRow = activity.sharedState.xGrid[row];
                double[] yRow = activity.sharedState.yGrid[row];
                for (int column = 0; column < activity.sharedState.columns; column++) {
                    double dx = xRow[column] - targetX;
                    double dy = yRow[column] - targetY;
                    // Squared distance is enough for comparing candidates, so no square root is
                    // taken.
                    double distance = dx * dx + dy * dy;
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        bestRow = row;
                        bestColumn = column;
                    }
                }
            }
            // The winning row and column become fractions from 0 to 1, which are passed to
            // Interpolation.interpolate with the survey bounds.
            double latitude = Interpolation.interpolate(activity.survey.maxLat, activity.survey.minLat, (double) bestRow / (activity.sharedState.rows - 1.0),
                    activity.survey.minLat);
            double longitude = Interpolation.interpolate(activity.survey.maxLon, activity.survey.minLon, (double) bestColumn / (activity.sharedState.columns - 1.0),
                    activity.survey.minLon);
            return new double[]{latitude, longitude};
        }
        // Latitude falls linearly from maxLat at the top (v=0) to minLat at the bottom (v=1),
        // mirroring dataToScreen's fallback.
        return new double[]{activity.survey.maxLat - (activity.survey.maxLat - activity.survey.minLat) * v,
                Interpolation.interpolate(activity.survey.maxLon, activity.survey.minLon, u, activity.survey.minLon)};
    }

    /**
     * The backing box spans from one text size above the baseline to 6 px below it, with 4 px of
     * padding left and 6 px right. The color set on the shared textPaint stays after the call, so
     * later textPaint drawing, such as the placeholder dots, uses the last label color.
     */
    public void drawLabel(Canvas canvas, String text, float x, float y, int color) {
        Paint paint = textPaint;
        float width = paint.measureText(text);
        canvas.drawRect(x - 4, y - paint.getTextSize(), x + width + 6, y + 6, labelPaint);
        paint.setColor(color);
        canvas.drawText(text, x, y, paint);
    }
}
