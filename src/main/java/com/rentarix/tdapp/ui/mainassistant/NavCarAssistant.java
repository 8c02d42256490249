/*
 * Moves a car view sideways so it sits centred under a given x position, rocking it with a small
 * rotation while it moves. initCarPosition must run first, after layout, because it records the
 * left edge and width that driveTo relies on. mCurX holds the translationX the car was last sent
 * to. Moving right slides straight there; moving left drives off the right edge and comes back in
 * from the left.
 */
package com.rentarix.tdapp.ui.mainassistant;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

import com.rentarix.tdapp.util.DensityUtil;

@SuppressLint("NewApi")
public class NavCarAssistant {

    private View mCar;
    private int mLeft;
    private int mTop;
    private int mBottom;
    private int mCarWidth;
    private float mY;
    private float mCurX;

    /**
     * Rotation animator built once and restarted for each drive; it runs until shutdown cancels
     * it.
     */
    private ObjectAnimator mCarEngine;// 引擎发动！

    public NavCarAssistant(View car){
        this.mCar = car;
    }

    /**
     * Reads the view's bounds, which are zero until the view has been laid out. Example: left 300
     * with a car width of 80 places the car from 260 to 340.
     */
    public void initCarPosition(int left){
        mLeft = mCar.getLeft();
        mTop = mCar.getTop();
        mBottom = mCar.getBottom();
        mCarWidth = mCar.getWidth();
        mY = mCar.getY();
        final int targetLeft = left - mCarWidth / 2;
        // 车身中心对准left
        mCar.layout(targetLeft, mTop, mCarWidth + targetLeft, mBottom);
    }

    public void driveTo(int left, final NavViewAssistant.OnAnimEndListener lis){
        // Offset from the current layout left that puts the car's centre at left. Example: left
        // 500, width 100 and getLeft 200 give 500 - 50 - 200 = 250.
        final float toX = left - mCarWidth / 2 - mCar.getLeft();
        // Same target as last time: no animation runs, but the listener still gets its callback so
        // the caller can carry on.
        if(mCurX == toX){
           if(lis != null)
               lis.onAnimEnd();
            return;
        }
        startEngine();
        if (mCurX > toX) {// 向左转
            ObjectAnimator driveOffRight = ObjectAnimator.ofFloat(mCar, "translationX", mCurX, DensityUtil.getScreenWidth());
            // Re-entry starts at minus (mLeft + width), just past the screen's left edge, based on
            // the layout left stored at init.
            ObjectAnimator reenterFromLeft = ObjectAnimator.ofFloat(mCar, "translationX", -mLeft - mCarWidth, toX);
            AnimatorSet as = new AnimatorSet();
            // The 500 ms applies to each of the two legs, so the wrap-around takes about a second.
            as.setDuration(500);
            as.play(driveOffRight).before(reenterFromLeft);
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(lis != null)
                        lis.onAnimEnd();
                    shutdown();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            as.start();
            // mCurX is updated as soon as the animation starts, not when it ends.
            mCurX = 0;
            mCurX += toX;
        } else {// 转向右边
            ObjectAnimator translationX = ObjectAnimator.ofFloat(mCar, "translationX", mCurX, toX).setDuration(500);
            translationX.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(lis != null)
                        lis.onAnimEnd();
                    shutdown();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            translationX.start();
            mCurX = toX;
        }
    }

    private void startEngine(){
        if(mCarEngine == null){
            // Rocks between 0 and 3 degrees in 10 ms steps, reversing on each repeat, until
            // cancelled.
            mCarEngine = ObjectAnimator.ofFloat(mCar, "rotation", 0, 3).setDuration(10);
            mCarEngine.setRepeatCount(ObjectAnimator.INFINITE);
            mCarEngine.setRepeatMode(ObjectAnimator.REVERSE);
        }
        mCarEngine.start();
    }

    private void shutdown(){
        if(mCarEngine != null)
            mCarEngine.cancel();
    }
}
