/*
 * Full-screen view that draws the rendered 3D bitmap, handles touch and shows ruler measurements.
 * Dragging changes the viewer's two angles and requests quick renders in pin mode. Lifting the
 * finger ends pin mode with a full render, and in ruler mode a tap picks the nearest grid node.
 * Holding still for 480 ms runs longPressTask to open the context menu, and a pinch goes to the
 * scale detector. Measured nodes live in the viewer's measuredNodes as {row, col} pairs, and
 * their screen positions come from viewState.
 */
package app.map;

import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Locale;

    public final class MeasureOverlayView extends android.view.View {
        public final com.ralvera.pro.Viewer3DActivity viewer;
        public final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG), linePaint = new Paint(Paint.ANTI_ALIAS_FLAG), labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG), labelBackgroundPaint = new Paint();

        public final android.view.ScaleGestureDetector scaleDetector;
        public float downX, downY, lastX, lastY;
        public boolean moved = false, longPressed = false;
        /**
         * A single instance is kept so removeCallbacks can cancel exactly the pending long press.
         */
        public final ContextMenuTask longPressTask = new ContextMenuTask(this, 0);
        /**
         * The first argument is kept as the viewer, and the second serves as the Context for the
         * view, the size helpers and the detector.
         */
        public MeasureOverlayView(com.ralvera.pro.Viewer3DActivity viewer, com.ralvera.pro.Viewer3DActivity context) {
            super(context);
            this.viewer = viewer;
            pointPaint.setColor(0xffef4444); linePaint.setColor(0xffef4444); linePaint.setStrokeWidth(UiUtils.dpToPx(context, 3.0f)); labelPaint.setColor(0xfffbbf24);
            labelPaint.setTextSize(UiUtils.dpToPx(context, 11.0f)); labelPaint.setFakeBoldText(true); labelBackgroundPaint.setColor(0xff0f172a);
            scaleDetector = new android.view.ScaleGestureDetector(context, new ZoomScaleListener(this,1));
        }

        @Override public final void onDraw(android.graphics.Canvas canvas) {
            canvas.drawColor(0xff000000);
            // The cached bitmap is drawn with its top-left corner at renderOffsetX and
            // renderOffsetY.
            if (viewer.cachedBitmap != null && !viewer.cachedBitmap.isRecycled()) canvas.drawBitmap(viewer.cachedBitmap, viewer.renderOffsetX, viewer.renderOffsetY, null);
            // Markers need both chosen nodes and projected coordinates, and before the first
            // render there are none.
            if (viewer.measuredNodes.isEmpty() || viewer.viewState.xGrid == null) return;
            float[] p = new float[viewer.measuredNodes.size() * 2];
            for (int i = 0; i < viewer.measuredNodes.size(); i++) {
                int rr = ((int[]) viewer.measuredNodes.get(i))[0], cc = ((int[]) viewer.measuredNodes.get(i))[1];
                float x = (float) viewer.viewState.xGrid[rr][cc], y = (float) viewer.viewState.yGrid[rr][cc]; p[i * 2] = x; p[i * 2 + 1] = y;
                canvas.drawCircle(x, y, 8f, pointPaint);
            }
            // With exactly two nodes, the map position is origin plus index times step, using
            // stepX for the first index and stepY for the second: origin 0, step 0.5 and node (4,
            // 2) give (2.0, 1.0).
            if (viewer.measuredNodes.size() == 2) {
                int[] a = (int[]) viewer.measuredNodes.get(0), b = (int[]) viewer.measuredNodes.get(1);
                double ax = viewer.survey.originX + a[0] * viewer.survey.stepX, ay = viewer.survey.originY + a[1] * viewer.survey.stepY, bx = viewer.survey.originX + b[0] * viewer.survey.stepX, by = viewer.survey.originY + b[1] * viewer.survey.stepY;
                double[] d = ElevationUtils.distanceAndBearing(ax, ay, bx, by);
                canvas.drawLine(p[0], p[1], p[2], p[3], linePaint);
                // Locale.US keeps a dot as the decimal mark, so d = {1.234, 45.6} becomes "1.23 m
                // (123 cm) | 46°".
                String label = String.format(Locale.US, "%.2f m (%.0f cm) | %.0f°", d[0], d[0] * 100.0, d[1]);
                // The label is centred on the midpoint of the line and raised 10 px, and its
                // background box is padded by 8 px.
                float cx = (p[0] + p[2]) * 0.5f, cy = (p[1] + p[3]) * 0.5f - 10f, w = labelPaint.measureText(label) * 0.5f;
                canvas.drawRect(cx - w - 8f, cy - labelPaint.getTextSize(), cx + w + 8f, cy + 8f, labelBackgroundPaint);
                canvas.drawText(label, cx - w, cy, labelPaint);
            }
        }

        @Override public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            // Sizes of 40 px or less are ignored, and a render is posted once the layout is real.
            if (width > 40 && height > 40) post(new ContextMenuTask(this,1));
        }

        @Override public final boolean onTouchEvent(android.view.MotionEvent event) {
            // The scale detector sees every event first, so pinch tracking keeps working even when
            // the event returns early below.
            scaleDetector.onTouchEvent(event);
            // Any extra finger counts as movement and cancels the long press, so a pinch never
            // rotates the view or opens the menu.
            if (event.getPointerCount() > 1) {moved=true;viewer.uiHandler.removeCallbacks(longPressTask);return true;}
            switch(event.getActionMasked()) {
                // Each press resets the gesture flags and replaces any pending long press with a
                // new one due in 480 ms.
                case MotionEvent.ACTION_DOWN:downX=lastX=event.getX();downY=lastY=event.getY();moved=false;longPressed=false;viewer.uiHandler.removeCallbacks(longPressTask);viewer.uiHandler.postDelayed(longPressTask,480);return true;
                // Moving more than 8 px from the press point cancels the long press. After that, a
                // horizontal drag changes elevationAngle by 0.45° per px, wrapped with % 360, and
                // a vertical drag changes rotationAngle by 0.35° per px, clamped to 5..89. For
                // example, dy = 100 from 30 gives 65.
                case MotionEvent.ACTION_MOVE:if(!longPressed){float dx=event.getX()-lastX,dy=event.getY()-lastY;if(Math.hypot(event.getX()-downX,event.getY()-downY)>8){moved=true;viewer.uiHandler.removeCallbacks(longPressTask);}lastX=event.getX();lastY=event.getY();if(moved){viewer.elevationAngle=(viewer.elevationAngle-dx*0.45)%360.0;viewer.rotationAngle=Math.max(5.0,Math.min(89.0,viewer.rotationAngle+dy*0.35));viewer.pinMode=true;viewer.scheduleRender(true);return true;}}return true;
                // A tap in ruler mode picks the node with the smallest squared screen distance. A
                // third tap clears the old pair and starts a new measurement.
                case MotionEvent.ACTION_UP:viewer.uiHandler.removeCallbacks(longPressTask);if(!longPressed){if(viewer.pinMode){viewer.pinMode=false;viewer.scheduleRender(false);}if(!moved&&viewer.rulerMode&&viewer.viewState.xGrid!=null){int br=0,bc=0;double best=Double.POSITIVE_INFINITY;for(int r=0;r<viewer.viewState.rows;r++){for(int c=0;c<viewer.viewState.columns;c++){double d=Math.pow(viewer.viewState.xGrid[r][c]-event.getX(),2.0)+Math.pow(viewer.viewState.yGrid[r][c]-event.getY(),2.0);if(d<best){best=d;br=r;bc=c;}}}if(viewer.measuredNodes.size()>=2)viewer.measuredNodes.clear();viewer.measuredNodes.add(new int[]{br,bc});invalidate();}}return true;
                // A cancelled gesture only drops pin mode, with no final render.
                case MotionEvent.ACTION_CANCEL:viewer.uiHandler.removeCallbacks(longPressTask);viewer.pinMode=false;return true;
            }
            return super.onTouchEvent(event);
        }
    }
