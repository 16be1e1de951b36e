/*
 * Runs one studio operation, chosen by an action code set at construction, each time it is run.
 * Action 0 renders three bitmaps of the survey surface and hands them to TextureUpdateTask through
 * uiHandler, so the rendering can happen off the UI thread while the result is applied on it.
 * Action 3 touches canvasView, and the other codes call StudioActivity methods directly. Any
 * unknown code exports KMZ.
 */
package app.map;

import android.content.Intent;

public final class StudioActionRunnable implements Runnable {
    public final com.ralvera.pro.StudioActivity activity;
    public final int action;

    public StudioActionRunnable(com.ralvera.pro.StudioActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override public void run() {
        switch (action) {
            case 0: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID;
                // Smaller renders on devices with little heap
                long heapMegabytes = Runtime.getRuntime().maxMemory() / (1024 * 1024);
                // A heap under 96 MB picks the small sizes. That gives texture 900 with effect
                // round(900*0.833)=750, shaded 600 with effect round(600*0.830)=498, and high-pass
                // radius 120. Larger heaps get 1400/1166, 800/664 and 180.
                int textureSize = heapMegabytes < 96 ? 900 : 1400;
                int effectTextureSize = Math.round(textureSize * 0.833f);
                int shadedSurfaceSize = heapMegabytes < 96 ? 600 : 800;
                int shadedEffectSize = Math.round(shadedSurfaceSize * 0.830f);
                int highPassRadius = heapMegabytes < 96 ? 120 : 180;
                android.graphics.Bitmap texture = ImageScaler.renderTexture(activity, activity.survey.surface, textureSize, effectTextureSize, false);
                // Both surface renders share their size and numeric arguments. They differ only in
                // the style key, the high-pass radius and the last argument, so the wireframe gets
                // radius 0 and no shared state.
                android.graphics.Bitmap shadedClay = ImageScaler.renderSurface(activity, activity.survey.surface, shadedSurfaceSize, shadedEffectSize, 35.0, 30.0, 0.25, "surface_clr", false, highPassRadius, null, activity.sharedState);
                android.graphics.Bitmap wireframe = ImageScaler.renderSurface(activity, activity.survey.surface, shadedSurfaceSize, shadedEffectSize, 35.0, 30.0, 0.25, "wireframe_solid", false, 0, null, null);
                // All three bitmaps are posted in one task, so the UI receives them as a single
                // update.
                activity.uiHandler.post(new TextureUpdateTask(activity, texture, shadedClay, wireframe));
                break;
            }

            case 1: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.copySelected();
                break;
            }

            case 2: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.saveArx();
                break;
            }

            case 3: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID;
                // History is recorded before the view state is replaced by the default one, so the
                // earlier view is captured.
                activity.pushHistory();
                activity.survey.viewState = ImageScaler.defaultViewState();
                activity.zoom = 1.0f;
                activity.panX = 0.0f;
                activity.panY = 0.0f;
                // canvasView may not exist yet, so the redraw is guarded.
                if (activity.canvasView != null) activity.canvasView.invalidate();
                activity.updateHint();
                break;
            }

            case 4: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.pasteClipboard();
                break;
            }

            case 5: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.deleteSelected();
                break;
            }

            case 6: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.undo();
                break;
            }

            case 7: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.startActivity(new Intent(activity, com.ralvera.pro.Viewer3DActivity.class));
                break;
            }

            case 8: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID;
                // The flag is raised before the earth map activity starts, and the survey's
                // coordinates travel as the "lat" and "lon" extras.
                AppState.launchingEarthMap = true;
                Intent intent = new Intent(activity, com.ralvera.pro.EarthMapActivity.class);
                intent.putExtra("lat", activity.survey.latitude);
                intent.putExtra("lon", activity.survey.longitude);
                activity.startActivity(intent);
                break;
            }

            default: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.exportKmz();
                break;
            }
        }
    }
}
