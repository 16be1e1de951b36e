/*
 * Runnable that cuts, copies or pastes an EditText's text through the clipboard. The action code
 * set by its constructors chooses the operation: 0 cuts, 1 copies, and anything else pastes.
 */
package app.map;

import android.app.Activity;
import android.widget.EditText;

public final class ClipboardAction implements Runnable
{
 public final EditText editText;
 public final int action;
 public final Activity activity;

 // Cut (0) or copy (1)
 public ClipboardAction(EditText editText, Activity activity, int action)
 {
  this.action = action;
  this.editText = editText;
  this.activity = activity;
 }
 // Without a selection, cut and copy use the whole text
 @Override
 public final void run()
 {
  switch(action) {
 case 0: {
  // Selection offsets are -1 when there is no cursor, so they are clamped to 0. A backward
  // selection has start greater than end, hence the min and max below.
  int start = Math.max(0, editText.getSelectionStart());
  int end = Math.max(0, editText.getSelectionEnd());
  if (start == end) {
   start = 0;
   end = editText.getText().length();
  }
  String text = editText.getText().toString().substring(Math.min(start, end), Math.max(start, end));
  UiUtils.copyToClipboard(activity, text, "\u2713");
  // The delete runs after the copy, so the removed text is already on the clipboard. With no
  // selection, the whole field is emptied.
  editText.getText().delete(Math.min(start, end), Math.max(start, end));
  break;
 }
 case 1: {
  String text;
  int start = Math.max(0, editText.getSelectionStart());
  int end = Math.max(0, editText.getSelectionEnd());
  if (start == end) {
   text = editText.getText().toString();
  } else {
   text = editText.getText().toString().substring(Math.min(start, end), Math.max(start, end));
  }
  UiUtils.copyToClipboard(activity, text, "\u2713");
  break;
 }
 default: {
  String pasteText = UiUtils.readClipboardText(activity);
  // An empty clipboard changes nothing. Otherwise the text replaces the selection, or is inserted
  // at the cursor when start equals end.
  if (!pasteText.isEmpty()) {
   int start = Math.max(0, editText.getSelectionStart());
   int end = Math.max(0, editText.getSelectionEnd());
   editText.getText().replace(Math.min(start, end), Math.max(start, end), pasteText);
  }
 }
  }
 }

 // Paste
 public ClipboardAction(Activity activity, EditText editText) {
  this.action = 2;
  this.activity = activity;
  this.editText = editText;
 }

 }
