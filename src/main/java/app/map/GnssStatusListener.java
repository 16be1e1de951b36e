package app.map;

import android.location.GnssStatus;

    /**
     * Counts the satellites used in the current fix and averages their carrier-to-noise density.
     * The average is zero when none are used, which avoids a division by zero. Then it notifies
     * the tracker's map activity, if one is set.
     */
    public final class GnssStatusListener extends GnssStatus.Callback {
        public final GpsHeadingTracker tracker;
        public GnssStatusListener(GpsHeadingTracker tracker){this.tracker=tracker;}
        @Override public final void onSatelliteStatusChanged(GnssStatus status){if(status==null)return;int total=status.getSatelliteCount(),used=0;float cn0=0f;for(int i=0;i<total;i++)if(status.usedInFix(i)){used++;cn0+=status.getCn0DbHz(i);}tracker.lastFixQuality=used;tracker.lastSpeedSample=used>0?cn0/used:0f;TelemetryListener listener=tracker.mapActivity;if(listener!=null)listener.onTelemetryUpdated();}
    }
