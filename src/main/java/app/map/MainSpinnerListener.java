/*
 * Handles choices on the preset spinner. For a licensed user the chosen position is stored in
 * activity.presetIndex. Otherwise the spinner is snapped back to 0 and the license gate is shown.
 * presetAdapterReady is a one-shot flag so that the reset does not re-enter this path.
 */
package app.map;

public final class MainSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    public final com.ralvera.pro.MainActivity activity;

    public MainSpinnerListener(com.ralvera.pro.MainActivity activity) {
        this.activity = activity;
    }

    @Override public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        // Skip the selection event caused by resetting the spinner below
        if (activity.presetAdapterReady) {
            activity.presetAdapterReady = false;
            return;
        }
        if (!AppState.licensed) {
            // The flag is set before setSelection so that the event raised by the reset is
            // consumed by the check above.
            activity.presetAdapterReady = true;
            activity.presetSpinner.setSelection(0);
            activity.presetIndex = 0;
            activity.showLicenseGate();
            return;
        }
        activity.presetIndex = position;
    }

    @Override public void onNothingSelected(android.widget.AdapterView<?> parent) { }
}
