/*
 * Holds an HTTP status code, a body and a header map whose values are lists of strings. It finds a
 * header by a case-insensitive name match and returns the first value.
 */
package app.map;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HttpResponse {
    public final int code;
    public final Map headers;
    public final byte[] body;

    public HttpResponse(int code, byte[] body, Map headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    /**
     * Scans every entry because keys may differ in case. It returns null when the map is null, the
     * name is absent, or the value list is null or empty.
     */
    public final String getHeader(String name) {
        Map map = this.headers;
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (entry.getKey() != null && ((String) entry.getKey()).equalsIgnoreCase(name)) {
                    List list = (List) entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        return (String) list.get(0);
                    }
                }
            }
        }
        return null;
    }
}
