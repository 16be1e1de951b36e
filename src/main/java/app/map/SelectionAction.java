/*
 * Runnable that either deletes an EditText's selected text or selects all of its text.
 */
package app.map;

import android.widget.EditText;

public final class SelectionAction implements Runnable
{
 public final int action;
 public final EditText editText;

 /* Action 0 deletes the selection (or all text without one); any other action selects all. */
 public SelectionAction(EditText editText, int action) {
  this.action = action;
  this.editText = editText;
 }

 @Override
 public final void run()
 {
  switch(action){
   case 0: {
    int start=Math.max(0, editText.getSelectionStart());
    int end=Math.max(0, editText.getSelectionEnd());
    // Equal offsets mean no selection, so the whole field is cleared. Offsets are clamped up from
    // -1 and ordered because a selection can run backwards.
    if(start==end) {
     editText.setText("");
    } else {
     editText.getText().delete(Math.min(start,end),Math.max(start,end));
    }
    break;
   }
   default: {
    this.editText.selectAll();
   }
  }
 }
}
