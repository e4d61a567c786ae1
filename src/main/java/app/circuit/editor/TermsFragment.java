/*
 * Screen fragment that shows the terms. It inflates the terms layout and fills its text view with
 * formatted text that TimeFormat.loadHtml builds from terms.html. isOverlay always returns false,
 * and the navigator and listener setters do nothing.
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

public class TermsFragment extends BaseScreenFragment {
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

        View view = inflater.inflate(R.layout.terms_fragment, container, false);

        Spanned spanned = TimeFormat.loadHtml(getContext(), "terms.html");

        // The terms layout reuses the privacy_text_view id for its text view.
        TextView privacyText = view.findViewById(R.id.privacy_text_view);
        privacyText.setText(spanned);

        return view;
    }
}
