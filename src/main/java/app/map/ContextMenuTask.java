package app.map;

import android.view.HapticFeedbackConstants;

    /**
     * Deferred task for the measurement overlay. Action 0 is the long-press handler, which
     * MeasureOverlayView posts with a delay and cancels on movement, and it opens the viewer's
     * context menu. Any other action just requests a render, which onSizeChanged posts once the
     * view has a usable size.
     */
    public final class ContextMenuTask implements Runnable {
        public final MeasureOverlayView view;
        public final int action;
        public ContextMenuTask(MeasureOverlayView view, int action) {
            this.view = view;
            this.action = action;
        }

        @Override public final void run() {
            switch (action) {
                case 0:
                    // Opens the menu only if the gesture has not moved and no menu is already
                    // open. Setting both flags makes the rest of the gesture's move and up events
                    // do nothing.
                    if (!view.moved && !view.longPressed) {
                        view.longPressed = true;
                        view.moved = true;
                        com.ralvera.pro.Viewer3DActivity v = view.viewer;
                        v.pinMode = false;
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        String[] labels = new String[]{Translations.translate(v.language,"v3d_surf"), Translations.translate(v.language,"v3d_wire"), Translations.translate(v.language,"v3d_inv"), Translations.translate(v.language,"v3d_ruler"), Translations.translate(v.language,"ctx_reset_view"), Translations.translate(v.language,"v3d_save")};
                        // Labels and actions are paired by index: surface goes to 5, wireframe to
                        // 6, invert to 0, ruler to 1, reset view to 2 and save to 3.
                        UiUtils.showChoiceDialog(v, Translations.translate(v.language, "ctx_menu"), labels, new Runnable[]{new ViewerMenuAction(v,5),new ViewerMenuAction(v,6),new ViewerMenuAction(v,0),new ViewerMenuAction(v,1),new ViewerMenuAction(v,2),new ViewerMenuAction(v,3)});
                    }
                    break;
                default:
                    view.viewer.scheduleRender(false);
            }
        }
    }
