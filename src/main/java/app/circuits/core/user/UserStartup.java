package app.circuits.core.user;

import android.app.Activity;

/**
 * Stand-in for the per-launch start of the user's online session (a service not rebuilt here).
 * Its only caller, CircuitXmlHelper.ensureUserId, has already stored the user id and needs
 * nothing back, so there is nothing left for it to do.
 */
public class UserStartup {
    public static void begin(Activity activity) {
    }
}
