/*
 * Screen fragment that shows the privacy policy. It inflates its layout and fills the text view
 * with formatted text that TimeFormat.loadHtml builds from the file named privacy.html. isOverlay
 * always returns false, and the navigator and listener setters do nothing.
 */
package app.circuit.editor;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.circuit.view.TimeFormat;

import com.jallevex.logiccircuitsimulator.R;

public class PrivacyPolicyFragment extends BaseScreenFragment {

    @Override
    public boolean isOverlay() {
        return false;
    }

    @Override
    public void setNavigator(ActivityHost navigator) {

    }

    @Override
    public void setListener2(MainHost listener) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.privacy_policy_fragment, container, false);

        // getContext() is read at view creation time, when the fragment is attached.
        Spanned spanned = TimeFormat.loadHtml(getContext(), "privacy.html");
        TextView privacyText = view.findViewById(R.id.privacy_text_view);
        privacyText.setText(spanned);

        return view;
    }

}
