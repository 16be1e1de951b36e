/*
 * Builds, saves, loads and draws survey projects. A project's grid is rebuilt from the survey
 * points; the .ralvera file is a small text file (header lines, the grid, pins and ruler lines)
 * and the .dat file is what KmlIo.exportCsv writes. Pictures: a colour relief that fills the
 * bitmap, and a projected, shaded surface or wireframe whose node positions go to a SurfaceData.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public abstract class ImageScaler {

    public static float[] defaultViewState() { return new float[]{1f, 0f, 0f}; }

    /* Grids the points by their distinct latitudes (rows, south first) and longitudes (columns, west first). */
    public static Project buildProject(ArrayList<LocationFix> points, String title, ProgressPoster progress) {
        if (points.size() < 4) throw new IllegalArgumentException("Too few survey points");
        ArrayList<Double> lats = new ArrayList<>(), lons = new ArrayList<>();
        for (LocationFix p : points) { addDistinct(lats, p.latitude); addDistinct(lons, p.longitude); }
        lats.sort(null);
        lons.sort(null);
        if (lats.size() < 2 || lons.size() < 2) throw new IllegalArgumentException("Survey points do not form a grid");
        double[][] grid = new double[lats.size()][lons.size()];
        for (double[] row : grid) java.util.Arrays.fill(row, Double.NaN);
        for (LocationFix p : points) grid[indexOf(lats, p.latitude)][indexOf(lons, p.longitude)] = p.elevation;
        fillGaps(grid);
        Project project = new Project();
        project.name = title;
        project.minLat = lats.get(0);
        project.maxLat = lats.get(lats.size() - 1);
        project.minLon = lons.get(0);
        project.maxLon = lons.get(lons.size() - 1);
        project.surface = grid;
        finish(project);
        if (progress != null) progress.onProgress(0.95);
        return project;
    }

    private static void addDistinct(ArrayList<Double> values, double v) { if (indexOf(values, v) < 0) values.add(v); }

    private static int indexOf(ArrayList<Double> values, double v) {
        for (int i = 0; i < values.size(); i++) if (Math.abs(values.get(i) - v) < 1e-9) return i;
        return -1;
    }

    /* A missing node takes the mean of its known neighbours, repeated until none is missing. */
    private static void fillGaps(double[][] g) {
        boolean missing = true;
        for (int pass = 0; missing && pass < g.length + g[0].length; pass++) {
            missing = false;
            for (int r = 0; r < g.length; r++) for (int c = 0; c < g[0].length; c++) {
                if (!Double.isNaN(g[r][c])) continue;
                double sum = 0; int n = 0;
                for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    int rr = r + d[0], cc = c + d[1];
                    if (rr >= 0 && cc >= 0 && rr < g.length && cc < g[0].length && !Double.isNaN(g[rr][cc])) { sum += g[rr][cc]; n++; }
                }
                if (n > 0) g[r][c] = sum / n; else missing = true;
            }
        }
    }

    /* Centre, viewer origin and steps, and the three panels, from the bounds and grid. */
    private static void finish(Project p) {
        int rows = p.surface.length, cols = p.surface[0].length;
        p.latitude = (p.minLat + p.maxLat) / 2;
        p.longitude = (p.minLon + p.maxLon) / 2;
        p.originX = p.minLat;
        p.originY = p.minLon;
        p.stepX = (p.maxLat - p.minLat) / (rows - 1);
        p.stepY = (p.maxLon - p.minLon) / (cols - 1);
        if (p.items.isEmpty()) {
            p.items.add(new ChartItem("color_relief", "color_relief", 0.03, 0.03, 1.0));
            p.items.add(new ChartItem("surface_3d", "surface_3d", 0.52, 0.03, 1.0));
            p.items.add(new ChartItem("wireframe_3d", "wireframe_3d", 0.27, 0.52, 1.0));
        }
    }

    public static void saveProject(File file, Project p) throws IOException {
        StringBuilder s = new StringBuilder("RALVERA 1\n");
        s.append("name ").append(p.name).append('\n');
        s.append(String.format(Locale.US, "bounds %.9f %.9f %.9f %.9f\n", p.minLat, p.maxLat, p.minLon, p.maxLon));
        s.append("grid ").append(p.surface.length).append(' ').append(p.surface[0].length).append('\n');
        for (double[] row : p.surface) {
            for (int c = 0; c < row.length; c++) s.append(c > 0 ? " " : "").append(String.format(Locale.US, "%.2f", row[c]));
            s.append('\n');
        }
        for (PinPoint pin : p.pins) s.append(String.format(Locale.US, "pin %.9f %.9f %s\n", pin.latitude, pin.longitude, pin.label == null ? "" : pin.label));
        for (MeasureLine m : p.measures) s.append(String.format(Locale.US, "ruler %.9f %.9f %.9f %.9f %.3f\n", m.startLat, m.startLon, m.endLat, m.endLon, m.distance));
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(s.toString().getBytes(StandardCharsets.UTF_8)); }
    }

    /* Reads a .ralvera project, or a .dat point list as KmlIo.exportCsv writes it. */
    public static Project loadSurvey(InputStream input, String name, ProgressPoster progress) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            for (String l; (l = in.readLine()) != null; ) if (!l.trim().isEmpty()) lines.add(l.trim());
        }
        if (progress != null) progress.onProgress(0.5);
        // A document id holds its folders too (primary:Download/kibo_transect.dat): the title is the file's own name.
        String title = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')) + 1).replaceAll("\\.[A-Za-z]+$", "");
        if (!lines.isEmpty() && lines.get(0).startsWith("RALVERA")) return readProject(lines, title);
        ArrayList<LocationFix> points = new ArrayList<>();
        for (String l : lines) {
            String[] f = l.split(",");
            if (f.length < 3) throw new IOException("Not a survey file: " + name);
            LocationFix p = new LocationFix();
            try {
                p.longitude = Double.parseDouble(f[0]);
                p.latitude = Double.parseDouble(f[1]);
                p.elevation = Double.parseDouble(f[2]);
            } catch (NumberFormatException e) {
                throw new IOException("Not a survey file: " + name);
            }
            points.add(p);
        }
        return buildProject(points, title, progress);
    }

    private static Project readProject(ArrayList<String> lines, String title) throws IOException {
        Project p = new Project();
        p.name = title;
        try {
            for (int i = 1; i < lines.size(); i++) {
                String[] f = lines.get(i).split(" ");
                switch (f[0]) {
                    case "name": p.name = lines.get(i).substring(5); break;
                    case "bounds": p.minLat = Double.parseDouble(f[1]); p.maxLat = Double.parseDouble(f[2]); p.minLon = Double.parseDouble(f[3]); p.maxLon = Double.parseDouble(f[4]); break;
                    case "grid": {
                        int rows = Integer.parseInt(f[1]), cols = Integer.parseInt(f[2]);
                        p.surface = new double[rows][cols];
                        for (int r = 0; r < rows; r++) {
                            String[] v = lines.get(++i).split(" ");
                            for (int c = 0; c < cols; c++) p.surface[r][c] = Double.parseDouble(v[c]);
                        }
                        break;
                    }
                    case "pin": { PinPoint pin = new PinPoint(); pin.latitude = Double.parseDouble(f[1]); pin.longitude = Double.parseDouble(f[2]); pin.label = f.length > 3 ? f[3] : ""; p.pins.add(pin); break; }
                    case "ruler": { MeasureLine m = new MeasureLine(); m.startLat = Double.parseDouble(f[1]); m.startLon = Double.parseDouble(f[2]); m.endLat = Double.parseDouble(f[3]); m.endLon = Double.parseDouble(f[4]); m.distance = Double.parseDouble(f[5]); p.measures.add(m); break; }
                    default: break;
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Damaged project file", e);
        }
        if (p.surface == null || p.surface.length < 2 || p.surface[0].length < 2) throw new IOException("Damaged project file");
        finish(p);
        return p;
    }

    private static double[] range(double[][] g) {
        double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
        for (double[] row : g) for (double v : row) { lo = Math.min(lo, v); hi = Math.max(hi, v); }
        return new double[]{lo, Math.max(hi, lo + 1e-6)};
    }

    /* Blue (low) through green and yellow to red (high). */
    private static int colorFor(double t) {
        return Color.HSVToColor(new float[]{(float) (240 * (1 - Math.max(0, Math.min(1, t)))), 0.85f, 0.95f});
    }

    /*
     * Colour relief of the grid filling the whole bitmap; north is up. Between nodes it is bilinear,
     * or with cells (the KMZ overlay) each node's colour fills the cell around it.
     */
    public static Bitmap renderTexture(Context ctx, double[][] g, int width, int height, boolean cells) {
        int rows = g.length, cols = g[0].length;
        double[] r = range(g);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            double fr = (rows - 1) * (1 - y / (double) Math.max(1, height - 1));
            if (cells) fr = Math.round(fr);
            int r0 = Math.min(rows - 2, (int) fr);
            double tr = fr - r0;
            for (int x = 0; x < width; x++) {
                double fc = (cols - 1) * x / (double) Math.max(1, width - 1);
                if (cells) fc = Math.round(fc);
                int c0 = Math.min(cols - 2, (int) fc);
                double tc = fc - c0;
                double v = (1 - tr) * ((1 - tc) * g[r0][c0] + tc * g[r0][c0 + 1]) + tr * ((1 - tc) * g[r0 + 1][c0] + tc * g[r0 + 1][c0 + 1]);
                double t = (v - r[0]) / (r[1] - r[0]);
                pixels[y * width + x] = colorFor(t);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /*
     * Projects the grid with yaw (degrees about the vertical) and pitch (degrees of tilt), heights
     * scaled by depthScale (negated when inverted), fits it into the bitmap and draws shaded quads
     * ("surface..." modes) or grid lines ("wireframe..." modes), seen from above and the south
     * (turned by yaw), so north and east keep their sense on screen. zoom, when given, scales the
     * fitted surface by zoom[0]. Node pixel positions go to out.
     */
    public static Bitmap renderSurface(Context ctx, double[][] g, int width, int height, double yaw, double pitch, double depthScale,
                                       String mode, boolean inverted, int radius, double[] zoom, SurfaceData out) {
        int rows = g.length, cols = g[0].length;
        double[] r = range(g);
        double cy = Math.cos(Math.toRadians(yaw)), sy = Math.sin(Math.toRadians(yaw));
        double cp = Math.cos(Math.toRadians(pitch)), sp = Math.sin(Math.toRadians(pitch));
        double[][] px = new double[rows][cols], py = new double[rows][cols], depth = new double[rows][cols];
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < rows; i++) for (int j = 0; j < cols; j++) {
            double x = j / (cols - 1.0) - 0.5, z = i / (rows - 1.0) - 0.5;
            double h = (g[i][j] - r[0]) / (r[1] - r[0]) * depthScale * (inverted ? -1 : 1);
            double xr = x * cy - z * sy, zr = x * sy + z * cy;
            px[i][j] = xr;
            py[i][j] = -(h * cp) - zr * sp;
            depth[i][j] = zr * cp - h * sp;
            minX = Math.min(minX, px[i][j]); maxX = Math.max(maxX, px[i][j]);
            minY = Math.min(minY, py[i][j]); maxY = Math.max(maxY, py[i][j]);
        }
        double s = 0.9 * Math.min(width / Math.max(1e-9, maxX - minX), height / Math.max(1e-9, maxY - minY)) * (zoom == null ? 1 : zoom[0]);
        double ox = width / 2.0 - s * (minX + maxX) / 2, oy = height / 2.0 - s * (minY + maxY) / 2;
        for (int i = 0; i < rows; i++) for (int j = 0; j < cols; j++) { px[i][j] = ox + s * px[i][j]; py[i][j] = oy + s * py[i][j]; }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        boolean wire = mode != null && mode.startsWith("wireframe");
        canvas.drawColor(wire ? 0xFF020617 : 0xFFF1F5F9);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (wire) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.5f);
            for (int i = 0; i < rows; i++) for (int j = 0; j < cols; j++) {
                paint.setColor(colorFor((g[i][j] - r[0]) / (r[1] - r[0])));
                if (j + 1 < cols) canvas.drawLine((float) px[i][j], (float) py[i][j], (float) px[i][j + 1], (float) py[i][j + 1], paint);
                if (i + 1 < rows) canvas.drawLine((float) px[i][j], (float) py[i][j], (float) px[i + 1][j], (float) py[i + 1][j], paint);
            }
        } else {
            // Painter's order: the farthest quads (largest mean depth) first.
            float[] quadDepth = new float[(rows - 1) * (cols - 1)];
            Integer[] quads = new Integer[quadDepth.length];
            for (int k = 0; k < quads.length; k++) {
                int i = k / (cols - 1), j = k % (cols - 1);
                quadDepth[k] = (float) (depth[i][j] + depth[i + 1][j] + depth[i][j + 1] + depth[i + 1][j + 1]) / 4;
                quads[k] = k;
            }
            java.util.Arrays.sort(quads, new FloatIndexComparator(quadDepth));
            Path path = new Path();
            for (int k : quads) {
                int i = k / (cols - 1), j = k % (cols - 1);
                double mean = (g[i][j] + g[i + 1][j] + g[i][j + 1] + g[i + 1][j + 1]) / 4;
                double slope = (g[i + 1][j] - g[i][j]) + (g[i][j + 1] - g[i][j]);
                float shade = (float) Math.max(0.55, Math.min(1.0, 0.8 + slope / (r[1] - r[0]) * 2));
                int c = colorFor((mean - r[0]) / (r[1] - r[0]));
                paint.setColor(Color.rgb((int) (Color.red(c) * shade), (int) (Color.green(c) * shade), (int) (Color.blue(c) * shade)));
                path.reset();
                path.moveTo((float) px[i][j], (float) py[i][j]);
                path.lineTo((float) px[i][j + 1], (float) py[i][j + 1]);
                path.lineTo((float) px[i + 1][j + 1], (float) py[i + 1][j + 1]);
                path.lineTo((float) px[i + 1][j], (float) py[i + 1][j]);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
        if (out != null) {
            out.xGrid = px;
            out.yGrid = py;
            out.rows = rows;
            out.columns = cols;
            out.width = width;
            out.height = height;
        }
        return bmp;
    }
}
