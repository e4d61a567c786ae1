/*
 * Card that shows one of four promotional image, title and text sets, picked at random each time
 * it is inflated. It hides itself when its close button is pressed.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevex.logiccircuitsimulator.R;

public class ShareCard extends LinearLayout {

    public ShareCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Pick one of four promo cards at random
        double rand = Math.random();
        int drawable = R.drawable.ic_startup_sixth;
        int title = R.string.welcome_6_t;
        int body = R.string.welcome_6_d;
        if (rand < 0.25) {
            drawable = R.drawable.ic_startup_third;
            title = R.string.timediagrams_title;
            body = R.string.welcome_3_d;
        } else if (rand < 0.5) {
            drawable = R.drawable.ic_startup_fourth;
            title = R.string.welcome_4_t;
            body = R.string.welcome_4_d;
        } else if (rand < 0.75) {
            drawable = R.drawable.ic_startup_fifth;
            title = R.string.welcome_5_t;
            body = R.string.welcome_5_d;
        }
        ((ImageView) findViewById(R.id.share_card_image)).setImageResource(drawable);
        ((TextView) findViewById(R.id.promo_card_title)).setText(title);
        ((TextView) findViewById(R.id.promo_card_desc)).setText(body);
        // Closing only sets the card to GONE; it stays in the layout.
        findViewById(R.id.share_card_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareCard.this.setVisibility(GONE);
            }
        });
    }
}
