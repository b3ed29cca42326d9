/*
 * Plays Lottie animations from raw resources when the start text is tapped. onCreate binds the
 * views and registers the activity itself as the end listener of the left, mid and right views.
 * onClick swaps the next raw file into animationView1, plays it with a logging listener, and
 * starts the left view; onAnimationEnd then carries the chain forward. pos and chainPos are the
 * only state shared between the click handler and the listener callbacks.
 */
package com.galdevia.cn.test;

import android.animation.Animator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galdevia.cn.R;
import com.galdevia.cn.util.BaseActivity;

/**
 * Demo screen with one shared end listener for the left, mid and right views. Each click advances
 * pos and restarts chainPos; the listener uses chainPos to run left, then mid, then right.
 */
public class SampleActivity extends BaseActivity implements View.OnClickListener, Animator.AnimatorListener {
    LottieAnimationView animationView1;
    LottieAnimationView animationView2;
    LottieAnimationView animationView3;
    LottieAnimationView animationView4;
    LottieAnimationView animationLeft;
    LottieAnimationView animationMid;
    LottieAnimationView animationRight;
    private TextView   mSampleStart;
    /**
     * pos indexes animIds and starts at 0, but onClick increments it before use, so the first tap
     * plays R.raw.intro rather than R.raw.speech.
     */
    private int pos;
    private int chainPos;
    private int[] animIds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sample);
        animationView1 = findViewById(R.id.animation_view1);
        animationView2 = findViewById(R.id.animation_view2);
        animationView3 = findViewById(R.id.animation_view3);
        animationView4 = findViewById(R.id.animation_view4);
        animationLeft = findViewById(R.id.animationLeft);
        animationMid = findViewById(R.id.animationMid);
        animationRight = findViewById(R.id.animationRight);
        mSampleStart = findViewById(R.id.mSampleStart);
        mSampleStart.setOnClickListener(this);
        // The array order is the play order for animationView1, and its length sets where pos
        // wraps.
        animIds = new int[]{R.raw.speech,R.raw.intro,R.raw.share,R.raw.read,R.raw.conclusion,R.raw.end};
        // The three views share one listener, so onAnimationEnd cannot tell which view finished
        // and decides from chainPos alone.
        animationLeft.addAnimatorListener(this);
        animationMid.addAnimatorListener(this);
        animationRight.addAnimatorListener(this);
    }

    @Override
    public void onClick(View v) {
        // Setting chainPos to 1 before starting the left view is what lets the left view's end
        // event trigger mid.
        chainPos = 1;
        animationLeft.playAnimation();
        // Example: pos 5 (R.raw.end) becomes 6, equals the length 6 and wraps to 0, so the tap
        // after R.raw.end plays R.raw.speech again.
        pos++;
        if (pos == animIds.length){
            pos = 0;
        }
        animationView1.setAnimation(animIds[pos]);
        animationView1.playAnimation();
        // Clearing first keeps a single logging listener on animationView1; without it every tap
        // would stack another one.
        animationView1.removeAllAnimatorListeners();
        animationView1.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i("xiangshuyan", "SampleActivity onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i("xiangshuyan", "SampleActivity onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.i("xiangshuyan", "SampleActivity onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.i("xiangshuyan", "SampleActivity onAnimationRepeat");

            }
        });
    }

    /**
     * Start, cancel and repeat events of the chain views are ignored; only the end event advances
     * chainPos.
     */
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each click sets chainPos to 1. Left ends with chainPos 1, so mid plays and chainPos
        // becomes 2. Mid ends, so right plays and chainPos becomes 3. Right ends and nothing
        // follows until the next click.
        if (chainPos == 1){
            animationMid.playAnimation();
            chainPos++;
        }else if (chainPos ==2){
            animationRight.playAnimation();
            chainPos++;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
