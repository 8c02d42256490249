/*
 * Draws a full-width grey track with a coloured indicator one third of the screen wide, and slides
 * the indicator to the selected third. Both views are 3 px tall and are added to the given
 * ViewGroup, the track first and the indicator second.
 */
package com.rentarix.tdapp.ui.mainassistant;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.rentarix.tdapp.util.DensityUtil;

@SuppressLint("NewApi")
public class NavLineAssistant {

    private View mLine;
    private final int mNum = 3;
    private int mWidth;
    private float mCurX;

    public NavLineAssistant(ViewGroup vg) {
        int screenWidth = DensityUtil.getScreenWidth();
        // Example: a 1080 px screen gives a 360 px indicator.
        mWidth = screenWidth / mNum;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth, 3);
        View v = new View(vg.getContext());
        v.setLayoutParams(lp);
        v.setBackgroundColor(Color.parseColor("#D8D8D8"));

        mLine = new View(vg.getContext());
        mLine.setBackgroundColor(Color.parseColor("#57B8D9"));
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(mWidth, 3);
        mLine.setLayoutParams(lp1);
        vg.addView(v);
        vg.addView(mLine);
    }

    public void move(int which) {
        // On that screen, which values 0, 1 and 2 give x positions 0, 360 and 720.
        float toX = mWidth * which;
        if(mCurX == toX)
            return;
        // Moving left slides off the right edge, then comes back in from one indicator width left
        // of the screen, with each leg taking 500 ms.
        if (mCurX > toX) {
            ObjectAnimator slideOffRight = ObjectAnimator.ofFloat(mLine, "translationX", mCurX, DensityUtil.getScreenWidth()).setDuration(500);
            ObjectAnimator reenterFromLeft = ObjectAnimator.ofFloat(mLine, "translationX", -mWidth, toX).setDuration(500);
            AnimatorSet as = new AnimatorSet();
            as.play(slideOffRight).before(reenterFromLeft);
            as.start();
            mCurX = 0;
            mCurX += toX;
        } else {
            ObjectAnimator translationX = ObjectAnimator.ofFloat(mLine, "translationX", mCurX, toX).setDuration(500);
            // Moving right waits 100 ms before sliding.
            translationX.setStartDelay(100);
            translationX.start();
            mCurX = toX;
        }
    }

}
