/*
 * Runs the app's single activity: onCreate applies the stored theme and records which of five
 * sensor types the device lacks. It then takes either the returning-user path or the first-run
 * path, which shows the welcome screen and starts a trial, and on a fresh start places
 * RecentsFragment in fragment_container. onCreateView clears and reloads static colors, sizes,
 * paints and labels in ElementResources, CircuitPainter and CircuitXmlHelper each time the
 * activity's inflater builds a view. Back and key events go first to the go-premium and electrobox
 * overlays, then to the BaseScreenFragment in fragment_container. setDarkMode and applyTheme share
 * the ui_changer cover and the isUiChanging flag, which onSaveInstanceState stores as "changeUI"
 * so that a recreated instance fades its own cover out.
 */
package com.jallevex.logiccircuitsimulator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.circuit.editor.ActivityHost;
import app.circuit.editor.BaseScreenFragment;
import app.circuit.editor.CircuitEditFragment;
import app.circuit.editor.DismissClickListener;
import app.circuit.editor.HideViewOnClickListener;
import app.circuit.editor.MainHost;
import app.circuit.editor.PrivacyPolicyFragment;
import app.circuit.editor.RecentsFragment;
import app.circuit.editor.TermsFragment;
import app.circuit.editor.ViewHideClickListener;
import app.board.controller.ElementVisibility;
import app.project.ProjectStorage;
import app.render.CircuitXmlHelper;
import app.circuit.editor.screens.BuildCircuitFragment;
import app.circuit.editor.screens.SimulateFragment;
import app.circuit.editor.TutorialsFragment;
import app.circuit.view.CircuitPainter;
import app.circuit.view.DefaultValues;
import app.circuit.view.ElementResources;
import app.circuit.view.NoOpHolder;
import app.circuit.view.Prefs;
import app.circuit.view.TrialState;
import ui.util.ViewUtils;

import com.jallevex.logiccircuitsimulator.ui.GoPremiumLayout;
import com.jallevex.logiccircuitsimulator.ui.StartupScreen;

import java.util.Date;

/**
 * Fragments reach the activity through the MainHost and ActivityHost roles: onAttachFragment hands
 * this activity to each attached screen as its listener and navigator, and RecentsFragment also
 * receives it as mainHost.
 */
public class MainActivity extends AppCompatActivity implements MainHost, ActivityHost {

    public static final int defaultValue = 0;
    /**
     * A new holder is created on every onCreate, so it lives only as long as this activity
     * instance.
     */
    public NoOpHolder sessionTracker;

    /**
     * Both views are looked up in onCreate after setContentView. goPremContainer's visibility
     * decides whether Back only closes the go-premium panel.
     */
    public GoPremiumLayout goPremiumDialog;
    public View goPremContainer;

    /**
     * Set to true when setDarkMode or applyTheme starts the cover. It is saved as "changeUI" so
     * the instance built after recreation knows to fade the cover out. It is cleared there, or in
     * setDarkMode when no mode switch follows.
     */
    public boolean isUiChanging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so every view inflated below
        // takes this theme's attributes.
        int theme = Prefs.getTheme(this);
        setTheme(theme);
        super.onCreate(savedInstanceState);

