/*
 * Supplies elevations for a list of LocationFix points and derives survey metrics from them.
 * loadElevations drives the flow: it first samples downloaded SRTM height tiles, then falls back
 * to a 9x9 Open-Meteo lattice smoothed by a quintic B-spline, and finally queries Open-Meteo and
 * OpenTopoData in chunks of 80 points. Once elevations are stored on the points,
 * computeSegmentMetrics fills spacing, chainage, slope and azimuth from the planar x and y that
 * buildSampleGrid assigns. The static cacheDir is shared state that names where downloaded tiles
 * are kept between calls. The remaining methods parse and format coordinates and measure distance
 * and bearing.
 */
package app.map;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; callers use the methods directly without an instance.
 */
public abstract class ElevationUtils {
    public static final String OWNERSHIP_SHA256 = "b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";
    public static final String OWNERSHIP_ID = "vendor.id";
    public static final String OWNERSHIP_BRAND = "vendor";
    public static final String OWNERSHIP_EMAIL = "contact@vendor.example";
    public static final String OWNERSHIP_WEB = "https://www.vendor.example";
    public static final String OWNERSHIP_B64 = "T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=";
    public static final String OWNERSHIP_XOR = "150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873";

    // Quintic B-spline basis weights for the six taps around t
    public static double[] bsplineWeights(double t) {
        // Entry i weights the tap at offset i-2 from the floor index, so d[i] is the distance from
        // t to that tap; for t = 0 the weights are 1, 26, 66, 26, 1, 0 over 120, which sum to 1.
        double[] v = new double[6];
        double[] d = new double[]{t + 2.0, t + 1.0, t, t - 1.0, t - 2.0, t - 3.0};
        for (int i = 0; i < 6; i++) {
            double a = Math.abs(d[i]);
            // The branches are the quintic pieces for distances in [0,1), [1,2) and [2,3); taps
            // three or more away keep the default 0, which is why the last weight is 0 when t is
            // 0.
            if (a < 1.0) { double a2 = a * a; v[i] = 0.55 - (0.5 - (0.25 - a / 12.0) * a2) * a2; }
            else if (a < 2.0) v[i] = (a * (a * (a * (a / 24.0 - 0.375) + 1.25) - 1.75) + 0.625) * a + 0.425;
            else if (a < 3.0) { double k = 3.0 - a; v[i] = (k * k * k * k * k) / 120.0; }
        }
        return v;
    }

    // Quintic B-spline prefilter (recursive, mirrored boundaries)
    public static double[] splinePrefilter(double[] y) {
        int n = y.length;
        // Arrays of length 0 or 1 are returned as a copy, so the caller may change the result
        // without touching the input.
        if (n <= 1) return y.clone();
        double[] z = new double[]{-0.4305753470999738, -0.04309628820326465};
        double lambda = 1.0;
        // lambda is the overall gain of the two poles; it scales the input once before both the
        // causal and the anticausal passes.
        for (double zi : z) lambda *= (1.0 - zi) * (1.0 - 1.0 / zi);
        double[] c = new double[n];
        for (int i = 0; i < n; i++) c[i] = y[i] * lambda;
        for (double zi : z) {
            // The causal start value is a mirrored-boundary sum: each interior sample contributes
            // at both its direct and its reflected power of zi, and the total is normalised by 1 -
            // zi^(2n-2).
            double sum = c[0];
            for (int i = 1; i < n - 1; i++) sum += c[i] * (Math.pow(zi, i) + Math.pow(zi, 2 * n - 2 - i));
            sum += c[n - 1] * Math.pow(zi, n - 1);
            sum /= 1.0 - Math.pow(zi, 2 * n - 2);
            double[] cSum = new double[n];
            // If that normaliser is near zero, the raw first coefficient is used instead of the
            // boundary sum.
            cSum[0] = Math.abs(1.0 - Math.pow(zi, 2 * n - 2)) > 1e-12 ? sum : c[0];
            for (int i = 1; i < n; i++) cSum[i] = c[i] + zi * cSum[i - 1];
            // The anticausal start value comes from the last two causal outputs; it needs n >= 2,
            // which the early return guarantees.
            c[n - 1] = (cSum[n - 1] + zi * cSum[n - 2]) * (zi / (zi * zi - 1.0));
            // This right-to-left pass overwrites c, so the second pole filters the output of the
            // first.
            for (int i = n - 2; i >= 0; i--) c[i] = zi * (c[i + 1] - cSum[i]);
        }
        return c;
    }

