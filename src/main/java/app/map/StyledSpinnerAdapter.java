/*
 * Array adapter that restyles the stock spinner TextViews with a dark background and amber text.
 * Mode 0 is a compact variant. Other modes use larger padding and text, and turn the closed label
 * grey while unlicensed. Both methods cast the result of super to TextView, so they rely on the
 * simple_spinner_item layout.
 */
package app.map;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvera.pro.MainActivity;

public final class StyledSpinnerAdapter extends ArrayAdapter<String> {
    public final MainActivity activity;
    public final int mode;

    /**
     * The activity is passed twice: context is the adapter's context, and activity is used for dp
     * conversion.
     */
    public StyledSpinnerAdapter(MainActivity activity, MainActivity context, String[] items, int mode) {
        super(context, android.R.layout.simple_spinner_item, items);
        this.activity = activity;
        this.mode = mode;
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0: {
                // Styling is reapplied on every call because the row passed in may be a recycled
                // view.
                TextView tv=(TextView)super.getDropDownView(position,convertView,parent); tv.setBackgroundColor(0xFF0F1B2E); tv.setTextColor(0xFFFBBF24);
                tv.setPadding(UiUtils.dpToPx(activity,12),UiUtils.dpToPx(activity,10),UiUtils.dpToPx(activity,12),UiUtils.dpToPx(activity,10));
                return tv;
            }
            default: {
                // Same styling as mode 0, but with 14 by 12 dp padding.
                TextView tv=(TextView)super.getDropDownView(position,convertView,parent); tv.setBackgroundColor(0xFF0F1B2E); tv.setTextColor(0xFFFBBF24);
                tv.setPadding(UiUtils.dpToPx(activity,14),UiUtils.dpToPx(activity,12),UiUtils.dpToPx(activity,14),UiUtils.dpToPx(activity,12));
                return tv;
            }
        }
    }
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0: {
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the closed label is 11sp.
                TextView tv=(TextView)super.getView(position,convertView,parent); tv.setTextColor(0xFFFBBF24); tv.setTextSize(2,11);
                tv.setTypeface(Typeface.DEFAULT_BOLD); tv.setPadding(UiUtils.dpToPx(activity,8),0,UiUtils.dpToPx(activity,8),0); return tv;
            }
            default: {
                // The colour is read from AppState.licensed at bind time, so a license change only
                // shows when the view is next bound.
                TextView tv=(TextView)super.getView(position,convertView,parent); tv.setTextColor((AppState.licensed)?0xFFFBBF24:0xFF94A3B8); tv.setTextSize(2,12);
                tv.setTypeface(Typeface.DEFAULT_BOLD); tv.setPadding(UiUtils.dpToPx(activity,10),0,UiUtils.dpToPx(activity,10),0); return tv;
            }
        }
    }
}