        // Records each sensor type the device lacks in ElementVisibility.sensorTypes. With
        // no SensorManager, nothing is recorded.
        SensorManager manager = (SensorManager)getSystemService(SENSOR_SERVICE);
        if (manager != null) {
            if (manager.getDefaultSensor(Sensor.TYPE_PROXIMITY) == null)
                ElementVisibility.sensorTypes.add(Sensor.TYPE_PROXIMITY);

            if (manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null)
                ElementVisibility.sensorTypes.add(Sensor.TYPE_LIGHT);

            if (manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null)
                ElementVisibility.sensorTypes.add(Sensor.TYPE_MAGNETIC_FIELD);

            if (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
                ElementVisibility.sensorTypes.add(Sensor.TYPE_ACCELEROMETER);

            if (manager.getDefaultSensor(Sensor.TYPE_PRESSURE) == null)
                ElementVisibility.sensorTypes.add(Sensor.TYPE_PRESSURE);
        }


        // The layout must be set before any findViewById below, including the welcome, ui_changer
        // and go-premium views.
        setContentView(R.layout.activity);


        sessionTracker = new NoOpHolder();
        // Both EULA flags must be true for the returning-user path, which ensures a user id and
        // increments the launch count. If either flag is false, the first-run branch runs instead.
        if (Prefs.getEulaAccepted(this) && Prefs.getEulaAccepted2(this)) {
            CircuitXmlHelper.ensureUserId(this);
            Prefs.incrementLaunchTimes(this);
            Prefs.getLaunchTimes(this);
            Date referenceDate = DefaultValues.epochDate;
        } else {
            // First-run branch: it sets can_upload and tries to lock portrait for the welcome
            // flow. Orientation failures are swallowed so the welcome still appears.
            getPreferences(MODE_PRIVATE).edit().putBoolean("can_upload", true).apply();
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Throwable t) {
                // orientation change is not supported everywhere; ignore
            }
            // This uses OR while the branch condition uses AND, so a user with only one flag is
            // stored as old. For example, flag one true and flag two false still reaches this
            // branch and writes is_old_user = true.
            boolean eulaAccepted = Prefs.getEulaAccepted(this) || Prefs.getEulaAccepted2(this);
            Boolean oldUserCache = TrialState.oldUserCache;
            getPreferences(MODE_PRIVATE).edit()
                    .putBoolean("is_old_user", eulaAccepted)
                    .apply();
            // The cache mirrors the stored value so that later TrialState reads see it without
            // going to preferences.
            TrialState.oldUserCache = eulaAccepted;


            // Every launch that reaches this branch writes a new start time, both to preferences
            // and to TrialState.trialStartDate.
            Date now = new Date();
            getPreferences(MODE_PRIVATE).edit().putLong("free_trial_start_date", now.getTime()).apply();
            TrialState.trialStartDate = now;

            // The welcome container is made visible over the main content, and its StartupScreen
            // gets a listener that holds this activity and the container.
            final ViewGroup welcome = (ViewGroup) findViewById(R.id.welcome);
            welcome.setVisibility(View.VISIBLE);
            StartupScreen startupScreen = (StartupScreen) welcome.findViewById(R.id.welcome_screen_startup);
            startupScreen.setListener(new StartupListener(this, welcome));
            welcome.findViewById(R.id.terms_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The links can still receive taps while their parent is faded to alpha 0.
                    // This guard makes such taps do nothing.
                    if (((View) v.getParent()).getAlpha() == 0.0f) {
                        return;
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // TermsFragment goes into privacy_fragment_container rather than
                    // fragment_container. It is added to the back stack so Back removes it again.
                    fragmentTransaction.replace(R.id.privacy_fragment_container, new TermsFragment());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });
            welcome.findViewById(R.id.privacy_policy_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the same transparency guard as the terms link: no policy screen
                    // opens while the parent's alpha is 0.
                    if (((View) v.getParent()).getAlpha() == 0.0f) {
                        return;
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The policy screen shares privacy_fragment_container and the back stack, so
                    // opening one link after the other replaces the first screen. Back then
                    // returns to it.
                    fragmentTransaction.replace(R.id.privacy_fragment_container, new PrivacyPolicyFragment());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });


            // Demo projects are seeded only on the first-run path. Any error is swallowed so the
            // welcome flow still appears.
            try {
                ProjectStorage.addDemoProjects(this);
            } catch (Throwable t) {
                // demo projects are optional
            }

        }

        Prefs.getAvatar(this);

