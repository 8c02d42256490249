/*
 * Splash screen that shows its layout for 3000 ms, then opens HospitalMainUI and finishes. The
 * back key is swallowed during the wait, and onDestroy removes the pending message so navigation
 * does not fire after the screen is gone.
 */
package com.rentarix.tdapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;

/**
 * 欢迎界面
 */
public class WelcomeUI extends SLDBaseActivity {
    
    /**
     * Any message sent to this handler triggers navigation, whatever its what value; only what 0
     * is ever sent.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            
            Intent intent = new Intent(WelcomeUI.this, HospitalMainUI.class);
            startActivity(intent);
            finish();
        };
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.welcome_activity;
    }

    @Override
    public void onUpdateUI(SLDResponse obj) {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1500*2 gives a 3000 ms delay before the handler navigates.
        mHandler.sendEmptyMessageDelayed(0, 1500*2);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Returning true for back consumes the key, so the user cannot leave during the splash delay.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
