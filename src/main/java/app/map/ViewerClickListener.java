/*
 * Sends a click to one viewer action chosen by the fixed action code. Codes 0 to 5 cast the stored
 * target to the viewer activity, and every other code casts it to an EditText, so the target's
 * type must fit the code or the cast throws. The toggles update the activity's flags and button
 * colors, then trigger a redraw.
 */
package app.map;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ralvera.pro.Viewer3DActivity;

/**
 * Click listener for the 3D viewer buttons and the text-clear button, selected by the
 * {@code int} action code:
 * <ul>
 *   <li>0,1 = render-mode switch (calls {@link Viewer3DActivity#setRenderMode})</li>
 *   <li>2   = invert toggle</li>
 *   <li>3   = ruler mode toggle</li>
 *   <li>4   = reset camera (elevation/rotation/zoom defaults)</li>
 *   <li>5   = save the current 3D image</li>
 *   <li>any other = clears the EditText target</li>
 * </ul>
 * The {@link KeyEvent.Callback} target is the activity or the EditText being manipulated.
 */
public final class ViewerClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;

    public ViewerClickListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                ((Viewer3DActivity) target).setRenderMode("surface_clr");
                return;
            case 1:
                ((Viewer3DActivity) target).setRenderMode("wireframe_xray");
                return;
            case 2: {
                Viewer3DActivity act = (Viewer3DActivity) target;
                act.inverted = !act.inverted;
                // When inverted, the button gets an amber background with dark text; otherwise a
                // dark background with light-blue text. The pressed color and stroke stay the same
                // in both states, and afterwards a render is scheduled.
                int bg = act.inverted ? 0xFFF59E0B : 0xFF1E293B;
                int fg = act.inverted ? 0xFF080E1A : 0xFF38BDF8;
                act.invertButton.setBackground(UiUtils.createButtonBackground(act, bg, 0xFFD97706, 0xFF38BDF8, 6f, 1));
                act.invertButton.setTextColor(fg);
                act.scheduleRender(false);
                return;
            }
            case 3: {
                Viewer3DActivity act = (Viewer3DActivity) target;
                act.rulerMode = !act.rulerMode;
                // Ruler mode clears the stored measuredNodes and invalidates the surface view
                // directly, rather than scheduling a render as the invert toggle does.
                act.measuredNodes.clear();
                int bg = act.rulerMode ? 0xFF10B981 : 0xFF162238;
                int fg = act.rulerMode ? 0xFF080E1A : 0xFFFBBF24;
                act.rulerButton.setBackground(UiUtils.createButtonBackground(act, bg, 0xFF059669, 0xFF10B981, 6f, 1));
                act.rulerButton.setTextColor(fg);
                act.surfaceView.invalidate();
                return;
            }
            case 4: {
                Viewer3DActivity act = (Viewer3DActivity) target;
                // Resetting puts elevation at 35, rotation at 30 and aspect ratio at 1, then
                // schedules one render with those values.
                act.elevationAngle = 35.0;
                act.rotationAngle = 30.0;
                act.aspectRatio = 1.0f;
                act.scheduleRender(false);
                return;
            }
            case 5:
                ((Viewer3DActivity) target).save3dImage();
                return;
            // Code 6 and any unrecognized code both clear the EditText target.
            case 6:
            default:
                ((EditText) target).setText("");
        }
    }
}
