/*
 * Orders files by last-modified time, oldest first. Comparing the times rather than subtracting
 * them avoids long overflow.
 */
package app.map;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator<File> {
    @Override
    public int compare(File left, File right) {
        long leftTime = left.lastModified();
        long rightTime = right.lastModified();
        return leftTime < rightTime ? -1 : (leftTime == rightTime ? 0 : 1);
    }
}
