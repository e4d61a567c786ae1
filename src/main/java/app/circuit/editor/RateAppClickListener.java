/*
 * Handles a click on the rate-app prompt. It hides the prompt, marks the app as rated through
 * TimeFormat, then tries to open the app's store page with a VIEW intent.
 */
package app.circuit.editor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.circuit.view.TimeFormat;

public class RateAppClickListener implements View.OnClickListener {
    public final Activity activity;
    public final CircuitEditFragment owner;

    public RateAppClickListener(CircuitEditFragment f, Activity a) {
        owner = f;
        activity = a;
    }

    @Override
    public void onClick(View v) {
        owner.hideRateUs();
        // The app is marked rated before the store launch is tried, so the prompt stays dismissed
        // even if no app can handle the link.
        TimeFormat.setRated(activity, true);

        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.circuitsim"));
            // Any failure to start the activity is caught and ignored.
            owner.startActivity(intent);
        } catch (Throwable t) {

        }
    }
}