    /**
     * Sends every point of chunk in one GET as two parallel comma lists with six decimals;
     * Locale.US keeps the decimal separator a dot. Returns null for a non-200 status, or when the
     * elevation array is missing or its length differs from the chunk, so callers can tell failure
     * from data. Malformed JSON raises JSONException, and a non-numeric entry becomes 0.0.
     */
    public static double[] fetchOpenMeteoElevations(List<LocationFix> chunk) throws JSONException {
        StringBuilder lat = new StringBuilder(); StringBuilder lon = new StringBuilder();
        for (int i = 0; i < chunk.size(); i++) { if (i > 0) { lat.append(","); lon.append(","); } lat.append(String.format(Locale.US, "%.6f", chunk.get(i).latitude)); lon.append(String.format(Locale.US, "%.6f", chunk.get(i).longitude)); }
        String u = "https://api.open-meteo.com/v1/elevation?latitude=" + lat + "&longitude=" + lon;
        HashMap<String, String> h = new HashMap<>(); h.put("User-Agent", "VendorApp/1.0 (Android)");
        HttpResponse r = HttpUtils.request("GET", u, null, h, 12000);
        if (r.code == 200 ){
            String body = new String(r.body, Charset.forName("UTF-8"));
            JSONObject root = new JSONObject(body);
            JSONArray eArr = root.optJSONArray("elevation");
            if (eArr != null && eArr.length() == chunk.size()) {
                double[] out = new double[chunk.size()];
                for (int i = 0; i < eArr.length(); i++) out[i] = eArr.optDouble(i, 0.0);
                return out;
            }
        }
        return null;
    }

    /**
     * Lays out a serpentine grid centred on cLat, cLon with rc points per row and cc rows, each at
     * least 2 and spaced no wider than maxSpacing. Both extents equal the square root of sideM.
     * For example, sideM 100 and maxSpacing 2 give side 10, rc = cc = 6 and steps of 2. The metre
     * offsets x and y are kept on each point for computeSegmentMetrics.
     */
    public static ArrayList<LocationFix> buildSampleGrid(double cLat, double cLon, double sideM, double maxSpacing) {
        // Compute target count then rect dims
        double side = Math.sqrt(sideM);
        // The 1e-9 nudge stops a quotient that should be a whole number but comes out as 4.9999999
        // from flooring to 4.
        int rc = (int)Math.floor(side / maxSpacing + 1e-9) + 1; if (rc < 2) rc = 2;
        int cc = (int)Math.floor((sideM / side) / maxSpacing + 1e-9) + 1; if (cc < 2) cc = 2;
        int totalTarget = rc * cc;
        // Step sizes
        double stepX = side / Math.max(1, rc - 1);
        double stepY = (sideM / side) / Math.max(1, cc - 1);
        // Distances per degree at center
        double mPerDegLat = 110974.242878;
        // The cosine is clamped away from zero so that converting x to longitude never divides by
        // zero at the poles.
        double mPerDegLon = 110974.242878 * Math.max(1e-6, Math.abs(Math.cos(Math.toRadians(cLat))));
        // Grid bounds in meters (centered)
        double startX = -side / 2.0;
        double startY = sideM / side / 2.0; // top
        ArrayList<LocationFix> list = new ArrayList<>(totalTarget);
        for (int r = 0; r < cc; r++) {
            // y starts at the top edge and decreases, so row 0 is the northernmost.
            double y = startY - r * stepY;
            double lat = cLat + (y / mPerDegLat);
            // Serpentine order: even rows run right to left
            boolean leftToRight = (r % 2 != 0);
            // The bearing records the walking direction as the point azimuth; reversing every
            // other row keeps the last point of a row next to the first point of the next row.
            double bearing = leftToRight ? 90.0 : 270.0;
            for (int k = 0; k < rc; k++) {
                int c = leftToRight ? k : (rc - 1 - k);
                double x = startX + c * stepX;
                double lon = cLon + (x / mPerDegLon);
                LocationFix lf = new LocationFix();
                lf.x = x; lf.y = y; lf.latitude = lat; lf.longitude = lon; lf.azimuth = bearing;
                list.add(lf);
            }
        }
        return list;
    }

