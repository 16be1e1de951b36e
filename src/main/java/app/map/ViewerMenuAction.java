/*
 * Runs one viewer menu command chosen by an integer code, so a single Runnable type can back every
 * entry in the context menu that ContextMenuTask builds.
 */
package app.map;

    public final class ViewerMenuAction implements Runnable {
        public final com.ralvera.pro.Viewer3DActivity viewer;
        public final int action;
        public ViewerMenuAction(com.ralvera.pro.Viewer3DActivity viewer, int action) {
            this.viewer = viewer;
            this.action = action;
        }

        @Override public final void run() {
            // Codes 0 and 1 reuse the on-screen invert and ruler buttons by simulating a click, so
            // their toggle logic stays in one place.
            switch (action) {
                case 0: viewer.invertButton.performClick(); break;
                case 1: viewer.rulerButton.performClick(); break;
                case 2:
                    // Restores the default view angles and a depth scale of 0.25 (the slider's 15), then
                    // asks for a full render with pin mode off.
                    viewer.elevationAngle=35; viewer.rotationAngle=30; viewer.depthScale=0.25; viewer.aspectRatio=1.0f; viewer.depthSlider.setProgress(15); viewer.pinMode=false;
                    viewer.scheduleRender(false);
                    break;
                case 3: viewer.save3dImage(); break;
                case 4: viewer.pinMode = false; viewer.scheduleRender(false); break;
                case 5: viewer.setRenderMode("surface_clr"); break;
                // Any code other than 0 to 5 picks the wireframe x-ray mode, and the context menu
                // passes 6 for it.
                default: viewer.setRenderMode("wireframe_xray"); break;
            }
        }
    }
