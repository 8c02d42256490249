/*
 * Binds up to two activity entries to two fixed text views, showing each entry's name and passing
 * its URL to SCManager.openWebPage when the view is tapped.
 */
package com.rentarix.tdapp.ui.mainassistant;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.jsonbean.HosActivity;
import com.rentarix.tdapp.util.SCManager;

import java.util.List;

public class NavActivityAssistant {
    private TextView mTvA1;
    private TextView mTvA2;

    public NavActivityAssistant(View v) {
        mTvA1 = (TextView) v.findViewById(R.id.tv_activity1);
        mTvA2 = (TextView) v.findViewById(R.id.tv_activity2);
    }

    /**
     * Only indexes 0 and 1 are used: five entries fill both views and the rest are ignored, one
     * entry leaves the second view as it was, and null changes nothing.
     */
    public void setData(List<HosActivity> datas){
        if(datas != null){
            for (int i = 0; i < datas.size(); i++) {
                HosActivity ha = datas.get(i);
                String txt = ha.getName();
                final String url = ha.getUrl();
                if(i == 0){
                    set(mTvA1, txt, url);
                }
                if(i == 1){
                    set(mTvA2, txt, url);
                }
            }
        }
    }

    /**
     * Replaces any earlier click listener on tv; a null or empty url makes the tap do nothing.
     */
    private void set(TextView tv, String txt, final String url){
        tv.setText(txt);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(url))
                    SCManager.openWebPage(url, "");
            }
        });
    }
}
