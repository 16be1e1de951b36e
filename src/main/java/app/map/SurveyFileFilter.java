/*
 * Matches file names case-insensitively against four extensions, using Locale.US so lowercasing
 * ignores the device locale. The directory argument is never used.
 */
package app.map;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/** Accepts survey and grid files by their extension. */
public final class SurveyFileFilter implements FilenameFilter {
    @Override public boolean accept(File d, String n) {
        String s=n.toLowerCase(Locale.US);
        return s.endsWith(".ralvera")||s.endsWith(".srf")||s.endsWith(".grd")||s.endsWith(".dat");
    }
}
