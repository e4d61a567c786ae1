/*
 * Shows a looping help video with a caption for a numbered help topic. onCreate maps helpTopic to
 * a raw video resource and a caption string, builds an android.resource URI from the package name
 * and resource id, and starts playback. Once the player is prepared, progressUpdater runs about
 * every 32 ms and moves a bar across the video's width. onStart clears the window background and
 * wires two buttons that close the dialog, one of which first turns help off for this topic
 * through TimeFormat.
 */
package app.drawer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.VideoView;

import com.jallevex.logiccircuitsimulator.R;

import app.circuit.view.TimeFormat;
import ui.util.ViewUtils;

public class HelpDialog extends Dialog {

  public Activity activity;
  /**
   * Topics 0 to 8 select a video and a caption; any other value leaves both resource ids at 0.
   */
  public int helpTopic;

  public VideoView videoView;
  public View seekBar;

  public HelpDialog(Activity context, int helpTopic) {
    super(context);
    this.activity = context;
    this.helpTopic = helpTopic;
    setContentView(R.layout.help_dialog_layout);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int videoRes = 0;

    switch (helpTopic) {
      case 7:
        videoRes = R.raw.help_meltero;
        break;
      case 2:
        videoRes = R.raw.help_multi;
        break;
      case 4:
        videoRes = R.raw.help_connect;
        break;
      case 3:
        videoRes = R.raw.help_touch;
        break;
      case 8:
        videoRes = R.raw.help_start;
        break;
      case 6:
        videoRes = R.raw.help_info;
        break;
      case 5:
        videoRes = R.raw.help_setup;
        break;
      case 1:
        videoRes = R.raw.help_single;
        break;
      case 0:
        videoRes = R.raw.help_scrollback;
        break;
      default:
        break;
    }

    String path = ViewUtils.newBuilder("android.resource://")
      .append(activity.getPackageName())
      .append("/")
      .append(videoRes).toString();

    seekBar = findViewById(R.id.help_dialog_seekbar);
    videoView = findViewById(R.id.help_dialog_video);
    videoView.setVideoURI(Uri.parse(path));
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        // The first update is scheduled only after preparation, when the duration is known; with
        // looping on, the position wraps and the bar starts over.
        videoView.postDelayed(progressUpdater, 32);
      }
    });
    videoView.start();
    TextView subtitle = findViewById(R.id.help_dialog_subtitle);
    int stopResID = 0;
    switch (helpTopic) {
      case 1:
        stopResID = R.string.single_select_mode;
        break;
      case 2:
        stopResID = R.string.multi_select_mode;
        break;
      case 3:
        stopResID = R.string.interact_mode;
        break;
      case 5:
        stopResID = R.string.setup_help;
        break;
      case 4:
        stopResID = R.string.connect_mode;
        break;
      case 8:
        stopResID = R.string.start_help;
        break;
      case 6:
        stopResID = R.string.info_help;
        break;
      case 7:
        stopResID = R.string.timediagrma_help;
        break;
      case 0:
        stopResID = R.string.scroll_to_origin_help;
      default:
        break;
    }
    subtitle.setText(stopResID);

  }

  /**
   * Reposts itself every 32 ms while the dialog is showing and stops reposting once it is not. A
   * duration or position below 1 ms means no usable data yet, so it only retries. Otherwise the
   * linear progress p is eased as 1 - (1 - p)^3, which moves fast early and slows near the end; at
   * p = 0.5 the bar sits at 0.875 of the width. The bar moves by setting the seek bar view's left
   * padding to that fraction of the video width.
   */
  public Runnable progressUpdater = new Runnable() {
    @Override
    public void run() {
      if (!isShowing()) {
        return;
      }
      int duration = videoView.getDuration();
      if (duration < 1) {
        videoView.postDelayed(this, 32);
        return;
      }
      int currentPos = videoView.getCurrentPosition();
      if (currentPos < 1) {
        videoView.postDelayed(this, 32);
        return;
      }
      float progress = (float) currentPos / duration;
      progress = (float) (1 - Math.pow(1 - progress, 3));
      seekBar.setPadding((int) (videoView.getWidth() * progress), 0, 0, 0);
      videoView.postDelayed(this, 32);
    }
  };

  @Override
  public void onStart() {
    super.onStart();
    Window window = getWindow();
    if (window != null) {
      // ColorDrawable(0) is fully transparent, so only the layout's own content is drawn.
      window.setBackgroundDrawable(new ColorDrawable(0));
    }

    findViewById(R.id.help_dialog_continue).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    findViewById(R.id.help_dialog_don_show).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stores this topic as disabled through TimeFormat before closing, unlike the continue
        // button.
        TimeFormat.setHelpEnabled(activity, helpTopic, false, true);
        dismiss();
      }
    });

  }
}
