/*
 * A pricing screen built around a vertical purchase list and a back arrow. onFinishInflate finds
 * the list, gives it a LinearLayoutManager and routes the back arrow to
 * PremiumListener.onBackPressed when a listener is set. setMessage fills in the explanation text
 * and shows its container.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevex.logiccircuitsimulator.R;

public class GoPremiumLayout extends FrameLayout {

    public PremiumListener listener;
    public RecyclerView purchasesList;
    public View purchaseButton;
    public int padding;

    public GoPremiumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = context.getResources().getDimensionPixelSize(R.dimen.price_default_padding);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        purchasesList = findViewById(R.id.main_purchases);
        // A RecyclerView lays out no items without a layout manager, so this must be set before
        // the list can show anything.
        purchasesList.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.pricing_back_arrow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackPressed();
                }
            }
        });
        purchaseButton = findViewById(R.id.purchase_button);
        purchaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                purchasesList.getVisibility();
            }
        });
        findViewById(R.id.prices_error);
    }

    public void setListener(PremiumListener listener) {
        this.listener = listener;
    }

    public void setLowPrices(int value) {
    }

    public interface PremiumListener {
        void onBackPressed();
    }

    /**
     * resId must be a string resource. The container stays visible afterwards, since nothing in
     * this class hides it again.
     */
    public void setMessage(int resId) {
        ((TextView)findViewById(R.id.why_buy_message)).setText(resId);
        findViewById(R.id.why_buy_message_container).setVisibility(View.VISIBLE);
    }
}
