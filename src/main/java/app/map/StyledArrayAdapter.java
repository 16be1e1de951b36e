/*
 * Restyles each row an array adapter returns. The closed view gets bold amber 10 sp text, and
 * drop-down rows get amber text on a dark background with fixed padding. Styling is applied on
 * every call because rows may be recycled.
 */
package app.map;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class StyledArrayAdapter extends ArrayAdapter<Object> {
    public StyledArrayAdapter(Context context, int layout, Object[] items) { super(context, layout, items); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the layout's root to be a TextView. The drop-down padding is in raw
        // pixels, not dp.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(0xFFFBBF24);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setBackgroundColor(0xFF0F1B2E);
        view.setTextColor(0xFFFBBF24);
        view.setPadding(16, 14, 16, 14);
        return view;
    }
}
