/*
 * Holds process-wide static state shared by activities and tasks: the license result and last
 * license error, the UI language (defaulting to "en"), the current survey project, and a flag set
 * just before the earth map is launched. These fields are volatile so that a write on one thread
 * is visible to reads on other threads. The class also carries fixed ownership constants, and it
 * is abstract with only static members, so it is never instantiated for state.
 */
package app.map;

public abstract class AppState {
    public static final String OWNERSHIP_BRAND = "examplebrand";
    public static final String OWNERSHIP_EMAIL = "examplebrand@mail.example";
    public static final String OWNERSHIP_WEB = "https://www.examplebrand.example";
    public static final String OWNERSHIP_ID = "owner.id";
    public static final String OWNERSHIP_SHA256 = "b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";
    public static final String OWNERSHIP_XOR = "150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873";
    public static final String OWNERSHIP_B64 = "T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=";

    public static volatile boolean licensed;
    public static volatile String language = "en";
    public static volatile Project survey;
    public static volatile String licenseError;
    public static volatile boolean launchingEarthMap;
    /* A "lat, lon" point the earth map hands back; MainActivity.onResume consumes it once. */
    public static volatile String licenseInfo;
    /* Set when the earth map returned a point to the main screen. */
    public static volatile boolean mapPicked;
}
