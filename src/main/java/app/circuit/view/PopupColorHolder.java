/*
 * Inflates the color popup layout once, keeps it in popupView, and on each call tints its circle
 * with the given color.
 */
package app.circuit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallevex.logiccircuitsimulator.R;

public class PopupColorHolder {
	public ViewGroup popupView;
	public ViewGroup palPopup;
	public ViewGroup textPopup;
	public ViewGroup timerPopup;
	public ViewGroup circuitPopup;
	public ViewGroup generatorPopup;

	public final View inflatePopupColor(Context context, int color) {
		if(popupView == null)
			popupView = (ViewGroup)LayoutInflater.from(context)
				.inflate(R.layout.elem_popup_color, null);

		// 0 is replaced by R.color.accent_1, so a fully transparent color can never be shown.
		if(color == 0) color = context.getColor(R.color.accent_1);
		popupView.findViewById(R.id.popup_color_circle).getBackground().setTint(color);
		return popupView;
	}
}
