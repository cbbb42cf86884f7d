package com.gartelin.toqutech.myui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.listener.ValidatedClickListener;
import com.gartelin.toqutech.ui.StoreListActivity;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Observer;
import rx.functions.Action1;

/**
 * Title bar widget that shows the coin total, opens the store from its add button and animates
 * coin changes.
 */
public class TitleCoinView extends FrameLayout {

    private ImageButton addButton;
    private TextView coinsText;
    private TextView coinUpText;

    private int coinDelta;
    int coinCount;

    public TitleCoinView(Context context) {
        this(context, null);
    }

    public TitleCoinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // This raw 56 is in pixels, not dp.
        layoutParams.height = 56;
        setLayoutParams(layoutParams);

        View view = View.inflate(getContext(), R.layout.layout_title_coin, this);
        addButton = (ImageButton) view.findViewById(R.id.btn_bar_add_coins);
        coinsText = (TextView) view.findViewById(R.id.text_bar_coins);
        coinUpText = (TextView) view.findViewById(R.id.coin_up);

        view.findViewById(R.id.btn_bar_add_coins).setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                StoreListActivity.start(v.getContext());
                return true;
            }
        });
    }

    /**
     * coinsText must already hold a plain integer, so call setText first. coinCount takes the total
     * before the change, which is the total an earlier change still counting ends at (its tag), and
     * the tag the total after it; the animations started just above read them later.
     */
    public void addCoins(int coins) {
        this.coinDelta = coins;
        this.showCoinChange();
        this.coinCount = coinsText.getTag() != null ? (Integer) coinsText.getTag() : Integer.parseInt(coinsText.getText().toString());
        coinsText.setTag(coinCount + coins);
    }

    public void setText(int coins) {
        coinsText.setText(coins + "");
        coinsText.setTag(coins);
    }

    private void animateCoinCount() {

        ViewAnimator.animate(coinsText)
                .scale(1, 1.5f, 1.5f, 1)
                .duration(1000)
                .start();

        // Number of counting ticks, at most 10
        int tickCount = 1;

        // Each counting step adds coinDelta / 10 when the change is larger than 10 either way, and
        // 1 toward the new total otherwise. For example, a delta of 35 adds 3 per step, a delta of
        // -35 takes 3 away, and a delta of 4 adds 1 per step.
        if (Math.abs(coinDelta) > 10) {
            tickCount = 10;
        } else tickCount = Math.abs(coinDelta);

        Observable.interval(100, TimeUnit.MILLISECONDS)
                .take(tickCount)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object time) {
                        tick((Long) time);

                    }

                    public void tick(Long time) {
                        if (Math.abs(coinDelta) > 10) {
                            coinCount += coinDelta / 10;
                        } else {
                            coinCount += Integer.signum(coinDelta);
                        }

                        coinsText.setText(coinCount + "");
                    }
                })
                .last()

                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object obj) {
                        tick((Long) obj);

                    }

                    public void tick(Long time) {
                        // Uses the tag saved in addCoins, which is the total after the change,
                        // not coinCount. For example, 100 with delta 35 writes 135, whatever the
                        // intermediate steps showed.
                        coinsText.setText(coinsText.getTag() + "");
                    }
                });


    }

    private void showCoinChange() {
        coinUpText.setVisibility(View.VISIBLE);
        coinUpText.setTextColor(ContextCompat.getColor(getContext(), R.color.material_color_green_500));
        // Zero and positive values get an explicit "+". Negative values already carry "-".
        coinUpText.setText(coinDelta >= 0 ? ("+" + coinDelta) : (coinDelta + ""));

        float startX = -100;
        float endX = 0;

        float startY = -30;
        float endY = 0;

        // Gains are green and move from up-left to the resting spot. Losses turn red and move from
        // the resting spot down and to the left.
        if (coinDelta < 0) {

            coinUpText.setTextColor(ContextCompat.getColor(getContext(), R.color.material_color_red_500));
            startX = 0;
            endX = -100;
            startY = 0;
            endY = 30;
        }

        ViewAnimator.animate(coinUpText)
                .duration(800)
                .translationX(startX, endX)
                .translationY(startY, endY)
                .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        coinUpText.setVisibility(View.GONE);
                        animateCoinCount();
                    }
                })
                .start();
    }

}
