package app.drawer;

import android.content.DialogInterface;

import com.jallevex.logiccircuitsimulator.ui.TextSetup;

/**
 * No-op cancel button of TextSetup's rename dialog; the TextSetup argument is not kept.
 */
public class CancelTextClickListener implements DialogInterface.OnClickListener {

  public CancelTextClickListener(TextSetup setup) {}

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
