/*
 * Base class for the app's fragments. It binds annotated view fields once the activity exists. It
 * turns network callbacks that may arrive on any thread into onUpdateUI or onUpdateException calls
 * on the handler's thread. It also wraps broadcast registration, so subclasses only override
 * handleReceiver.
 */
package com.rentarix.tdapp.fragment.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rentarix.tdapp.callback.SLDUICallback;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.util.AnnotateUtil;
import com.rentarix.tdapp.util.ToastUtil;

public abstract class SLDBaseFragment extends Fragment implements SLDUICallback,View.OnClickListener {
	private final int WHAT_UPDATE_UI = 0;
	private final int WHAT_UPDATE_ERROR = 1;
	private final int WHAT_UPDATE_PROGRESS = 2;
	private InternalReceiver internalReceiver;
	
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			switch (msg.what) {
			case WHAT_UPDATE_UI:
				onUpdateUI((SLDResponse) obj);
				break;

			case WHAT_UPDATE_ERROR:
				onUpdateException((String) obj);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * One receiver instance is reused by every call, and each call registers it again with the
	 * hosting activity, so the fragment must be attached. A null array registers nothing.
	 */
	protected final void registerReceiver(String... actionArray) {
		if (actionArray != null) {
			IntentFilter intentfilter = new IntentFilter();
			for (String action : actionArray) {
				intentfilter.addAction(action);
			}
			if(internalReceiver == null){
				internalReceiver = new InternalReceiver();
			}
			getActivity().registerReceiver(internalReceiver, intentfilter);
		}
	}

	/**
	 * Leaves the field set, so a later call tries to unregister again.
	 */
	protected final void unRegisterReceiver() {
		if (internalReceiver != null) {
			getActivity().unregisterReceiver(internalReceiver);
		}
	}

	/**
	 * 接收广播时触发
	 */
	protected void handleReceiver(Context context, Intent intent) {
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Failures are only printed, leaving the annotated fields null for the subclass.
			AnnotateUtil.initBindView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Any exception, for example when nothing was registered, is swallowed.
			getActivity().unregisterReceiver(internalReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponse(SLDResponse response) {
		// May arrive off the main thread; the handler passes it on to onUpdateUI.
		sendTargetMessage(WHAT_UPDATE_UI, response);
	}

	public abstract void onUpdateUI(SLDResponse response);

	@Override
	public void onException(String e) {
		sendTargetMessage(WHAT_UPDATE_ERROR, e);
	}

	private void sendTargetMessage(int what, Object obj) {
		// A new Message per call carries the code and payload to mUIHandler.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mUIHandler.sendMessage(msg);
	}

	public void onUpdateException(String exception) {
		ToastUtil.showMessage(exception);
	}

	/**
	 * Empty default, so subclasses can override it and still call super.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleReceiver(context, intent);
		}
	}
}
