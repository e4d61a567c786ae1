/*
 * Dialog button listener whose click does nothing; the MelteRoListLayout given to the constructor
 * is not kept, so only the dialog's own handling runs.
 */
package app.drawer;

import android.content.DialogInterface;

import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;

public class MelteRoListCancelListener implements DialogInterface.OnClickListener {

  public MelteRoListCancelListener(MelteRoListLayout layout) {}

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
