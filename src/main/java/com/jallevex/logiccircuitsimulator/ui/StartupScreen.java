/*
 * Runs a four-card welcome carousel: startupStates lists the cards and currentIndex tracks the one
 * shown. The next and previous buttons change currentIndex first, then slide in a card for the new
 * index from the side that fits the layout direction; in left-to-right layouts next enters from
 * the right. On the last card, next writes the acceptance preferences through the activity held by
 * the Listener and fades that listener's container out. updateButtons fades the previous button
 * and the links row according to currentIndex.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.circuit.editor.ContainerGoneRunnable;
import app.circuit.view.DefaultValues;
import app.circuit.view.Prefs;
import app.drawer.SlideFromLeftListener;
import app.drawer.SlideFromRightListener;
import app.drawer.TutorialStep;
import app.render.CircuitXmlHelper;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;
import java.util.Date;

public class StartupScreen extends FrameLayout {
    /**
     * Index into startupStates, from 0 to size - 1 (here 3); it starts at 0, matching the card
     * added in onFinishInflate.
     */
    public int currentIndex;

    public View linksContainer;
    public View prevButton;
    public ViewGroup cardContainer;

    public Listener listener;

    /**
     * Built once when the class loads and shared by every instance.
     */
    public static ArrayList<TutorialStep> startupStates = getStartupStates();

    public StartupScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads currentIndex, so callers change it first. previous is the top card before the new one
     * is added; the new card starts one welcome_image_size to the left and fully transparent, and
     * a 200 ms animator from 0 to 1 hands each frame to SlideFromLeftListener.
     */
    public static void slideInFromLeft(StartupScreen screen) {
        View card = screen.inflateCard(startupStates.get(screen.currentIndex));
        View previous = screen.cardContainer.getChildAt(screen.cardContainer.getChildCount() - 1);
        int offset = screen.getResources().getDimensionPixelSize(R.dimen.welcome_image_size);

        screen.cardContainer.addView(card);
        card.setTranslationX(-offset);
        card.setAlpha(0);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(200);
        anim.addUpdateListener(new SlideFromLeftListener(screen, card, offset, previous));
        anim.start();
    }

    /**
     * Mirror of slideInFromLeft: the card starts the same distance to the right, and
     * SlideFromRightListener gets the frames.
     */
    public static void slideInFromRight(StartupScreen screen) {
        View card = screen.inflateCard(startupStates.get(screen.currentIndex));
        View previous = screen.cardContainer.getChildAt(screen.cardContainer.getChildCount() - 1);
        int offset = screen.getResources().getDimensionPixelSize(R.dimen.welcome_image_size);

        screen.cardContainer.addView(card);
        card.setTranslationX(offset);
        card.setAlpha(0);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(200);
        anim.addUpdateListener(new SlideFromRightListener(screen, card, offset, previous));
        anim.start();
    }

    /**
     * On card 0 the previous button always fades to 0; elsewhere it fades in only if not fully
     * shown. The links row fades in only on card 1, whose title is the privacy policy string, and
     * elsewhere fades out only if some of it still shows. Each fade takes 64 ms.
     */
    public static void updateButtons(StartupScreen screen) {
        ViewPropertyAnimator anim = null;
        if (screen.currentIndex == 0) {
            anim = screen.prevButton
                    .animate()
                    .alpha(0);
            anim.setDuration(64);
        } else if (screen.prevButton.getAlpha() < 1) {
            anim = screen.prevButton
                    .animate()
                    .alpha(1);
            anim.setDuration(64);
        }
        
        if (screen.currentIndex == 1) {
            anim = screen.linksContainer
                    .animate()
                    .alpha(1);
            anim.setDuration(64);
        } else if (screen.linksContainer.getAlpha() > 0) {
            anim = screen.linksContainer
                    .animate()
                    .alpha(0);
            anim.setDuration(64);
        }
    }

    private static ArrayList<TutorialStep> getStartupStates() {
        ArrayList<TutorialStep> states = new ArrayList<>();
        states.add(new TutorialStep(R.drawable.ic_logo_icon, R.string.welcome_1_t, R.string.welcome_1_d));
        states.add(new TutorialStep(R.drawable.ic_startup_second, R.string.privacy_policy, R.string.welcome_2_d));
        states.add(new TutorialStep(R.drawable.ic_startup_fourth, R.string.welcome_4_t, R.string.welcome_4_d));
        states.add(new TutorialStep(R.drawable.ic_startup_fifth, R.string.welcome_5_t, R.string.welcome_5_d));
        return states;
    }

    public final View inflateCard(TutorialStep state) {
        // Inflated without a parent, so the card root's layout attributes are not applied until
        // cardContainer adds it.
        ViewGroup c = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.welcome_item_entry, null);
        ImageView image = c.findViewById(R.id.welcome_card_image);
        image.setImageResource(state.iconRes);

        TextView mainText = c.findViewById(R.id.welcome_card_maintext);
        mainText.setText(state.titleRes);
        TextView secondaryText = c.findViewById(R.id.welcome_card_secondarytext);
        secondaryText.setText(state.descriptionRes);

        return c;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.cardContainer = findViewById(R.id.welcome_card_container);

        findViewById(R.id.welcome_next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last card ends the carousel; otherwise the index is increased, which
                // stays in range because it is below size - 1 here.
                if (StartupScreen.this.currentIndex == startupStates.size() - 1) {
                    if (StartupScreen.this.listener == null) {
                        return;
                    }
                    // Any Listener that is not a MainActivity.StartupListener throws
                    // ClassCastException here.
                    MainActivity.StartupListener startupListener =
                            (MainActivity.StartupListener) StartupScreen.this.listener;
                    Activity activity = startupListener.activity;
                    try {
                        // Any failure of the orientation request is swallowed so the preferences
                        // below are still written.
                        activity.setRequestedOrientation(-1);
                    } catch (Throwable ignored) {
                    }
                    CircuitXmlHelper.ensureUserId(activity);
                    Prefs.incrementLaunchTimes(activity);
                    Prefs.getLaunchTimes(activity);
                    // makes sure DefaultValues is loaded
                    Date date = DefaultValues.epochDate;
                    // Each flag goes through its own editor with apply, which writes
                    // asynchronously; the Prefs statics are set alongside so code reading them
                    // sees the new values at once.
                    SharedPreferences.Editor editor = activity.getPreferences(0).edit();
                    editor.putBoolean("eula_accepted", true);
                    editor.apply();
                    Boolean accepted = Boolean.TRUE;
                    Prefs.eulaAccepted = accepted;
                    SharedPreferences.Editor editor2 = activity.getPreferences(0).edit();
                    editor2.putBoolean("eula_accepted2", true);
                    editor2.apply();
                    Prefs.eulaAccepted2 = accepted;
                    SharedPreferences.Editor editor4 = activity.getPreferences(0).edit();
                    editor4.putBoolean("can_show_ads_new2", true);
                    editor4.apply();
                    ViewGroup container = startupListener.container;
                    // The runnable is posted for 100 ms, after the 64 ms fade to alpha 0 has
                    // finished.
                    container.postDelayed(new ContainerGoneRunnable(container), 100L);
                    startupListener.container.animate().alpha(0.0F).setDuration(64L).start();
                    SharedPreferences.Editor editor6 = activity.getPreferences(0).edit();
                    editor6.putBoolean("show_loading", true);
                    editor6.apply();
                    Prefs.showLoading = accepted;
                    return;
                }
                StartupScreen.this.currentIndex++;
                if (StartupScreen.this.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                    StartupScreen.slideInFromRight(StartupScreen.this);
                } else {
                    StartupScreen.slideInFromLeft(StartupScreen.this);
                }
            }
        });

        this.prevButton = findViewById(R.id.welcome_prev_button);
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first card has no previous one, so the index never goes below 0.
                if (StartupScreen.this.currentIndex == 0) {
                    return;
                }
                StartupScreen.this.currentIndex--;
                if (StartupScreen.this.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                    StartupScreen.slideInFromLeft(StartupScreen.this);
                } else {
                    StartupScreen.slideInFromRight(StartupScreen.this);
                }
            }
        });

        linksContainer = findViewById(R.id.welcome_links_container);

        // The first card is added without animation; the slide methods later stack cards on top of
        // it.
        final View v = inflateCard(startupStates.get(0));
        cardContainer.addView(v);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods; the next button reaches the activity and container by casting to
     * MainActivity.StartupListener.
     */
    public interface Listener {
    }
}
