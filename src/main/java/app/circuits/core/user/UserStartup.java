// Stand-in for the start of the user's online session on each launch (a service not rebuilt here).
package app.circuits.core.user;

import android.app.Activity;

/**
 * Its only caller, CircuitXmlHelper.ensureUserId, has already stored the user id and needs nothing
 * back, so nothing is left for it to do here.
 */
public class UserStartup {
    public static void begin(Activity activity) {
    }
}
