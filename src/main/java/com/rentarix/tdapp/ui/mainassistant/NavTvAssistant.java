/*
 * Controls one nav tab: its label, a background bubble that grows in when the tab is selected and
 * shrinks away when it is deselected, and a click gate. A click closes the gate and reports the
 * tab's index; the gate opens again only when release's animation ends. A layout change listener
 * keeps mArrowLeft, the tab's horizontal centre, current for callers that place other views under
 * the tab.
 */
package com.rentarix.tdapp.ui.mainassistant;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.rentarix.tdapp.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class NavTvAssistant {

    private TextView mTv;
    private View mBg;
    private int mWhich;
    private int mArrowLeft;
    private NavContentAssistant.NavContentDataAdapter mNavContentDataAdapter;
    // Static, so one tap blocks clicks on every tab until some release finishes.
    private static boolean mCanClick = true;

    public NavTvAssistant(View v, String txt, int which, final OnNavTvClickListener lis) {
        this.mTv = (TextView) v.findViewById(R.id.tv);
        this.mBg = (View) v.findViewById(R.id.ll);
        mTv.setText(txt);
        this.mWhich = which;
        // Only tab 0 keeps its bubble at the start.
        if (this.mWhich != 0) {
            mBg.setBackground(null);
        }
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Centre x in the parent's coordinates; for example, left 360 and width 360 give
                // 540.
                mArrowLeft = v.getLeft() + v.getWidth() / 2;
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the gate is closed or when no listener is set.
                if (mCanClick && lis != null) {
                    setCanClick(false);
                    lis.onNavTvClick(mWhich, NavTvAssistant.this);
                }
            }
        });
    }


    // Grows the bubble from zero around its bottom centre while sliding it up from one of its own
    // heights lower, over 200 ms.
    public void release() {
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        final TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(animation);
        as.addAnimation(ta);
        as.setDuration(200);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The background is restored when the animation starts, since retract clears it.
                mBg.setBackground(mBg.getResources().getDrawable(R.drawable.qp_bg));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reopens the gate for all tabs; the text turns white 100 ms later.
                setCanClick(true);
                mTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTxtColor(R.color.white);
                    }
                }, 100);
            }
        });
        mBg.startAnimation(as);
    }

    // Shrinks the bubble toward its bottom centre while moving it 10 px down over 200 ms, then
    // clears the background and calls lis.
    public void retract(final NavViewAssistant.OnAnimEndListener lis){
        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        final TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, 10);
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(animation);
        as.addAnimation(ta);
        as.setDuration(200);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBg.setBackground(null);
                if (lis != null)
                    lis.onAnimEnd();
            }
        });
        mBg.startAnimation(as);
    }

    private synchronized void setCanClick(boolean canClick){
        mCanClick = canClick;
    }

    public int getArrowLeft() {
        return mArrowLeft;
    }

    public void setNavContentDataAdapter(NavContentAssistant.NavContentDataAdapter dataAdapter) {
        mNavContentDataAdapter = dataAdapter;
    }

    public List<UrlViewInfo> getDatas() {
        // Without an adapter, each call returns a new empty list.
        return mNavContentDataAdapter != null ? mNavContentDataAdapter.getDatas() : new ArrayList<UrlViewInfo>();
    }

    public void setTxtColor(int colorId){
        mTv.setTextColor(mTv.getResources().getColor(colorId));
    }

    public interface OnNavTvClickListener {
        void onNavTvClick(int which, NavTvAssistant navTv);
    }
}
