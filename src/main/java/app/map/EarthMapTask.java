/*
 * Dispatches small map-screen jobs on EarthMapActivity by mode. Mode 0 trims the cache directory.
 * The other modes update the status, redraw, go to the saved location, or clear calibration,
 * overlays with ruler points, or markers.
 */
package app.map;

import android.view.View;

import com.ralvera.pro.EarthMapActivity;

import java.io.File;
import java.util.Arrays;

/** Small map actions selected by mode: cache trimming, status, redraws and clearing layers. */
public final class EarthMapTask implements Runnable {
    public final int mode;
    public final EarthMapActivity activity;
    public EarthMapTask(EarthMapActivity activity, int mode) { this.activity=activity; this.mode=mode; }
    @Override public void run() {
        switch(mode) {
            case 0: { // once the cache holds more than 350 files, delete all but the last 240 in sort order
                try { File[] d=activity.cacheDir.listFiles();
                    // Which files count as oldest depends on FileModifiedComparator. With 400
                    // files, the first 160 in sort order are deleted.
                    if(d!=null&&d.length>350) { Arrays.sort(d,new FileModifiedComparator());
                        int toDel=d.length-240;
                        // Listing and delete failures are ignored, so trimming is best-effort.
                        for(int i=0;i<toDel;i++) d[i].delete(); } } catch(Throwable e){}
                break;
            }
            case 1: {
                activity.updateStatus(); break;
            }
            case 2: {
                // The pending flag is cleared before invalidating, so a later request can schedule
                // another redraw.
                activity.redrawPending.set(false); View view=activity.mapView; if(view!=null) view.invalidate(); break;
            }
            case 3: {
                activity.gotoSavedLocation(); break;
            }
            case 4: {
                activity.clearCalibration(); break;
            }
            case 5: {
                activity.gotoSavedLocation(); break;
            }
            case 6: {
                // Unlike mode 2, mapView is not null-checked here.
                activity.overlays.clear(); activity.rulerPoints=null; activity.mapView.invalidate(); break;
            }
            default: {
                activity.markers.clear(); activity.mapView.invalidate(); break;
            }
        }
    }
}
