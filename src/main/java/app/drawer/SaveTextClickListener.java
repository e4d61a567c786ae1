/*
 * When its dialog button is pressed, it reads the EditText kept at construction and stores that
 * string in the TextSetup's text field, then shows it in both preview views.
 */
package app.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jallevex.logiccircuitsimulator.ui.TextSetup;

/**
 * Saves the text typed in TextSetup's rename dialog into both previews.
 */
public class SaveTextClickListener implements DialogInterface.OnClickListener {

  public final TextSetup setup;
  public final EditText editText;

  public SaveTextClickListener(TextSetup setup, EditText editText) {
    this.setup = setup;
    this.editText = editText;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The dialog and the button index are not used, so any button this listener is set on saves
    // the text.
    setup.text = editText.getText().toString();
    setup.previewText.setText(setup.text);
    setup.previewOutlineText.setText(setup.text);
  }
}
