/*
 * Dialog button listener whose click does nothing; the MelteRoLayout given to its constructor is
 * not stored anywhere.
 */
package app.drawer;

import android.content.DialogInterface;

import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;

public class SignalDeleteCancelListener implements DialogInterface.OnClickListener {

  public SignalDeleteCancelListener(MelteRoLayout layout) {}

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
