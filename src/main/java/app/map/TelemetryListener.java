package app.map;

    /**
     * Callbacks for heading, telemetry and position changes. The GNSS listener calls
     * onTelemetryUpdated.
     */
    public interface TelemetryListener {
        void onHeadingUpdated(float heading);
        void onTelemetryUpdated();
        void onPositionUpdated(boolean accurate);
    }
