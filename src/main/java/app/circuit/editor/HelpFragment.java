/*
 * Help screen fragment that inflates its layout and wires four taps. The back arrow defers to the
 * activity's back press. Contact tries a plain-text send intent with a preset recipient and
 * subject. Privacy and terms each hand a new fragment to the navigator cast to MainActivity, and
 * do nothing until setNavigator has stored a non-null navigator.
 */
package app.circuit.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;

public class HelpFragment extends BaseScreenFragment {
  /**
   * Set through setNavigator and stays null until then.
   */
  public ActivityHost navigator;

  @Override
  public boolean isOverlay() {
    return false;
  }

  @Override
  public void setNavigator(ActivityHost navigator) {
    this.navigator = navigator;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.help_fragment, container, false);

    View backArrow = view.findViewById(R.id.back_arrow);
    backArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Does nothing when getActivity() returns null.
        ComponentActivity activity = getActivity();
        if (activity != null) {
          activity.onBackPressed();
        }
      }
    });

    // Contact us button
    View contactUsBtn = view.findViewById(R.id.help_dialog_contact_us);

    contactUsBtn.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            // The outer catch swallows any throwable, so a failed tap simply does nothing.
            try {
              Activity activity = HelpFragment.this.getActivity();

              if (activity == null) {
                return;
              }

              String[] recipients = {"support@mail.example"};

              Intent emailIntent = new Intent(Intent.ACTION_SEND);
              emailIntent.setType("text/plain");
              emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
              emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                  "Logic Circuit Simulator Support");

              // A null result means no installed app accepts the intent, which skips straight to
              // the toast.
              if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                  HelpFragment.this.startActivity(emailIntent);
                  // Returning here limits the toast to the cases where no app took the intent or
                  // starting it threw.
                  return;
                } catch (Throwable ex) {
                  // ignore
                }
              }

              Toast.makeText(activity, "support@mail.example", Toast.LENGTH_LONG).show();
            } catch (Throwable ex) {
              // ignore
            }
          }
        });

    View privacy = view.findViewById(R.id.help_dialog_privacy);
    privacy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActivityHost nav = HelpFragment.this.navigator;
        // A null navigator makes the tap a no-op; otherwise the cast below requires a
        // MainActivity, and any other ActivityHost throws ClassCastException.
        if (nav != null) {
          PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
          ((MainActivity) nav).replaceFragment(fragment);
        }
      }
    });

    View terms = view.findViewById(R.id.help_dialog_terms);
    terms.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActivityHost nav = HelpFragment.this.navigator;
        // Same null check and cast as the privacy tap.
        if (nav != null) {
          TermsFragment fragment = new TermsFragment();
          ((MainActivity) nav).replaceFragment(fragment);
        }
      }
    });
    return view;
  }

  /**
   * The listener is ignored; this screen keeps only the navigator.
   */
  @Override
  public void setListener2(MainHost listener) {

  }
}
