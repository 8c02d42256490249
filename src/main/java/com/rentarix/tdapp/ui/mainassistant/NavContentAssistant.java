/*
 * Lays out a list of UrlViewInfo items as rows of four cells inside a container, optionally
 * shrinking the old rows away before the new ones fade in. setDatas is the entry point. getRows
 * splits the stored list into NavContentViewRow instances, and show then fades them in. The stored
 * list is the caller's own list object, and each row receives a subList view of it.
 */
package com.rentarix.tdapp.ui.mainassistant;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NavContentAssistant {

    private LinearLayout mNavContent;
    private List<UrlViewInfo> mDatas;

    public NavContentAssistant(LinearLayout ll) {
        this.mDatas = new ArrayList<UrlViewInfo>();
        this.mNavContent = ll;
    }

    /**
     * Null is stored as an empty list, which still yields one row of blank cells.
     */
    public void setDatas(List<UrlViewInfo> datas, boolean playAnim) {
        if (datas == null) {
            mDatas = new ArrayList<UrlViewInfo>();
        } else {
            this.mDatas = datas;
        }
        if (!playAnim) {
            mNavContent.removeAllViews();
            // 添加数据
            for (NavContentViewRow row : getRows()) {
                mNavContent.addView(row);
            }
            show(false);
            return;
        }
        // The rebuild runs inside the listener, so the new rows appear only after the old rows
        // finish shrinking. With no rows present, disAppear calls it straight away.
        disAppear(new NavViewAssistant.OnAnimEndListener() {

            @Override
            public void onAnimEnd() {
                mNavContent.removeAllViews();
                // 添加数据
                for (NavContentViewRow row : getRows()) {
                    mNavContent.addView(row);
                }
                show(true);
            }
        });
    }

    /**
     * With isPlayAnim false the duration is 0, so the rows become opaque at once.
     */
    private void show(boolean isPlayAnim) {
        for (int i = 0; i < mNavContent.getChildCount(); i++) {
            final View v = mNavContent.getChildAt(i);
            final ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
            if (!isPlayAnim) {
                anim.setDuration(0);
            } else {
                anim.setDuration(500);
            }
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Sets the container's alpha back to 1 immediately when each row starts fading
                    // in.
                    ObjectAnimator a = ObjectAnimator.ofFloat(mNavContent, "alpha", 0, 1);
                    a.setDuration(0);
                    a.start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            anim.start();

        }
    }

    private void disAppear(final NavViewAssistant.OnAnimEndListener lis) {
        // With no children the listener is called here directly, and the loop below does nothing.
        if (mNavContent.getChildCount() == 0) {
            if (lis != null) {
                lis.onAnimEnd();
            }
        }
        for (int i = 0; i < mNavContent.getChildCount(); i++) {
            View v = mNavContent.getChildAt(i);
            // Each row is handed the same listener.
            if (v instanceof NavContentViewRow) {
                ((NavContentViewRow) v).removeAllViewsWithAnim(lis);
            }
        }
    }

    /**
     * Splits the items into rows of four, with any remainder in a final short row. Example: 10
     * items give [0,4), [4,8) and [8,10). 8 items give two full rows. 3 items give one row of 3. 0
     * items give one empty row that NavContentViewRow pads with blank cells.
     */
    private List<NavContentViewRow> getRows() {
        List<NavContentViewRow> rows = new ArrayList<NavContentViewRow>();
        int dataLen = mDatas.size();
        if (dataLen >= 4) {
            for (int i = 0; i < dataLen; i += 4) {
                // Stops before a partial chunk so the remainder block below adds it exactly once.
                if (dataLen - i < 4) {
                    break;
                }
                NavContentViewRow row = new NavContentViewRow(mNavContent.getContext());
                row.setData(mDatas.subList(i, i + 4));
                rows.add(row);
            }
            if (dataLen % 4 != 0) {
                NavContentViewRow row = new NavContentViewRow(mNavContent.getContext());
                row.setData(mDatas.subList(dataLen - dataLen % 4, dataLen));
                rows.add(row);
            }
            return rows;
        }
        // Here dataLen is below 4, so len equals dataLen.
        int len = dataLen % 4;
        NavContentViewRow row = new NavContentViewRow(mNavContent.getContext());
        row.setData(mDatas.subList(0, len));
        rows.add(row);
        return rows;
    }

    /**
     * Lets each nav tab supply its own list of items.
     */
    public interface NavContentDataAdapter {
        List<UrlViewInfo> getDatas();
    }

}
