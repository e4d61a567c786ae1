/*
 * Rate-us button handler: it stores the rated flag through TimeFormat, hides the prompt on the
 * fragment, then thanks the user with a toast.
 */
package app.circuit.editor;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.circuit.view.TimeFormat;

public final class RateUsListener implements View.OnClickListener {
    public final CircuitEditFragment fragment;
    public final Activity activity;

    public RateUsListener(CircuitEditFragment mainScreen, Activity context) {
        this.fragment = mainScreen;
        this.activity = context;
    }

    @Override
    public final void onClick(View view) {
        TimeFormat.setRated(activity, true);
        fragment.hideRateUs();
        // Needs the fragment's view to exist; getView() is null once that view is destroyed.
        Toast.makeText(fragment.getView().getContext(), "Thank you for rating us!", Toast.LENGTH_SHORT).show();
    }
}
