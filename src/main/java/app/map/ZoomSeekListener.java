package app.map;

    public final class ZoomSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
        public final com.ralvera.pro.Viewer3DActivity viewer;
        public ZoomSeekListener(com.ralvera.pro.Viewer3DActivity viewer) { this.viewer = viewer; }
        /**
         * Maps progress to depth scale as 0.10 + 0.01 × progress, so progress 15 gives 0.25, the
         * reset default. Pin mode is set only for user drags.
         */
        @Override public final void onProgressChanged(android.widget.SeekBar sb, int progress, boolean fromUser) { viewer.depthScale = 0.10 + progress * 0.01; viewer.pinMode = fromUser; viewer.scheduleRender(true); }
        @Override public final void onStartTrackingTouch(android.widget.SeekBar sb) { viewer.pinMode = true; }
        /**
         * Releasing the slider ends pin mode and requests a render with false, after the true
         * requests made during the drag.
         */
        @Override public final void onStopTrackingTouch(android.widget.SeekBar sb) { viewer.pinMode = false; viewer.scheduleRender(false); }
    }
