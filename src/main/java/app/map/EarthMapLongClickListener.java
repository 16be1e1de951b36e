/*
 * On a long press of the map, gives haptic feedback and opens a three-item choice dialog titled
 * with the current coordinates text. Each translated label pairs with the task at the same index:
 * GeocodeSearchTask mode 1, EarthMapTask mode 3, then GeocodeSearchTask mode 2. The
 * coordinates are captured once, when the dialog opens. Returning true consumes the press.
 */
package app.map;

public final class EarthMapLongClickListener implements android.view.View.OnLongClickListener {
    public final com.ralvera.pro.EarthMapActivity activity;

    public EarthMapLongClickListener(com.ralvera.pro.EarthMapActivity activity) {
        this.activity = activity;
    }

    @Override public boolean onLongClick(android.view.View v) { String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID;
        v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
        String coords = activity.coordsField.getText().toString();
        UiUtils.showChoiceDialog(activity, coords, new String[]{Translations.translate(activity.language, "ctx_copy_coords"), Translations.translate(activity.language, "ctx_paste_fly"), Translations.translate(activity.language, "ctx_use_coords")}, new Runnable[]{new GeocodeSearchTask(activity, coords, 1), new EarthMapTask(activity, 3), new GeocodeSearchTask(activity, coords, 2)});
        return true;
    }
}
