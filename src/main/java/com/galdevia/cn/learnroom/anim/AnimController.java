/*
 * Plays one Lottie animation at a time on the learning room's animation view, and hides that view
 * again when an animation finishes. The constructor looks up the view in the given activity and
 * registers this object as the view's animator listener. Each play started through
 * startFlowerAnimation or startStageAnimation therefore ends in onAnimationEnd, which sets the
 * view to GONE. Both start methods load the raw resource first, then make the view visible, then
 * play.
 */
package com.galdevia.cn.learnroom.anim;

import android.animation.Animator;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.galdevia.cn.R;
import com.galdevia.cn.learnroom.LearnRoomActivity;

public class AnimController implements Animator.AnimatorListener {
    /**
     * Stage animation ids accepted by startStageAnimation; that method ignores any other value.
     */
    public static final int AnimSpeech = 1;
    public static final int AnimIntro = 2;
    public static final int AnimShare = 3;
    public static final int AnimConclusion = 4;
    public static final int AnimEnd = 5;
    public static final int AnimRead = 6;//朗读

    private LottieAnimationView animView;

    public AnimController(LearnRoomActivity activity){
        animView = activity.findViewById(R.id.learnRoomAnimView);
        animView.addAnimatorListener(this);
    }

    public void startFlowerAnimation(){
        Log.i("xiangshuyan", "AnimController startFlowerAnimation");
        animView.setAnimation(R.raw.flower);
        animView.setVisibility(View.VISIBLE);
        animView.playAnimation();
    }

    /**
     * Maps animId to a raw resource, so 3 loads R.raw.share. An unknown id such as 0 leaves
     * shouldPlay false, so the view keeps its current animation and visibility and nothing plays.
     */
    public void startStageAnimation(int animId){
        Log.i("xiangshuyan", "AnimController animId = "+animId);
        Log.i("xiangshuyan", "AnimController scale = "+animView.getScale());
        boolean shouldPlay = true;
        switch (animId){
            case AnimSpeech:
                animView.setAnimation(R.raw.speech);
                break;
            case AnimIntro:
                animView.setAnimation(R.raw.intro);
                break;
            case AnimShare:
                animView.setAnimation(R.raw.share);
                break;
            case AnimConclusion:
                animView.setAnimation(R.raw.conclusion);
                break;
            case AnimEnd:
                animView.setAnimation(R.raw.end);
                break;
            case AnimRead:
                animView.setAnimation(R.raw.read);
                break;
            default:
                shouldPlay = false;
                break;
        }
        if (shouldPlay){
            animView.setVisibility(View.VISIBLE);
            animView.playAnimation();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Log.i("xiangshuyan", "AnimController onAnimationStart");
    }

    /**
     * Only the end callback changes state. Hiding the view here is what removes each animation
     * after it has played once.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        Log.i("xiangshuyan", "AnimController onAnimationEnd");
        animView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Log.i("xiangshuyan", "AnimController onAnimationCancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Log.i("xiangshuyan", "AnimController onAnimationRepeat");
    }
}
