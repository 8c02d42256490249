/*
 * Swaps the background drawable of one view with a cross-fade: the view fades to transparent,
 * takes the new drawable, then fades back in. Each call builds its own pair of animators, so the
 * view is the only state kept between calls.
 */
package com.rentarix.tdapp.ui.mainassistant;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

import com.rentarix.tdapp.R;

@SuppressLint("NewApi")
public class NavBgAssistant {

    private View mBg;

    public NavBgAssistant(View bg){
        this.mBg = bg;
    }

    /**
     * Index 0, 1 and 2 each pick one of three drawables; any other value leaves the background as
     * it is.
     */
    public void changeBg(int bgIndex){
        switch (bgIndex) {
            case 0:
                change(R.drawable.fl_bg);
                break;
            case 1:
                change(R.drawable.fl_bg1);
                break;
            case 2:
                change(R.drawable.fl_bg2);
                break;
            default:
                break;
        }
    }

    /**
     * Fade-out and fade-in take 250 ms each, so a change lasts 500 ms. The drawable is set in
     * onAnimationEnd so the swap happens while the view is fully transparent.
     */
    private void change(final int resId){
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mBg, "alpha", 1, 0);
        fadeOut.setDuration(250);
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mBg, "alpha", 0, 1);
        fadeIn.setDuration(250);
        fadeOut.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBg.setBackgroundResource(resId);
                fadeIn.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        fadeOut.start();
    }
}
