/*
 * Maps each studio button to an operation through an action code set at construction. Most codes
 * call one StudioActivity method. Zoom and view reset change the activity's zoom and pan fields,
 * redraw canvasView and refresh the hint. The operations overlap with StudioActionRunnable under
 * different numbers, such as saveArx at 5 here and 2 there. Any unknown code selects the ruler
 * tool.
 */
package app.map;

import android.content.Intent;

public final class StudioClickListener implements android.view.View.OnClickListener {
    public final com.ralvera.pro.StudioActivity activity;
    public final int action;

    public StudioClickListener(com.ralvera.pro.StudioActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override public void onClick(android.view.View v) {
        switch (action) {
            case 0: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.setTool("pin");
                break;
            }

            case 1:
                // Zooms in by a factor of 1.25, capped at 4: 2 becomes 2.5, and 3.5 becomes 4
                // rather than 4.375.
                activity.zoom = Math.min(4f, activity.zoom * 1.25f);
                activity.canvasView.invalidate();
                activity.updateHint();
                break;

            case 2:
                // Zooms out by a factor of 1.25, floored at 0.5: 1 becomes 0.8, and 0.6 becomes
                // 0.5 rather than 0.48.
                activity.zoom = Math.max(0.5f, activity.zoom / 1.25f);
                activity.canvasView.invalidate();
                activity.updateHint();
                break;

            case 3: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID;
                // Performs the same reset as StudioActionRunnable action 3, recording history
                // before replacing the view state. This path expects canvasView to exist when the
                // button is tapped.
                activity.pushHistory();
                activity.survey.viewState = ImageScaler.defaultViewState();
                activity.zoom = 1.0f;
                activity.panX = 0.0f;
                activity.panY = 0.0f;
                activity.canvasView.invalidate();
                activity.updateHint();
                break;
            }

            case 4: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.startActivity(new Intent(activity, com.ralvera.pro.Viewer3DActivity.class));
                break;
            }

            case 5: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.saveArx();
                break;
            }

            case 6: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.exportKmz();
                break;
            }

            case 7: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID;
                // Performs the same launch as StudioActionRunnable action 8: the flag is set
                // first, and the survey coordinates go as the "lat" and "lon" extras.
                AppState.launchingEarthMap = true;
                Intent intent = new Intent(activity, com.ralvera.pro.EarthMapActivity.class);
                intent.putExtra("lat", activity.survey.latitude);
                intent.putExtra("lon", activity.survey.longitude);
                activity.startActivity(intent);
                break;
            }

            case 8: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.deleteSelected();
                break;
            }

            case 9: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.copySelected();
                break;
            }

            case 10: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.pasteClipboard();
                break;
            }

            case 11: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.undo();
                break;
            }

            default: {
                String ownershipId = com.ralvera.pro.StudioActivity.OWNERSHIP_ID; activity.setTool("ruler");
                break;
            }
        }
    }
}
