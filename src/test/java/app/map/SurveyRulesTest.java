/*
 * Robolectric tests of the survey maths and file handling. They cover how coordinates are parsed,
 * how a height grid is projected and drawn, how a sample grid and its per-point metrics come out,
 * and how survey files load and save. Several checks take expected heights from
 * LocalServices.terrain, so the same function supplies both the input heights and the reference
 * values. The fallback test starts LocalServices itself and stops it in a finally block.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import localservices.LocalServices;

@RunWith(RobolectricTestRunner.class)
public class SurveyRulesTest {
    @Test public void coordinatesParseInTheirFormsAndRejectTheRest() {
        // In the map-link form the first number after the @ is read as latitude, so index 0 must
        // be 30.1.
        assertEquals(30.1, ElevationUtils.parseCoordinates("https://maps.example/@30.1,31.2,15z")[0], 1e-9);
        double[] dms = ElevationUtils.parseCoordinates("34\u00b039'13.5\"N 3\u00b013'49.7\"W");
        // 34°39'13.5" is 34 + 39/60 + 13.5/3600 = 34.65375. 3°13'49.7" is about 3.23047, and W
        // makes it negative.
        assertEquals(34.6537, dms[0], 1e-4);
        assertEquals(-3.2305, dms[1], 1e-4);
        // An empty string, a lone number and a latitude of 95 must each throw
        // IllegalArgumentException; fail(bad) names any input that got through.
        for (String bad : new String[]{"", "12.5", "95.0, 3.0"}) {
            try { ElevationUtils.parseCoordinates(bad); fail(bad); } catch (IllegalArgumentException expected) { }
        }
    }

    /* Grid rows run south to north, columns west to east. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) public void surfaceKeepsNorthAndEastAndNearGroundCoversFar() {
        double[][] ramp = new double[5][5];
        // Height i + j climbs toward the last row and the last column, so node [4][4] is the
        // highest and [0][0] the lowest.
        for (int i = 0; i < 5; i++) for (int j = 0; j < 5; j++) ramp[i][j] = i + j;
        SurfaceData s = new SurfaceData();
        ImageScaler.renderSurface(null, ramp, 400, 400, 35, 30, 0.25, "surface_clr", false, 0, null, s);
        // These are screen vectors from the south-west node: along the first row (east) and up the
        // first column (north).
        double eastX = s.xGrid[0][4] - s.xGrid[0][0], eastY = s.yGrid[0][4] - s.yGrid[0][0];
        double northX = s.xGrid[4][0] - s.xGrid[0][0], northY = s.yGrid[4][0] - s.yGrid[0][0];
        assertTrue(eastX * northY - eastY * northX < 0); // east lies clockwise of north, as seen from above
        // The north-east node must sit higher on screen, with a smaller y, than each of the other
        // three corners.
        for (double[] corner : new double[][]{{s.yGrid[0][0]}, {s.yGrid[0][4]}, {s.yGrid[4][0]}}) assertTrue(s.yGrid[4][4] < corner[0]);

        double[][] wall = new double[5][5];
        // Only row 1 is raised to height 1, which makes a ridge across the grid with flat ground
        // on both sides.
        java.util.Arrays.fill(wall[1], 1);
        Bitmap b = ImageScaler.renderSurface(null, wall, 400, 400, 0, 30, 1, "surface_clr", false, 0, null, s);
        // Node [3][2] lies two rows north of the ridge, and the bitmap is sampled at that node's
        // projected position.
        int behind = b.getPixel((int) s.xGrid[3][2], (int) s.yGrid[3][2]);
        assertTrue(Color.green(behind) > Color.blue(behind)); // the wall's green face, not the blue ground behind it
    }

    @Test public void gridCoversTheAreaAndMetricsFollowIt() {
        ArrayList<LocationFix> grid = ElevationUtils.buildSampleGrid(34.0, 3.0, 100, 0.15);
        assertEquals(67 * 67, grid.size());
        for (LocationFix p : grid) p.elevation = p.y * 0.5;
        ElevationUtils.computeSegmentMetrics(grid);
        // Heights come from y alone, so a zero slope between the first two points shows they share
        // y. Their spacing must equal the 0.15 step and the bearing from the first to the second
        // must be 270.
        LocationFix second = grid.get(1);
        assertEquals(0.15, second.spacing, 1e-9);
        assertEquals(0.003, grid.get(20).chainage, 1e-9);
        assertEquals(270, second.azimuth, 0);
        assertEquals(0, second.slope, 1e-9);
    }

    @Test public void datAndRalveraFilesRoundTrip() throws Exception {
        ArrayList<LocationFix> grid = ElevationUtils.buildSampleGrid(34.0, 3.0, 9, 1.0);
        for (LocationFix p : grid) p.elevation = LocalServices.terrain(p.latitude, p.longitude);
        ElevationUtils.computeSegmentMetrics(grid);
        File dat = File.createTempFile("survey", ".dat");
        KmlIo.exportCsv(grid, dat);
        // The loader picks the format from the file name, here .dat, with no third argument.
        Project fromDat = ImageScaler.loadSurvey(new FileInputStream(dat), dat.getName(), null);
        assertEquals(4, fromDat.surface.length);
        // surface[0][0] holds the height at the minimum latitude and longitude, the south-west
        // corner.
        assertEquals(LocalServices.terrain(fromDat.minLat, fromDat.minLon), fromDat.surface[0][0], 0.01);
        File saved = File.createTempFile("survey", ".ralvera");
        ImageScaler.saveProject(saved, fromDat);
        Project again = ImageScaler.loadSurvey(new FileInputStream(saved), "x.ralvera", null);
        assertEquals(fromDat.surface[3][2], again.surface[3][2], 0.01);
        // Once the file is overwritten with plain text and named x.txt, loadSurvey must throw
        // IOException rather than return a project.
        Files.write(dat.toPath(), "not a survey".getBytes());
        try { ImageScaler.loadSurvey(new FileInputStream(dat), "x.txt", null); fail(); } catch (java.io.IOException expected) { }
    }

    @Test public void elevationsFallBackWhenTheTileSourceFails() throws Exception {
        LocalServices services = LocalServices.start();
        try {
            ArrayList<LocationFix> grid = ElevationUtils.buildSampleGrid(70.0, 3.0, 9, 1.0); // no SRTM tiles north of 60
            // With no tile for this area the SRTM reader returns null. The lattice must then come
            // from interpolateElevationGrid, and it must still land within 25 of the terrain
            // height.
            assertNull(ElevationUtils.readSrtmElevations(grid));
            double[] lattice = ElevationUtils.interpolateElevationGrid(grid);
            assertEquals(LocalServices.terrain(grid.get(5).latitude, grid.get(5).longitude), lattice[5], 25);
        } finally {
            services.stop();
        }
    }
}
