/*
 * Runs on a background thread. It samples a grid of points around the centre, loads their
 * elevations, and writes a .dat CSV and a .ralvera project into the app's surveys folder.
 * Progress, completion and errors are all posted to the activity's main handler.
 */
package app.map;

import com.ralvera.pro.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Samples elevations around the given centre and saves the result as a survey. */
public final class SurveyExportTask implements Runnable {
    public final MainActivity activity; public final double latitude, longitude, area, spacing;
    public SurveyExportTask(MainActivity activity, double latitude, double longitude, double area, double spacing) { this.activity=activity; this.latitude=latitude; this.longitude=longitude; this.area=area; this.spacing=spacing; }
    @Override public void run() {
        try {
            ArrayList<LocationFix> grid = ElevationUtils.buildSampleGrid(latitude,longitude,area,spacing);
            // Posted before loading starts. Loading progress uses poster mode 1, which lands in
            // the 0.12 to 0.52 band of the progress bar.
            activity.mainHandler.post(new ActionTask(activity,1));
            ElevationUtils.loadElevations(grid, new ProgressPoster(activity,1));
            // Timestamp to the second with a fixed US locale, so the digits never depend on the
            // device locale. Two exports in the same second would target the same file names.
            String title = "survey_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File dir = new File(activity.getFilesDir(),"surveys"); dir.mkdirs();
            KmlIo.exportCsv(grid, new File(dir,title+".dat"));
            // Project building reports through poster mode 2, which continues from 0.52 up to
            // 0.97.
            Project project = ImageScaler.buildProject(grid,title,new ProgressPoster(activity,2));
            ImageScaler.saveProject(new File(dir,title+".ralvera"), project);
            activity.mainHandler.post(new SurveyCompleteTask(activity,project,1));
        } catch (Throwable t) { activity.mainHandler.post(new ErrorTask(activity,t,1)); }
    }
}