    /**
     * Estimates elevations for arbitrary points from a single request for 81 lattice elevations
     * around their bounding box, then evaluates a tensor-product quintic B-spline at each point.
     * Returns null when the lattice fetch fails; JSON errors propagate to the caller.
     */
    public static double[] interpolateElevationGrid(ArrayList<LocationFix> points) throws JSONException {
        // Bounds
        double minLat = 90.0, maxLat = -90.0, minLon = 180.0, maxLon = -180.0;
        for (LocationFix lf : points) { if (lf.latitude < minLat) minLat = lf.latitude; if (lf.latitude > maxLat) maxLat = lf.latitude; if (lf.longitude < minLon) minLon = lf.longitude; if (lf.longitude > maxLon) maxLon = lf.longitude; }
        double cLat = (minLat + maxLat) * 0.5;
        double cLon = (minLon + maxLon) * 0.5;
        // Meters per degree at center
        double mPerDegLat = 110974.242878;
        double mPerDegLon = 110974.242878 * Math.max(1e-6, Math.abs(Math.cos(Math.toRadians(cLat))));
        int n = 9; int half = (n - 1) / 2; // 9x9 lattice
        // Estimate domain size (meters)
        double spanLat = (maxLat - minLat) * mPerDegLat;
        double spanLon = (maxLon - minLon) * mPerDegLon;
        // Spans are floored at 10 m so a single point, or a line running due north or due east,
        // still gets a lattice of positive size.
        double width = Math.max(10.0, spanLon);
        double height = Math.max(10.0, spanLat);
        double side = Math.max(width, height);
        // grid step of at least 90 m covering the region
        double desiredStep = Math.max(90.0, side / (n - 3));
        // Build lattice
        double stepLat = desiredStep / mPerDegLat;
        double stepLon = desiredStep / mPerDegLon;
        ArrayList<LocationFix> grid = new ArrayList<>(n * n);
        for (int i = 0; i < n; i++) {
            // Row index i grows northward and column j eastward, with the centre at i = j = 4; the
            // fetched array comes back in this row-major order, which the matrix fill below relies
            // on.
            double lat = cLat + (i - half) * stepLat;
            for (int j = 0; j < n; j++) {
                double lon = cLon + (j - half) * stepLon;
                LocationFix lf = new LocationFix(); lf.latitude = lat; lf.longitude = lon; grid.add(lf);
            }
        }
        // Fetch elevations for grid
        double[] ge = fetchOpenMeteoElevations(grid);
        if (ge == null || ge.length != n * n) return null;
        // Convert to matrix
        double[][] m = new double[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) m[i][j] = ge[i * n + j];
        }
        // Stage 1: row-wise prefilter
        double[][] cjRow = new double[n][n];
        // Filtering the rows and then the columns of the row-filtered result gives the separable
        // 2-D spline coefficients for the lattice.
        for (int i = 0; i < n; i++) {
            cjRow[i] = splinePrefilter(m[i]);
        }
        // Stage 2: column-wise prefilter reusing cjRow
        double[][] cj = new double[n][n];
        double[] tmpCol = new double[n];
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) tmpCol[i] = cjRow[i][j];
            double[] cc = splinePrefilter(tmpCol);
            for (int i = 0; i < n; i++) cj[i][j] = cc[i];
        }
        // For each sample, tensor-product B-spline evaluation with mirrored boundary indices
        double[] out = new double[points.size()];
        for (int s = 0; s < points.size(); s++) {
            // fx and fy are fractional lattice indices. A point at the bounding-box centre maps to
            // 4.0, so ix = 4 and tx = 0, and the weights 1, 26, 66, 26, 1, 0 over 120 blend rows 2
            // through 7.
            double fx = (points.get(s).latitude - (cLat - half * stepLat)) / stepLat; // map lat rows
            double fy = (points.get(s).longitude - (cLon - half * stepLon)) / stepLon; // map lon cols
            int ix = (int)Math.floor(fx);
            int iy = (int)Math.floor(fy);
            double tx = fx - ix;
            double ty = fy - iy;
            double[] wx = bsplineWeights(tx);
            double[] wy = bsplineWeights(ty);
            double v = 0.0;
            for (int dx = -2; dx <= 3; dx++) {
                // Indices reflect with period 2n-2 = 16 so that taps past either edge reuse
                // interior coefficients, matching the prefilter's mirrored boundary: -1 becomes 15
                // and then 16-15 = 1, and 9 becomes 7.
                int xi = ((ix + dx) % (n * 2 - 2) + (n * 2 - 2)) % (n * 2 - 2);
                xi = xi < n ? xi : (n * 2 - 2 - xi);
                double wxi = wx[dx + 2];
                double vy = 0.0;
                for (int dy = -2; dy <= 3; dy++) {
                    int yi = ((iy + dy) % (n * 2 - 2) + (n * 2 - 2)) % (n * 2 - 2);
                    yi = yi < n ? yi : (n * 2 - 2 - yi);
                    vy += cj[xi][yi] * wy[dy + 2];
                }
                vy *= wxi;
                v += vy;
            }
            out[s] = v;
        }
        return out;
    }

    /**
     * Follows the same contract as fetchOpenMeteoElevations against OpenTopoData's srtm30m
     * dataset. Points go as pipe-separated lat,lon pairs, and data is returned only for HTTP 200,
     * a body status of OK and one result per point. An entry without an elevation becomes 0.0,
     * while a non-object entry throws JSONException.
     */
    public static double[] fetchOpenTopoElevations(List<LocationFix> chunk) throws JSONException {
        StringBuilder locs = new StringBuilder();
        for (int i = 0; i < chunk.size(); i++) { if (i > 0) locs.append("|"); locs.append(String.format(Locale.US, "%.6f,%.6f", chunk.get(i).latitude, chunk.get(i).longitude)); }
        String u = "https://api.opentopodata.org/v1/srtm30m?locations=" + locs;
        HashMap<String, String> h = new HashMap<>(); h.put("User-Agent", "VendorApp/1.0 (Android)");
        HttpResponse r = HttpUtils.request("GET", u, null, h, 14000);
        if (r.code == 200) {
            String body = new String(r.body, Charset.forName("UTF-8"));
            JSONObject root = new JSONObject(body);
            if ("OK".equals(root.optString("status"))) {
                JSONArray results = root.optJSONArray("results");
                if (results != null && results.length() == chunk.size()) {
                    double[] out = new double[chunk.size()];
                    for (int i = 0; i < results.length(); i++) out[i] = results.getJSONObject(i).optDouble("elevation", 0.0);
                    return out;
                }
            }
        }
        return null;
    }

    // ===================== Survey Algorithms =====================
    public static double[] distanceAndBearing(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1), phi2 = Math.toRadians(lat2);
        double dPhi = Math.toRadians(lat2 - lat1);
        double dLam = Math.toRadians(lon2 - lon1);
        // Geocentric radius of the WGS84 ellipsoid at the mean latitude
        double phiMean = 0.5 * (phi1 + phi2);
        double a = 6378137.0; double b = 6356752.314245;
        double num = Math.pow(4.0680631590769E13 * Math.cos(phiMean), 2) + Math.pow(4.040829998465916E13 * Math.sin(phiMean), 2);
        double den = Math.pow(a * Math.cos(phiMean), 2) + Math.pow(b * Math.sin(phiMean), 2);
        double R = Math.sqrt(num / Math.max(1e-12, den));
        double sinDphi = Math.pow(Math.sin(dPhi / 2.0), 2);
        double sinDlam = Math.pow(Math.sin(dLam / 2.0), 2);
        double cosLats = Math.cos(phi1) * Math.cos(phi2);
        double h = sinDphi + cosLats * sinDlam;
        // h is clamped to [0, 1] because rounding can push it just outside that range, which would
        // make sqrt or asin return NaN.
        double d = 2 * R * Math.asin(Math.sqrt(Math.min(1.0, Math.max(0.0, h))));
        // initial bearing
        double y = Math.sin(dLam) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLam);
        // atan2 yields -180 to 180; adding 360 and taking the remainder maps it to [0, 360). From
        // (0, 0) to (0, 1), y is positive and x is 0, which gives 90.
        double brg = (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
        return new double[]{d, brg};
    }

    // ===================== Coordinates parsing =====================
    public static double[] parseCoordinates(String input) {
        if (input == null || input.trim().isEmpty()) throw new IllegalArgumentException("Empty coordinates");
        input = input.trim();
        // Google Maps common patterns
        Pattern at = Pattern.compile("@([-+]?\\d+\\.\\d+),([-+]?\\d+\\.\\d+)");
        Matcher m = at.matcher(input);
        if (m.find()) return new double[]{ Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)) };
        Pattern q = Pattern.compile("[?&]q=([-+]?\\d+\\.\\d+),([-+]?\\d+\\.\\d+)");
        m = q.matcher(input);
        if (m.find()) return new double[]{ Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)) };
        // DMS support
        Pattern dms = Pattern.compile("(\\d+)[°\\s]+(\\d+)['\\s]+([\\d\\.]+)[\"\\s]*([NSEWnsew])?");
        Matcher d = dms.matcher(input);
        ArrayList<Double> vals = new ArrayList<>();
        while (d.find() && vals.size() < 2) {
            double deg = Double.parseDouble(d.group(1));
            double min = Double.parseDouble(d.group(2));
            double sec = Double.parseDouble(d.group(3));
            // For 30°15'10"N the value is 30 + 15/60 + 10/3600 = 30.252778; S or W negates it, and
            // a missing letter leaves it positive.
            double dec = deg + (min / 60.0) + (sec / 3600.0);
            String hemi = d.group(4);
            if (hemi != null) {
                if (hemi.equalsIgnoreCase("S") || hemi.equalsIgnoreCase("W")) dec = -dec;
            }
            vals.add(dec);
        }
        // A single DMS match is discarded, and the fallback then reads plain numbers from the same
        // text.
        if (vals.size() == 2) return new double[]{vals.get(0), vals.get(1)};
        // Fallback: first two numbers
        Pattern any = Pattern.compile("[-+]?\\d+\\.\\d+|[-+]?\\d+");
        Matcher n = any.matcher(input);
        ArrayList<Double> nums = new ArrayList<>();
        while (n.find() && nums.size() < 2) nums.add(Double.parseDouble(n.group()));
        if (nums.size() < 2) throw new IllegalArgumentException("Invalid coordinates");
        double lat = nums.get(0), lon = nums.get(1);
        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) throw new IllegalArgumentException("Coordinates out of range");
        return new double[]{lat, lon};
    }


    /**
     * Joins two bytes high byte first and casts to short, so the result is signed: bytes FF FE
     * give 0xFFFE, which reads as -2.
     */
    public static double readShortBigEndian(byte[] buf, int off) {
        int v = ((buf[off] & 0xFF) << 8) | (buf[off + 1] & 0xFF);
        return (short) v;
    }

    /**
     * Splits the magnitude into whole degrees, whole minutes and seconds, using latPos for zero or
     * positive input and latNeg otherwise. For example, 30.252778 with N and S formats as
     * 30°15'10.00"N, with minutes padded to two digits and seconds to five characters.
     */
    public static String formatDms(double dec, char latPos, char latNeg) {
        char hemi = dec >= 0 ? latPos : latNeg;
        double v = Math.abs(dec);
        int d = (int) v;
        double mm = (v - d) * 60.0;
        int m = (int) mm;
        double s = (mm - m) * 60.0;
        return String.format(Locale.US, "%d°%02d'%05.2f\"%c", d, m, s, hemi);
    }

    /**
     * Stores elevations rounded to 0.1 on every point, then calls computeSegmentMetrics while
     * reporting progress from 0.25 to 0.9. The sources are tried in order: SRTM tiles for all
     * points, then the interpolated lattice, then per-chunk web lookups. Failures of the first two
     * are swallowed, and only a result whose length matches counts as success. An empty list
     * returns before any progress call.
     */
    public static void loadElevations(final ArrayList<LocationFix> points, final ProgressPoster onProgress) {
        int chunkSize = 80;
        if (points.isEmpty()) return;
        onProgress.onProgress(0.25);
        double[] elev = null;
        try { elev = readSrtmElevations(points); } catch (Throwable ignore) { }
        if (elev == null || elev.length != points.size()) {
            elev = null;
            try { elev = interpolateElevationGrid(points); } catch (Throwable ignore) { }
        }
        if (elev != null && elev.length == points.size()) {
            for (int i = 0; i < points.size(); i++) {
                points.get(i).elevation = Math.round(elev[i] * 10.0) / 10.0;
            }
            computeSegmentMetrics(points);
            onProgress.onProgress(0.9);
            return;
        }
        int total = points.size();
        // Ceiling division: 200 points make 3 chunks of 80, 80 and 40, and the progress reported
        // before chunk 1 is 0.25 + 1/3 * 0.65 ≈ 0.467.
        int totalChunks = (total + chunkSize - 1) / chunkSize;
        for (int ci = 0; ci < totalChunks; ci++) {
            int s = ci * chunkSize;
            int e = Math.min(s + chunkSize, total);
            // The sublist holds the same LocationFix objects as points, so the elevations assigned
            // below reach the caller's list.
            List<LocationFix> chunk = points.subList(s, e);
            onProgress.onProgress(0.25 + (ci / (double) totalChunks) * 0.65);
            double[] chunkElev = null;
            int retry = 0;
            // Each of up to three rounds tries Open-Meteo and then OpenTopoData and stops at the
            // first full-length answer; the 350 ms pause follows only a round in which both
            // failed.
            while (retry < 3) {
                try { chunkElev = fetchOpenMeteoElevations(chunk); if (chunkElev != null && chunkElev.length == chunk.size()) break; } catch (Throwable ignore) { }
                try { chunkElev = fetchOpenTopoElevations(chunk); if (chunkElev != null && chunkElev.length == chunk.size()) break; } catch (Throwable ignore) { }
                try { Thread.sleep(350); } catch (InterruptedException ignore) { }
                retry++;
            }
            // After three failed rounds this throws; chunks processed earlier keep their new
            // elevations, and segment metrics are not computed.
            if (chunkElev == null || chunkElev.length != chunk.size()) {
                throw new RuntimeException("تعذر جلب بيانات الارتفاع عبر الإنترنت. تحقق من اتصال الإنترنت.");
            }
            for (int i = 0; i < chunk.size(); i++) chunk.get(i).elevation = Math.round(chunkElev[i] * 10.0) / 10.0;
        }
        computeSegmentMetrics(points);
        onProgress.onProgress(0.9);
    }

    /**
     * Walks the points in order using their planar x, y and elevation, giving each point the
     * values for the segment from its predecessor; the first point gets zeros and an empty azimuth
     * text. The nominal spacing is the distance between the first two points, rounded to
     * hundredths, when it lies in [0.05, 10], and 0.2 otherwise.
     */
    public static void computeSegmentMetrics(ArrayList<LocationFix> list) {
        if (list.isEmpty()) return;
        double spacing = 0.2;
        if (list.size() >= 2) {
            double d01 = Math.hypot(list.get(1).x - list.get(0).x, list.get(1).y - list.get(0).y);
            if (d01 >= 0.05 && d01 <= 10) spacing = Math.round(d01 * 100.0) / 100.0;
        }
        double cum = 0.0;
        LocationFix prev = null;
        for (int i = 0; i < list.size(); i++) {
            LocationFix lf = list.get(i);
            if (i == 0 || prev == null) {
                lf.azimuthText = "";
                lf.chainage = 0.0;
                lf.spacing = 0.0;
                lf.slope = 0.0;
            } else {
                double dx = lf.x - prev.x;
                double dy = lf.y - prev.y;
                double dist = Math.hypot(dx, dy);
                // A step within 0.4 to 1.8 times the nominal spacing is recorded as exactly that
                // spacing, which absorbs jitter; other steps use the larger of the spacing and the
                // distance. With spacing 2, a 2.3 step counts as 2 and a 5 step as 5.
                double sp = (dist >= spacing * 0.4 && dist <= spacing * 1.8) ? spacing : Math.round(Math.max(spacing, dist) * 100.0) / 100.0;
                if (sp <= 0) sp = spacing;
                int azDeg;
                if (dist > 1e-5) {
                    // atan2(dx, dy) measures clockwise from the +y axis, so +y is 0 and +x is 90.
                    double raw = (Math.toDegrees(Math.atan2(dx, dy)) + 360.0) % 360.0;
                    int nearest90 = ((int) Math.round(raw / 90.0) * 90) % 360;
                    double thr = 15.0;
                    // Angles within 15 degrees of a multiple of 90 snap to it, and the second test
                    // handles wrap-around: raw 350 snaps to 0 and raw 84.3 to 90, while raw 45
                    // stays 45.
                    azDeg = (Math.abs(raw - nearest90) < thr || Math.abs(raw - nearest90 - 360) < thr) ? nearest90 : (int) Math.round(raw);
                    azDeg = azDeg % 360;
                } else {
                    // Coincident points have no direction, so the existing azimuth, such as the 90
                    // or 270 set by buildSampleGrid, is kept.
                    azDeg = (int) Math.round(lf.azimuth);
                    azDeg = azDeg % 360;
                }
                lf.azimuth = azDeg;
                lf.azimuthText = String.valueOf(azDeg);
                // Chainage adds up the recorded spacing rather than the raw distance, divided by
                // 1000 and rounded to three decimals.
                cum += sp / 1000.0;
                // Slope is the elevation change per spacing as a percentage with one decimal: a
                // rise of 0.5 over 10 gives 0.05, stored as 5.0. The 0.01 floor keeps the divisor
                // positive.
                lf.slope = Math.round(((lf.elevation - prev.elevation) / Math.max(0.01, sp)) * 1000.0) / 10.0;
                lf.chainage = Math.round(cum * 1000.0) / 1000.0;
                lf.spacing = Math.round(sp * 100.0) / 100.0;
            }
            prev = lf;
        }
    }

    /**
     * Read once per readSrtmElevations call. When it is unset or not a directory, the
     * java.io.tmpdir property is used; with neither, each tile is downloaded to a default temp
     * file and deleted after reading.
     */
    public static volatile File cacheDir;
    // Skadi .hgt tiles from AWS: square grids of big-endian int16 samples, one tile per 1-degree cell
    public static double[] readSrtmElevations(ArrayList<LocationFix> pts) throws IOException {
        HashMap<String, List<Integer>> buckets = new HashMap<>();
        int[] tlat = new int[pts.size()];
        int[] tlon = new int[pts.size()];
        double[] nlon = new double[pts.size()];
        for (int i = 0; i < pts.size(); i++) {
            double lat = pts.get(i).latitude;
            double lon = pts.get(i).longitude;
            if (lat < -56 || lat >= 60) return null;
            // Longitude is normalised to [-180, 180), so 190 becomes -170.
            double nl = ((lon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
            // floor puts -0.5 in cell -1, which names the tile S01 or W001 below; lat 30.25, lon
            // 31.33 gives N30E031.
            int latI = (int) Math.floor(lat);
            int lonI = (int) Math.floor(nl);
            tlat[i] = latI; tlon[i] = lonI; nlon[i] = nl;
            String k = latI + "," + lonI;
            List<Integer> arr = buckets.get(k); if (arr == null) { arr = new ArrayList<>(); buckets.put(k, arr); }
            arr.add(i);
        }
        double[] out = new double[pts.size()];
        File cache = cacheDir;
        if (cache == null || !cache.isDirectory()) {
            String tmp = System.getProperty("java.io.tmpdir");
            cache = (tmp != null && !tmp.isEmpty()) ? new File(tmp) : null;
        }
        for (Map.Entry<String, List<Integer>> e : buckets.entrySet()) {
            List<Integer> idxs = e.getValue();
            int lat0 = tlat[idxs.get(0)];
            int lon0 = tlon[idxs.get(0)];
            String ns = (lat0 >= 0) ? "N" : "S";
            String ew = (lon0 >= 0) ? "E" : "W";
            String latDir = String.format(Locale.US, "%s%02d", ns, Math.abs(lat0));
            String tile = String.format(Locale.US, "%s%s%03d", latDir, ew, Math.abs(lon0));
            String url = "https://s3.amazonaws.com/elevation-tiles-prod/skadi/" + latDir + "/" + tile + ".hgt.gz";
            File cacheFile = null;
            if (cache != null) cacheFile = new File(cache, "skadi_" + tile + ".hgt");
            HttpURLConnection conn = null;
            InputStream gin = null;
            File local = cacheFile;
            File temp = null;
            try {
                boolean needDownload = false;
                // A cached file shorter than 1201 x 1201 two-byte samples (2884802 bytes) is
                // treated as missing or partial and is downloaded again.
                if (cacheFile == null || !cacheFile.isFile() || cacheFile.length() < 2884802L) {
                    needDownload = true;
                }
                if (needDownload) {
                    conn = HttpUtils.openConnection(url, 20000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("User-Agent", "VendorApp/1.0 (Android)");
                    int code = conn.getResponseCode();
                    if (code != 200) {
                        try { conn.disconnect(); } catch (Throwable ignore) { }
                        return null;
                    }
                    // The tile is decompressed into a temp file and then renamed to the cache
                    // name, so an interrupted download never leaves a partial file under that
                    // name; if the rename fails, the temp copy is read and then deleted.
                    temp = File.createTempFile("skadi_", ".hgt", cache);
                    gin = new GZIPInputStream(conn.getInputStream());
                    FileOutputStream fos = new FileOutputStream(temp);
                    try {
                        byte[] buf = new byte[16384]; int n;
                        while ((n = gin.read(buf)) != -1) fos.write(buf, 0, n);
                    } finally {
                        try { fos.close(); } catch (Throwable ignore) { }
                        try { gin.close(); } catch (Throwable ignore) { }
                    }
                    conn.disconnect();
                    conn = null;
                    local = temp;
                    if (cacheFile != null && temp.renameTo(cacheFile)) { temp = null; local = cacheFile; }
                }
                long len = local.length();
                // A tile must be a square with at least 1201 samples per side at 2 bytes each; any
                // other length deletes the files and makes the whole call return null.
                int side = (int) Math.round(Math.sqrt(len / 2.0));
                if (side < 1201 || ((long) side * (long) side * 2L) != len) {
                    if (cacheFile != null && cacheFile.exists()) { try { cacheFile.delete(); } catch (Throwable ignore) { } }
                    if (temp != null && temp.exists()) { try { temp.delete(); } catch (Throwable ignore) { } }
                    return null;
                }
                boolean hasVoid = false;
                RandomAccessFile raf = new RandomAccessFile(local, "r");
                try {
                    byte[] two = new byte[4];
                    for (int idx : idxs) {
                        LocationFix lf = pts.get(idx);
                        double lat = lf.latitude;
                        double lon = nlon[idx];
                        // Row 0 is the tile's north edge at lat0 + 1 and column 0 its west edge at
                        // lon0, with side - 1 intervals per degree; in a 1201 tile, lat 30.25 in
                        // tile 30 gives row 900.
                        double ry = (lat0 + 1.0 - lat) * (side - 1);
                        double cx = (lon - lon0) * (side - 1);
                        ry = Math.max(0.0, Math.min(side - 1.0, ry));
                        cx = Math.max(0.0, Math.min(side - 1.0, cx));
                        // Capping at side - 2 keeps the lower-right neighbour inside the tile; a
                        // point on the south or east edge then gets fy or fx of 1.
                        int y0 = Math.min(side - 2, Math.max(0, (int) Math.floor(ry)));
                        int x0 = Math.min(side - 2, Math.max(0, (int) Math.floor(cx)));
                        double fx = cx - x0;
                        double fy = ry - y0;
                        long off00 = ((long) y0 * side + x0) * 2L;
                        // Each read takes two adjacent samples on one row, then the same pair one
                        // row further south, giving the four corners of the cell.
                        raf.seek(off00); raf.readFully(two); double v00 = readShortBigEndian(two, 0); double v01 = readShortBigEndian(two, 2);
                        raf.seek(off00 + side * 2L); raf.readFully(two); double v10 = readShortBigEndian(two, 0); double v11 = readShortBigEndian(two, 2);
                        // The null result then makes loadElevations fall back to the interpolated
                        // lattice.
                        if (v00 <= -32768 || v01 <= -32768 || v10 <= -32768 || v11 <= -32768) {
                            // void sample: the whole lookup fails
                            hasVoid = true;
                            break;
                        }
                        // Interpolates along each row first, then between the two rows.
                        double ex0 = v00 * (1.0 - fx) + v01 * fx;
                        double ex1 = v10 * (1.0 - fx) + v11 * fx;
                        out[idx] = ex0 * (1.0 - fy) + ex1 * fy;
                    }
                } finally { try { raf.close(); } catch (Throwable ignore) { } }
                if (temp != null && temp.exists()) {
                    try { temp.delete(); } catch (Throwable ignore) { }
                }
                if (hasVoid) return null;
            } catch (Throwable t) {
                if (conn != null) { try { conn.disconnect(); } catch (Throwable ignore) { } }
                if (temp != null && temp.exists()) { try { temp.delete(); } catch (Throwable ignore) { } }
                throw t;
            }
        }
        return out;
    }
}
