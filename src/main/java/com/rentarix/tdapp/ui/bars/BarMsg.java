/*
 * Message page bar with message and attention icons and a QR scan button; selecting one icon
 * resets both backgrounds first, and the scan button appears only while attention is selected.
 */
package com.rentarix.tdapp.ui.bars;

import android.view.View;
import android.widget.ImageView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.util.BindView;

public class BarMsg extends AbsBarUtil {
	@BindView(id = R.id.iv_homebar_msg, click = true)
	private ImageView mIvMsg;
	@BindView(id = R.id.iv_homebar_attention, click = true)
	private ImageView mIvAttention;
	@BindView(id = R.id.iv_qrscan, click = true)
	private ImageView mIvQrScan;
	
	@Override
	protected int getLayoutId() {
		return R.layout.actionbar_msgpage;
	}
	
	/**
	 * Unlike resetBg, this also hides the scan button.
	 */
	public void unselectAll() {
		mIvMsg.setBackgroundResource(R.drawable.homebar_msg_uns);
		mIvAttention.setBackgroundResource(R.drawable.homebar_attention_uns);
		mIvQrScan.setVisibility(View.GONE);
	}
	
	private void resetBg() {
		mIvMsg.setBackgroundResource(R.drawable.homebar_msg_uns);
		mIvAttention.setBackgroundResource(R.drawable.homebar_attention_uns);
	}
	
	public void selectMsg() {
		// Reset before highlighting so only one icon shows the selected background.
		resetBg();
		mIvQrScan.setVisibility(View.GONE);
		mIvMsg.setBackgroundResource(R.drawable.homebar_msg_s);
	}
	
	public void selectAttention() {
		resetBg();
		mIvQrScan.setVisibility(View.VISIBLE);
		mIvAttention.setBackgroundResource(R.drawable.homebar_attention_s);
	}
}
