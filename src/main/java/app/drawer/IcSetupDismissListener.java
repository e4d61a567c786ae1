/*
 * Dialog button listener whose click does nothing; the IcSetup given to the constructor is not
 * kept, so only the dialog's own button handling runs.
 */
package app.drawer;

import android.content.DialogInterface;

import com.jallevex.logiccircuitsimulator.ui.IcSetup;

public class IcSetupDismissListener implements DialogInterface.OnClickListener {

  public IcSetupDismissListener(IcSetup icSetup) {}

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