        // A fresh start places the recents screen without adding to the back stack. After
        // recreation the FragmentManager restores the previous fragments itself, so adding one
        // again here would duplicate it.
        if (savedInstanceState == null) {
            RecentsFragment fragment = new RecentsFragment();
            fragment.mainHost = this;

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        } else if (savedInstanceState.getBoolean("changeUI", false)) {
            // The flag is cleared so that a later save does not trigger this fade again.
            isUiChanging = false;
            AlphaAnimation fadeIn = ViewUtils.createFadeAnimation(1f, 0f, 500);

            final View uiChanger = findViewById(R.id.ui_changer);
            uiChanger.setVisibility(View.VISIBLE);
            uiChanger.startAnimation(fadeIn);
            uiChanger.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uiChanger.setVisibility(View.GONE);
                }
            }, 500);
        }

        // Whenever the system bars change visibility, for example after a swipe reveals them, the
        // immersive flags are applied again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                updateSystemUi();
            }
        });

        // Apply dark mode setting:
        if (Prefs.getDarkMode(this)) {
            // A stored dark-mode setting forces night mode for the whole app through
            // AppCompatDelegate.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            // Check current state:
            try {
                // Only the night bits of uiMode are compared. When the system is already in night
                // mode, the stored setting becomes true here, but night mode is not forced during
                // this call.
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                    Prefs.setDarkMode(this, true);
                }
            } catch (Throwable t) {
                // keep the stored setting
            }
        }

        goPremContainer = findViewById(R.id.go_prem_container);
        goPremiumDialog = (GoPremiumLayout) findViewById(R.id.go_premium_dialog);


        Boolean oldUserCache = TrialState.oldUserCache;
        // On tablets the go-premium card is changed from a full-width bottom sheet to a centered
        // box of fixed width. It gets equal padding on all sides and a rounded background.
        if (getResources().getBoolean(R.bool.isTablet)) {
            View go_prem_bottom_bg = goPremContainer.findViewById(R.id.activity_bottom_behaviour);

            int width = getResources().getDimensionPixelSize(R.dimen.go_premium_width_tablet);
            int padding = getResources().getDimensionPixelSize(R.dimen.go_premium_tablet_padding);
            go_prem_bottom_bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            go_prem_bottom_bg.setPadding(padding, padding, padding, padding);
            go_prem_bottom_bg.setBackgroundResource(R.drawable.rounded_bg_go_premium);
        }

    }

    @Override
    public void onResume() {
        // Errors thrown while checking the trial are printed and never stop onResume.
        try {
            TrialState.getTrialRemainingMillis(this);
            Boolean oldUserCache = TrialState.oldUserCache;

        } catch (Throwable t) {
            t.printStackTrace();
        }

        super.onResume();
        // The immersive flags are applied again after resume, because the system bars can be
        // visible on return.
        updateSystemUi();
    }

    @Override
    public void onBackPressed() {
        // The go-premium panel has first claim on Back. Closing it consumes the press and adds one
        // to a persisted close count.
        if (goPremContainer.getVisibility() == View.VISIBLE) {
            if (goPremContainer.getVisibility() != View.GONE) {
                goPremContainer.setVisibility(View.GONE);

                // A null cache means the count has not been read in this process. It is then
                // loaded from preferences with a default of 0. For example, a stored 2 becomes 3,
                // which is saved and cached.
                Long closedTimes = Prefs.goPremiumClosedTimes;
                if (closedTimes == null) {
                    closedTimes = getPreferences(Context.MODE_PRIVATE).getLong("go_premium_closed_times", 0L);
                    Prefs.goPremiumClosedTimes = closedTimes;
                }
                long currentTimes = closedTimes + 1;
                // Save:
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                prefs.edit().putLong("go_premium_closed_times", currentTimes).apply();

                Prefs.goPremiumClosedTimes = currentTimes;
            }
            return;
        }

        // The electrobox panel is checked second. If it is visible, Back only hides it.
        View electroboxLayout = findViewById(R.id.electrobox_activity);

        if (electroboxLayout.getVisibility() == View.VISIBLE) {
            electroboxLayout.setVisibility(View.GONE);
            return;
        }


        BaseScreenFragment fragment = (BaseScreenFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // With no fragment, or with one whose isOverlay() is false, the default Back runs. An
        // overlay fragment makes this method return without popping anything.
        boolean fragmentDoesntHandleBack = fragment != null ? !fragment.isOverlay() : true;

        if (fragmentDoesntHandleBack) {
            super.onBackPressed();
            if (fragment instanceof CircuitEditFragment && !TrialState.isPremium(this)) {
                Boolean oldUserCache = TrialState.oldUserCache;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // onCreate reads this flag back to decide whether to fade out the ui_changer cover.
        outState.putBoolean("changeUI", isUiChanging);

        // Each of the three flags, when true in outState, pushes its screen through
        // replaceFragment. That method commits with commitAllowingStateLoss because a plain commit
        // after state is saved would throw.
        if (outState.getBoolean("askdjhasdlkaujhdflksajfndhvsldkfjhsdf", false)) {
            replaceFragment(new SimulateFragment());
        }

        if (outState.getBoolean("askdjhasdlkaujhdflksajfndhvsasdasdldkfjhsdf", false)) {
            replaceFragment(new BuildCircuitFragment());
        }

        if (outState.getBoolean("askdjhasdlkauasdasdasdjhdflksajfndhvsasdasdldkfjhsdf", false)) {
            replaceFragment(new TutorialsFragment());
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        // Clearing the drawable cache and setting these fields to -1 forces a reload from the
        // current theme on every call. The dimensions further down that are not reset here are
        // loaded only once per process.
        ElementResources.drawableCache.clear();

        ElementResources.pathColorActive = -1;
        ElementResources.dotColorConnected = -1;
        ElementResources.dotColorOn = -1;
        ElementResources.dotColorIdle = -1;
        ElementResources.labelColor = -1;
        ElementResources.labelColorBold = -1;
        ElementResources.labelTextSize = -1;
        ElementResources.pathColor = -1;
        ElementResources.pathColorSelected = -1;
        ElementResources.boardBackgroundColor = -1;
        ElementResources.innerLinkNodeColor = -1;
        ElementResources.pathWidthSelected = -1;
        ElementResources.snapColor = -1;

        // Paints built with the old colors are dropped, so none of them outlives a theme or
        // night-mode change.
        CircuitPainter.labelPaint = null;
        CircuitPainter.boldLabelPaint = null;
        CircuitPainter.circlePaint = null;
        CircuitPainter.fillPaint = null;

        // Each block loads its value only while the field still holds the -1 marker. Color fields
        // were reset above, so they are re-read on every call. This dimension keeps its first
        // value until the process ends.
        if (ElementResources.elementsPadding == -1) {
            ElementResources.elementsPadding = this.getResources().getDimensionPixelSize(R.dimen.elements_padding);
        }
        int elements_padding = ElementResources.elementsPadding;

        if (ElementResources.nodeSize == -1) {
            ElementResources.nodeSize = this.getResources().getDimensionPixelSize(R.dimen.nodes_dimen);
        }
        int nodes_dimen = ElementResources.nodeSize;

        if (ElementResources.strokeWidth == -1) {
            ElementResources.strokeWidth = this.getResources().getDimensionPixelSize(R.dimen.nodes_stroke_width);
        }
        int nodes_stroke_width = ElementResources.strokeWidth;

        if (ElementResources.dotRadius == -1) {
            ElementResources.dotRadius = this.getResources().getDimensionPixelSize(R.dimen.nodes_radius);
        }
        int nodes_radius = ElementResources.dotRadius;

        // This test is always true at this point, because dotColorIdle was set to -1 above. The
        // color is therefore taken from the current theme on each inflation.
        if (ElementResources.dotColorIdle == -1) {
            ElementResources.dotColorIdle = this.getColor(R.color.element_nodes);
        }
        int color_nodes = ElementResources.dotColorIdle;

        if (ElementResources.dotColorOn == -1) {
            ElementResources.dotColorOn = this.getColor(R.color.element_nodes_selected);
        }
        int color_nodes_selected = ElementResources.dotColorOn;

        if (ElementResources.dotColorConnected == -1) {
            ElementResources.dotColorConnected = this.getColor(R.color.element_nodes_active);
        }
        int color_nodes_active = ElementResources.dotColorConnected;

        if (ElementResources.pathColor == -1) {
            ElementResources.pathColor = this.getColor(R.color.path);
        }
        int color_path = ElementResources.pathColor;

        if (ElementResources.pathColorActive == -1) {
            ElementResources.pathColorActive = this.getColor(R.color.path_active);
        }
        int color_path_active = ElementResources.pathColorActive;

        if (ElementResources.pathColorSelected == -1) {
            ElementResources.pathColorSelected = this.getColor(R.color.path_selected);
        }
        int color_path_selected = ElementResources.pathColorSelected;

        if (ElementResources.labelTextSize == -1) {
            ElementResources.labelTextSize = this.getResources().getDimensionPixelSize(R.dimen.labels_text_size);
        }
        int labels_text_size = ElementResources.labelTextSize;

        // labelColorBold takes the element-label color and labelColor takes the node-label color.
        // textPaint below uses labelColor.
        if (ElementResources.labelColorBold == -1) {
            ElementResources.labelColorBold = this.getColor(R.color.element_labels);
        }
        int color_element_labels = ElementResources.labelColorBold;

        if (ElementResources.labelColor == -1) {
            ElementResources.labelColor = this.getColor(R.color.node_labels);
        }
        int color_node_labels = ElementResources.labelColor;

        // nodeTextSize, nodeTextPadding, snapStrokeWidth and sensorDataTextSize are never reset in
        // this method, so these four keep the size loaded on the first call.
        if (ElementResources.nodeTextSize == -1) {
            ElementResources.nodeTextSize = this.getResources().getDimensionPixelSize(R.dimen.nodes_text_size);
        }
        final int nodes_text_size = ElementResources.nodeTextSize;

        if (ElementResources.nodeTextPadding == -1) {
            ElementResources.nodeTextPadding = this.getResources().getDimensionPixelSize(R.dimen.nodes_text_padding);
        }
        int nodes_text_padding = ElementResources.nodeTextPadding;

        if (ElementResources.snapColor == -1) {
            ElementResources.snapColor = this.getColor(R.color.snap_color);
        }
        int colorSnap = ElementResources.snapColor;

        if (ElementResources.innerLinkNodeColor == -1) {
            ElementResources.innerLinkNodeColor = this.getColor(R.color.inner_link_node_color);
        }
        int colorInnerLinkNode = ElementResources.innerLinkNodeColor;

        if (ElementResources.snapStrokeWidth == -1) {
            ElementResources.snapStrokeWidth = this.getResources().getDimensionPixelSize(R.dimen.snap_stroke_width);
        }
        int snapStrokeWidth = ElementResources.snapStrokeWidth;

        if (ElementResources.boardBackgroundColor == -1) {
            ElementResources.boardBackgroundColor = this.getColor(R.color.board_background);
        }
        int boardBackground = ElementResources.boardBackgroundColor;

        if (ElementResources.pathWidthSelected == -1) {
            ElementResources.pathWidthSelected = this.getResources().getDimensionPixelSize(R.dimen.path_width_selected);
        }
        int pathWidthSelected = ElementResources.pathWidthSelected;

        if (ElementResources.sensorDataTextSize == -1) {
            ElementResources.sensorDataTextSize = this.getResources().getDimensionPixelSize(R.dimen.sensor_data_text_size);
        }
        int sensorDataTextSize = ElementResources.sensorDataTextSize;


        // Label strings come from the context passed in, so they follow its locale and are
        // refreshed on each inflation.
        CircuitXmlHelper.nameLabel = context.getString(R.string.sensor);
        CircuitXmlHelper.ioLabel = context.getString(R.string.vendor);
        CircuitXmlHelper.typeLabel = context.getString(R.string.accuracy);
        CircuitXmlHelper.currentLabel = context.getString(R.string.consumption);
        // The four states mapped to numbers and the "other" state each receive a localized string.
        // How CircuitXmlHelper picks among them is decided there.
        CircuitXmlHelper.stateLabelOther = context.getString(R.string.no_contact);
        CircuitXmlHelper.stateLabelZero = context.getString(R.string.unreliable);
        CircuitXmlHelper.stateLabelOne = context.getString(R.string.low);
        CircuitXmlHelper.stateLabelTwo = context.getString(R.string.medium);
        CircuitXmlHelper.stateLabelThree = context.getString(R.string.high);

        CircuitXmlHelper.chargeLabel = context.getString(R.string.charge);
        CircuitXmlHelper.temperatureLabel = context.getString(R.string.temp);
        CircuitXmlHelper.healthLabel = context.getString(R.string.health);
        CircuitXmlHelper.voltageLabel = context.getString(R.string.voltage);
        CircuitXmlHelper.statusLabel = context.getString(R.string.status);
        CircuitXmlHelper.technologyLabel = context.getString(R.string.tech);
        // The battery health and status names are stored the same way, with notAvailable as the
        // shared text for unknown values.
        CircuitXmlHelper.healthDead = context.getString(R.string.battery_health_dead);
        CircuitXmlHelper.healthGood = context.getString(R.string.battery_health_good);
        CircuitXmlHelper.healthOverVoltage = context.getString(R.string.battery_health_overvolt);
        CircuitXmlHelper.healthOverheat = context.getString(R.string.battery_health_overheat);
        CircuitXmlHelper.healthFailure = context.getString(R.string.battery_health_fail);
        CircuitXmlHelper.statusCharging = context.getString(R.string.charging);
        CircuitXmlHelper.statusDischarging = context.getString(R.string.battery_status_discharging);
        CircuitXmlHelper.statusFull = context.getString(R.string.battery_status_full);
        CircuitXmlHelper.statusNotCharging = context.getString(R.string.battery_status_not_charging);
        CircuitXmlHelper.notAvailable = context.getString(R.string.unknown);


        // A new paint is built on each call. It must come after the loads above, or it would take
        // the -1 marker as its color and size.
        CircuitXmlHelper.textPaint = new Paint();
        CircuitXmlHelper.textPaint.setColor(ElementResources.labelColor);
        CircuitXmlHelper.textPaint.setTextSize(ElementResources.sensorDataTextSize);
        CircuitXmlHelper.textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        // The view itself comes from super. Everything above only refreshes static drawing values
        // as a side effect.
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onDestroy() {
        // The activity is taken out of TrialState's pending callbacks before it is destroyed, so
        // the list no longer refers to this instance.
        TrialState.pendingCallbacks.remove(this);

        super.onDestroy();
    }

    /**
     * The welcome's listener: on the last card StartupScreen finishes the first run through
     * activity and fades container out.
     */
    public static class StartupListener implements StartupScreen.Listener {
        public final MainActivity activity;
        public final ViewGroup container;

        /**
         * The constructor only stores the activity and the welcome container it will fade.
         */
        public StartupListener(MainActivity activity, ViewGroup container) {
            this.activity = activity;
            this.container = container;
        }
    }

    /**
     * The new screen goes into fragment_container and onto the back stack, so Back returns to the
     * previous screen. commitAllowingStateLoss lets this run even after state has been saved.
     */
    public void replaceFragment(BaseScreenFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each attached fragment is cast to BaseScreenFragment and given this activity as both
        // listener and navigator.
        BaseScreenFragment baseScreenFragment = (BaseScreenFragment)fragment;
        baseScreenFragment.setListener2(this);
        baseScreenFragment.setNavigator(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus returning to the window, for example after a dialog closes, re-applies the
        // fullscreen flags.
        updateSystemUi();
    }

    public final void updateSystemUi() {
        // In multi-window mode on N and later, the main view fits the system windows and the
        // immersive flags are not set. Otherwise the layout extends under the bars and the display
        // cutout, with sticky immersive fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            findViewById(R.id.main).setFitsSystemWindows(true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            findViewById(R.id.main).setFitsSystemWindows(false);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void showElectroboxPanel(boolean showOnly) {

        // With showOnly false the panel is skipped, and the other app or its store page is opened
        // directly.
        if (!showOnly) {
            openElectroboxApp();
            return;
        }

        final View content = findViewById(R.id.electrobox_activity);

        // Alpha is set to 0 before the view becomes visible, so the panel fades in from
        // transparent instead of flashing at full opacity.
        content.setAlpha(0f);
        content.setVisibility(View.VISIBLE);
        content.animate().alpha(1f);

        View bottomDim = content.findViewById(R.id.electrobox_activity_bottom_dim);
        // Tapping the dim area or the close button hides the panel. Taps on the content container
        // go to DismissClickListener together with this activity.
        bottomDim.setOnClickListener(new HideViewOnClickListener(content));

        final View closeButton = content.findViewById(R.id.electrobox_close);
        closeButton.setOnClickListener(new ViewHideClickListener(content));

        content.findViewById(R.id.electrbox_activity_content_container).setOnClickListener(
                new DismissClickListener(this, content));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key downs are passed to the current screen with false, and key ups below with true.
        // super's result is returned whatever the fragment does.
        BaseScreenFragment fragment = (BaseScreenFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment != null) {
            fragment.handleKey(false, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseScreenFragment fragment = (BaseScreenFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment != null) {
            fragment.handleKey(true, event);
        }

        return super.onKeyUp(keyCode, event);
    }



    /**
     * Shows the cover for 500 ms before the switch, so the change of night mode happens behind it.
     * If the stored value already matches, the switch is skipped and the cover only fades out.
     */
    public void setDarkMode(final boolean dark) {
        isUiChanging = true;

        final View uiChanger = findViewById(R.id.ui_changer);
        AlphaAnimation fadeIn = ViewUtils.createFadeAnimation(0f, 1f, 500);

        uiChanger.setVisibility(View.VISIBLE);
        uiChanger.startAnimation(fadeIn);

        ((Switch)findViewById(R.id.dark_mode_swtich)).setChecked(dark);

        uiChanger.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the stored value already matches, no recreation follows, so the flag is
                // cleared here. Otherwise setDefaultNightMode makes AppCompat recreate the
                // activity while isUiChanging is still true. That saved state then lets the new
                // instance fade its own cover.
                if (dark == Prefs.getDarkMode(MainActivity.this)) {
                    isUiChanging = false;
                } else {
                    Prefs.setDarkMode(MainActivity.this, dark);
                    AppCompatDelegate.setDefaultNightMode(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                }

                // This fade and the hide after another 500 ms run on this instance's cover in both
                // cases.
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(500);
                uiChanger.startAnimation(fadeOut);

                uiChanger.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uiChanger.setVisibility(View.GONE);
                    }
                }, 500);
            }
        }, 500);
    }

    public void applyTheme(final int themeRes) {
        // The flag is set before the cover appears, so the recreate below saves "changeUI" as
        // true.
        isUiChanging = true;

        final View uiChanger = findViewById(R.id.ui_changer);
        AlphaAnimation fadeIn = ViewUtils.createFadeAnimation(0f, 1f, 500);

        uiChanger.setVisibility(View.VISIBLE);
        uiChanger.startAnimation(fadeIn);

        uiChanger.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Prefs.theme is updated in memory before the index is saved, so readers in this
                // process see the new theme at once.
                Prefs.theme = themeRes;
                int theme_val;

                // Stored as an index, the default theme is 1
                switch (themeRes) {
                    case R.style.AppTheme2: {
                        theme_val = 2;
                        break;
                    }
                    case R.style.AppTheme3: {
                        theme_val = 3;
                        break;
                    }
                    case R.style.AppTheme4: {
                        theme_val = 4;
                        break;
                    }
                    case R.style.AppTheme5: {
                        theme_val = 5;
                        break;
                    }
                    case R.style.AppTheme6: {
                        theme_val = 6;
                        break;
                    }
                    case R.style.AppTheme7: {
                        theme_val = 7;
                        break;
                    }
                    case R.style.AppTheme8: {
                        theme_val = 8;
                        break;
                    }
                    default: {
                        theme_val = 1;
                        break;
                    }
                }

                // Save:
                SharedPreferences prefs = MainActivity.this.getPreferences(Context.MODE_PRIVATE);
                // The index is written to this activity's own preferences under "theme". For
                // example, AppTheme5 stores 5, and any style not listed stores 1.
                prefs.edit().putInt("theme", theme_val).apply();


                MainActivity.this.setTheme(themeRes);
                // recreate builds a new instance that loads the theme in onCreate and fades out
                // its own cover. The fade below acts on the old instance's view.
                MainActivity.this.recreate();

                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(500);
                uiChanger.startAnimation(fadeOut);
                uiChanger.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uiChanger.setVisibility(View.GONE);
                    }
                }, 500);

            }
        }, 500);
    }





    /**
     * Tries to launch the other app and, if that is not possible, opens its store listing instead.
     */
    public final void openElectroboxApp() {
        boolean installed = false;

        PackageManager pm = getPackageManager();
        if (pm != null) {
            try {
                // getPackageInfo throws when the package is not installed, which lands in the
                // catch. A null launch intent also leaves installed false, so the store page is
                // opened.
                pm.getPackageInfo("com.example.electrobox.electronics", 0);

                Intent launchIntent = pm.getLaunchIntentForPackage("com.example.electrobox.electronics");
                if (launchIntent != null) {
                    startActivity(launchIntent);
                    installed = true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (installed) {
            return;
        }

        // The fallback opens the listing URL only in the store app's package. If that app is
        // missing, startActivity throws, the error is ignored and nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.electrobox.electronics"));
        intent.setPackage("com.android.vending");
        try {
            startActivity(intent);
        } catch (Throwable ignore) {
        }
    }
}
