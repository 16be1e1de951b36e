/*
 * The studio's long-press menu: at the pressed point of the panel under the finger it offers
 * pin here, ruler point here and copy coordinates (StudioActionTask 0, 1 and 2).
 */
package util;

import android.graphics.RectF;

import java.util.Locale;

import app.map.ChartItem;
import app.map.ChartView;
import app.map.StudioActionTask;
import app.map.Translations;
import app.map.UiUtils;

/**
 * When run, offers the choice dialog for the press stored at view.downX, view.downY on the chart
 * item under it.
 */
public final class LongPressRunnable implements Runnable {
    public final int mode;
    public final ChartView view;

    public LongPressRunnable(int mode, ChartView view) {
        this.mode = mode;
        this.view = view;
    }

    @Override public void run() {
        // A press that has already turned into a drag or a pinch gets no menu.
        if (view.dragging || view.scaling) return;
        // The scan runs from the last item back, so where panels overlap the one latest in the
        // list takes the press. The return below means at most one dialog opens.
        for (int i = view.activity.survey.items.size() - 1; i >= 0; i--) {
            ChartItem item = view.activity.survey.items.get(i);
            RectF rect = view.itemBounds(item, view.getWidth(), view.getHeight());
            if (!rect.contains(view.downX, view.downY)) continue;
            double[] point = view.screenToData(item, view.downX, view.downY, rect);
            // Setting dragging here makes any further run of this runnable return at once while
            // the flag stays set.
            view.dragging = true;
            String lang = app.map.AppState.language;
            // The title shows the data point to six decimals under Locale.US, so the separator is
            // always a dot. Each option runs a StudioActionTask on that same point, with codes 0,
            // 1 and 2 in the order of the labels.
            UiUtils.showChoiceDialog(view.activity, String.format(Locale.US, "%.6f, %.6f", point[0], point[1]),
                    new String[]{Translations.translate(lang, "ctx_pin_here"), Translations.translate(lang, "ctx_ruler_here"), Translations.translate(lang, "ctx_copy_coords")},
                    new Runnable[]{new StudioActionTask(view.activity, point, 0), new StudioActionTask(view.activity, point, 1), new StudioActionTask(view.activity, point, 2)});
            return;
        }
    }
}
