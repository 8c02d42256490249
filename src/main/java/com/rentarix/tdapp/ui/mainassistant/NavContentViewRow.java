/*
 * A horizontal row of equal-width text cells, each with an icon above its label, built from item
 * data and padded with invisible cells up to four. removeAllViewsWithAnim shrinks the visible
 * cells to their centres, then empties the row and signals the caller through
 * NavViewAssistant.OnAnimEndListener.
 */
package com.rentarix.tdapp.ui.mainassistant;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class NavContentViewRow extends LinearLayout {
    public NavContentViewRow(Context context) {
        super(context);
    }

    /**
     * Cells get width 0 and weight 1 so they share the row equally. Example: 3 items add 3 cells
     * plus 1 invisible cell, so each takes a quarter of the width. More than 4 items get no
     * padding and all of them share the row. Null adds nothing. Calls append cells; they do not
     * clear earlier ones.
     */
    public void setData(List<UrlViewInfo> datas) {
        if (datas != null) {
            for (final UrlViewInfo data : datas) {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.nav_url_textview, null);
                tv.setText(data.getTxt());
                // The icon goes in the top slot, above the text.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, data.getIcon(), 0, 0);
                LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                tv.setLayoutParams(lp);
                addView(tv);
                // An item not marked editable gets a fixed placeholder toast on tap instead of its
                // own listener, and continue skips that listener.
                if(!data.isEdit()){
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showMessage("小工们正在紧张开发中哦，敬请期待~");
                        }
                    });
                    continue;
                }
                // An editable item with no listener gets no click handling.
                if (data.getOnClickListener() != null) {
                    tv.setOnClickListener(data.getOnClickListener());
                }
            }
            if (datas.size() < 4) {// 补足空白填充
                int rlen = 4 - datas.size();
                for (int i = 0; i < rlen; i++) {
                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.nav_url_textview, null);
                    tv.setText("");
                    LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                    tv.setLayoutParams(lp);
                    // INVISIBLE rather than GONE, so the blank cell still takes its share of the
                    // width.
                    tv.setVisibility(View.INVISIBLE);// 补白
                    addView(tv);
                }
            }
        }
    }

    /**
     * Cell order follows the HashMap's key iteration, not insertion order, and each key is used as
     * a drawable resource id.
     */
    @Deprecated
    public void setData(HashMap<Integer, String> datas) {
        if (datas != null) {
            for (Integer iconId : datas.keySet()) {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.nav_url_textview, null);
                tv.setText(datas.get(iconId));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
                LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                tv.setLayoutParams(lp);
                addView(tv);
            }
            if (datas.size() < 4) {// 补足空白填充
                int rlen = 4 - datas.size();
                for (int i = 0; i < rlen; i++) {
                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.nav_url_textview, null);
                    tv.setText("");
                    LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                    tv.setLayoutParams(lp);
                    tv.setVisibility(View.INVISIBLE);// 补白
                    addView(tv);
                }
            }
        }
    }

    public void removeAllViewsWithAnim(final NavViewAssistant.OnAnimEndListener lis) {
        // Scales from full size to zero around each cell's centre over 500 ms; the same instance
        // is used for every cell.
        final ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        int childLen = getChildCount();
        boolean started = false;
        for (int i = 0; i < childLen; i++) {
            final View v = getChildAt(i);
            // Each pass replaces the listener on the shared animation; every one of these
            // listeners does the same work.
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The row's alpha is set to 0 at once, before its children are removed.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(NavContentViewRow.this, "alpha", 1, 0);
                    anim.setDuration(0);
                    anim.start();
                    NavContentViewRow.this.removeAllViews();
                    if (lis != null) {
                        lis.onAnimEnd();
                    }
                }
            });
            // Blank filler cells are skipped; a row of fillers only is removed at once below.
            if (v.getVisibility() != View.INVISIBLE) {
                v.startAnimation(animation);
                started = true;
            }
        }
        // Also covers an empty row, so the caller's listener is still called.
        if (!started) {
            removeAllViews();
            if (lis != null) {
                lis.onAnimEnd();
            }
        }
    }

}
