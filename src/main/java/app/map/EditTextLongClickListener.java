/*
 * Shows a cut, copy, paste, delete and select-all menu when an EditText is long-pressed. Menu
 * texts come from Translations keyed by the field's String tag, or by defaultTag when the tag is
 * not a String. Each entry runs a ClipboardAction or SelectionAction bound to the same field and
 * activity.
 */
package app.map;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

public final class EditTextLongClickListener implements View.OnLongClickListener
{
 public final EditText editText;
 public final String defaultTag;
 public final Activity activity;

 public EditTextLongClickListener(EditText editText, String defaultTag, Activity activity)
 {this.editText=editText;this.defaultTag=defaultTag;this.activity=activity;}

 @Override
 public final boolean onLongClick(View view)
 {
  view.performHapticFeedback(0);
  String tag = editText.getTag() instanceof String ? (String)editText.getTag() : this.defaultTag;
  // Titles and the Runnable array passed below are matched by index, so reordering one requires
  // reordering the other.
  String[] titles = new String[]{ Translations.translate(tag,"menu_cut"), Translations.translate(tag,"menu_copy"), Translations.translate(tag,"menu_paste"), Translations.translate(tag,"menu_delete"), Translations.translate(tag,"menu_select_all") };
  Runnable cut = new ClipboardAction(editText, this.activity, 0);
  Runnable copy = new ClipboardAction(editText, this.activity, 1);
  Runnable paste = new ClipboardAction(this.activity, editText);
  Runnable delete = new SelectionAction(editText, 0);
  Runnable selectAll = new SelectionAction(editText, 1);
     UiUtils.showChoiceDialog(this.activity, Translations.translate(tag,"ctx_menu"), titles, new Runnable[]{ cut, copy, paste, delete, selectAll });
        // Returning true consumes the long press, so no further long-click handling runs for this
        // view.
        return true;
    }
}
