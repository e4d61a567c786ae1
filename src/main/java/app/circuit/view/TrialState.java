/*
 * Reads trial and account flags from the calling Activity's private preferences and caches each
 * one in a static field after the first read. Later changes to the preferences are not seen while
 * a cached value is set.
 */
package app.circuit.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TrialState {
	public static Date trialStartDate;

	public static ArrayList<Object> pendingCallbacks = new ArrayList<>();
	public static Boolean oldUserCache;
	public static Boolean premiumCache;

	public static long getTrialRemainingMillis(Activity activity) {
		Calendar date = Calendar.getInstance();
		// If no start time is stored, the current time is used and cached but not written back
		// here.
		if(trialStartDate == null) {
			// Get trial start date
			long trialStartMilli = activity.getPreferences(Activity.MODE_PRIVATE)
				.getLong("free_trial_start_date", new Date().getTime());
			trialStartDate = new Date(trialStartMilli);
		}

		date.setTime(trialStartDate);
		// Result is the milliseconds left until one day after the start, and it turns negative
		// once that time passes; a start at 10:00 checked at 16:00 the same day gives 18 hours, or
		// 64,800,000.
		date.add(Calendar.DAY_OF_YEAR, 1);
		return date.getTime().getTime() - new Date().getTime();
	}
	public static boolean isOldUser(Activity activity) {
		if(oldUserCache != null) return oldUserCache;

		// A missing key counts as an old user, while a missing premium key below counts as not
		// premium.
		return oldUserCache = activity.getPreferences(Activity.MODE_PRIVATE)
			.getBoolean("is_old_user", true);
	}
	public static boolean isPremium(Activity activity) {
		if(premiumCache != null) return premiumCache;

		return premiumCache = activity.getPreferences(Activity.MODE_PRIVATE)
			.getBoolean("is_premium", false);
	}
}
