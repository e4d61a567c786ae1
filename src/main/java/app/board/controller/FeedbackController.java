/*
 * Controls device feedback: the camera torch through CameraManager, and a looping vibration paired
 * with a redraw indicator on the board view. Callers set cameraManager, cameraId, vibrator and
 * vibrationPattern, and every method returns early while its manager is null. setSource keeps a
 * set of named active sources. Vibration starts when the first source is added and stops when the
 * last one is removed. pathReset clears the "path" source when run.
 */
package app.board.controller;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.monitor.tasks.RedrawRequest;

import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.util.HashSet;

public class FeedbackController {
	public Context context;
	public ContextHelper helper;
	public CameraManager cameraManager;
	public String cameraId;
	public boolean torchOn;
	public Handler handler;
	public HashSet<String> activeSources = new HashSet<>();
	public HashSet<String> pausedSources = new HashSet<>();
	public boolean feedbackEnabled;
	public Callback callback;

	public FeedbackController(Context context) {
		this.context = context;
		helper = new ContextHelper(context);

		handler = new Handler();
	}

	public final void enableTorch() {
		if (cameraManager == null) {
			return;
		}

		try {
			if (!torchOn) {
				cameraManager.setTorchMode(cameraId, true);
				// torchOn is set only after setTorchMode returns, so a failed call leaves the flag
				// unchanged and a later call tries again.
				torchOn = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public Vibrator vibrator;
	public long[] vibrationPattern;
	public final void startVibration() {
		if (vibrator == null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Repeat index 0 loops the whole pattern until cancel is called; the branch at 179
			// keeps the same meaning on older APIs.
			VibrationEffect effect = VibrationEffect.createWaveform(vibrationPattern, 0);
			vibrator.vibrate(effect);
		} else {
			vibrator.vibrate(vibrationPattern, 0);
		}

		// show the feedback on the board
		BoardView view = ((BoardView.FeedbackCallback) callback).getBoardView();
		RedrawRequest indicator = view.elementTrigger;
		// The flag makes the indicator get scheduled only once while it stays enabled.
		if (!indicator.enabled) {
			indicator.enabled = true;
			view.renderLoop.schedule(indicator);
		}
	}

	public final void disableTorch() {
		if (cameraManager == null) {
			return;
		}

		try {
			if (torchOn) {
				cameraManager.setTorchMode(cameraId, false);
				torchOn = false;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public final void stopVibration() {
		if (vibrator == null) {
			return;
		}

		vibrator.cancel();

		RedrawRequest indicator = ((BoardView.FeedbackCallback) callback).getBoardView().elementTrigger;
		if (indicator.enabled) {
			// Only the flag is cleared; nothing is removed from the render loop here.
			indicator.enabled = false;
		}
	}

	public Runnable pathReset = new Runnable() {
		@Override
		public void run() {
			setSource(false, "path");
		}
	};
	public void setSource(boolean enabled, String source) {
		if (enabled) {
			activeSources.add(source);
		} else {
			activeSources.remove(source);
		}

		// Removing an absent source while the set is empty still calls stopVibration.
		if (!enabled && activeSources.isEmpty()) {
			stopVibration();
			return;
		}
		// Adding the same source again while it is the only one keeps the size at 1 and restarts
		// the vibration.
		if (enabled && activeSources.size() == 1) {
			startVibration();
		}
	}

	public interface Callback {
	}
}
