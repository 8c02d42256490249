/*
 * Lets the user pick a new avatar image and uploads it. onCreate immediately shows a two-row
 * choice dialog: one row opens an image picker, the other opens the camera, each with its own
 * request code. onActivityResult uses that code to choose chooseFromAlbum or photoGraph. Both
 * build a ConsultImageUtil and start uploadHeadPhoto while a loading dialog is shown through
 * mLoadingHandler. On success, afterUpload updates the head-image cache, the user record and
 * listeners, and every upload outcome ends the activity through close().
 */
package com.rentarix.tdapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.cache.CacheFactory;
import com.rentarix.tdapp.cache.IFileCache;
import com.rentarix.tdapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.tdapp.pluge.dialog.CCPAlertDialog;
import com.rentarix.tdapp.sqlite.SQLManager;
import com.rentarix.tdapp.util.BroadCastUtil;
import com.rentarix.tdapp.util.ConsultImageUtil;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.view.CustomProgressDialog;

/**
 * 上传图片
 */
public class UploadImageActivity extends Activity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on the same values
     * to route each returned result to its handler.
     */
    private final int FROMALBUM = 1;
    private final int PHOTO = 2;

    /**
     * The activity has no UI of its own; it hosts the choice dialog opened here and, later, the
     * loading dialog.
     */
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.consult_upload_headimg_actdia);

        showUploadHeadChoice();
    }

    /**
     * Wrapping finish() in runOnUiThread lets the upload callbacks and the exception paths call
     * this from any thread.
     */
    private void close() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        });

    }

    private void showUploadHeadChoice() {
        CCPAlertBuilder builder = new CCPAlertBuilder(this);
        // Because the dialog is built non-cancelable, the cancel listener set below is the only
        // path in this method that ends the activity from the dialog.
        builder.setCancelable(false).setTitle(R.string.settings_person_avatar)
                .setNegativeButton(R.string.app_cancel, null);
        final View customView = View.inflate(this, R.layout.ccp_alert_switch,
                null);
        LinearLayout dialogBody = (LinearLayout) customView
                .findViewById(R.id.switcher_container);
        TextView tipsTxt = (TextView) customView.findViewById(R.id.tips_tv);
        // The tips line is hidden, so only the two option rows added below appear in the body.
        tipsTxt.setVisibility(View.GONE);

        setDialogItemView(dialogBody, R.string.app_panel_pic)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        /*
                         * 从相册选择
                         */

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, FROMALBUM);
                    }

                });

        // ACTION_IMAGE_CAPTURE is sent without EXTRA_OUTPUT, so the camera app returns a small
        // Bitmap in the "data" extra, which photoGraph reads.
        setDialogItemView(dialogBody, R.string.app_panel_tackpic)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        /*
                         * 拍摄照片
                         */

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, PHOTO);
                    }

                });

        builder.setCustomView(customView);
        CCPAlertDialog choiceDialog = builder.create();
        dialogBody.setTag(choiceDialog);
        choiceDialog.show();
        // Called after show(), this hides the positive button, leaving only the cancel button and
        // the two rows.
        choiceDialog.showButton(DialogInterface.BUTTON_POSITIVE, false);
        choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                close();
            }
        });
    }

    /**
     * Each call inflates one radio_btn_item row, uses the string resource id as both its text and
     * its tag, and appends it, so rows appear in call order: album first, then camera.
     */
    private TextView setDialogItemView(LinearLayout dialogBody, int resId) {
        final TextView txt = (TextView) View.inflate(this,
                R.layout.radio_btn_item, null);
        txt.setText(resId);
        txt.setTag(resId);
        dialogBody.addView(txt);
        return txt;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
{
        super.onActivityResult(requestCode, resultCode, data);
        // Hiding the window leaves only the loading dialog visible while the upload runs. Unknown
        // request codes are ignored, and both handlers do nothing unless resultCode is RESULT_OK.
        setVisible(false);
        switch (requestCode) {
            case FROMALBUM:
                chooseFromAlbum(resultCode, data);
                break;
            case PHOTO:
                photoGraph(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * deleteMyPreHead first removes the cached file for the photo id that Global.consultUserInfo()
     * currently reports. The uploaded bitmap is then cached under imgId only if it is non-null and
     * no file exists for that id yet. Finally the stored user info is updated to imgId and a
     * broadcast tells listeners the avatar changed.
     */
    private void afterUpload(String imgId, ConsultImageUtil consultUpdate) {
        deleteMyPreHead();
        Bitmap bitmap = consultUpdate.getBitmap();
        if (bitmap != null) {
            IFileCache iCache = CacheFactory.getICache(imgId, CacheFactory.TYPE_HEAD);
            if (iCache != null && false == iCache.isExists()) {
                iCache.put(bitmap);
            }
        }
        // update person info
        SQLManager.getInstance().updateConsultUserInfo(imgId);
        BroadCastUtil.sendBroadcast("com.brinofen.rentarix.action_intent_after_upload_img");
    }
    /**
     * If there is no user info or its photo id is empty, nothing is deleted; otherwise the cached
     * head file for that id is removed only when it exists.
     */
    private void deleteMyPreHead(){
        String last = "";
        ConsultInfo info = Global.consultUserInfo();
        if (info != null) {
            last = info.getPhoto();
        }
        if (false == TextUtils.isEmpty(last)) {
            IFileCache iCache = CacheFactory.getICache(last, CacheFactory.TYPE_HEAD);
            if (iCache != null && true == iCache.isExists()) {
                iCache.delete();
            }
        }
    }
    
    /**
     * The Handler is created with the activity, on the main thread, so show and dismiss requests
     * posted from upload callbacks run on that thread. Each SHOW creates a fresh dialog, and DISS
     * dismisses only the most recently created one, if any.
     */
    @SuppressLint("HandlerLeak")
    private Handler mLoadingHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_LOADING_SHOW:
                    mLoadingDialog = CustomProgressDialog.createDialog(
                            UploadImageActivity.this, true);
                    mLoadingDialog.show();
                    break;

                case WHAT_LOADING_DISS:
                    if (null != mLoadingDialog) {
                        mLoadingDialog.dismiss();
                    }
                    break;
            };
        };
    };
    private static final int WHAT_LOADING_SHOW = 0;
    private static final int WHAT_LOADING_DISS = 1;
    /**
     * Holds the dialog created by the last WHAT_LOADING_SHOW message and stays null until then.
     */
    public CustomProgressDialog mLoadingDialog;
    
    /**
     * 照相发送的图片
     * @param resultCode
     * @param data
     */
    private void photoGraph(int resultCode, Intent data) {
        // A cancelled capture is ignored, and an unmounted external storage only logs and returns,
        // so neither path reaches close() here.
        if (resultCode == Activity.RESULT_OK) {
            if (!(Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED))) {
                Log.i("TestFile",
                        "SD card is not avaiable/writeable right now.");
                return;
            }
            Bundle extras = data.getExtras();
            // This is the thumbnail Bitmap the camera app returns when no output file was
            // requested.
            final Bitmap upload = (Bitmap) extras.get("data");
            try {
                mLoadingHandler.sendEmptyMessage(WHAT_LOADING_SHOW);
                final ConsultImageUtil consultUpdate = new ConsultImageUtil(
                        upload);
                // Both callbacks dismiss the loading dialog before closing. Success also runs
                // afterUpload first, so the cache and database are updated before the activity
                // finishes.
                consultUpdate.uploadHeadPhoto(new ConsultImageUtil.SubmitImgable() {

                    @Override
                    public void onSuccess(String code, String imId) {
                        mLoadingHandler.sendEmptyMessage(WHAT_LOADING_DISS);
                        afterUpload(imId, consultUpdate);
                        close();
                    }

                    @Override
                    public void onFail(String reason, String action) {
                        mLoadingHandler.sendEmptyMessage(WHAT_LOADING_DISS);
                        close();
                    }
                });
            }
            catch (Exception e) {
                mLoadingHandler.sendEmptyMessage(WHAT_LOADING_DISS);
                Log.e("error", e.getMessage());
                close();
            }

        }
    }
    
    /**
     * 从相册选择发送的图片
     * @param resultCode
     * @param data
     */
    private void chooseFromAlbum(int resultCode,  Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            Log.e("uri", imageUri.toString());
            ContentResolver cr = this.getContentResolver();
            try {
                mLoadingHandler.sendEmptyMessage(WHAT_LOADING_SHOW);
                // Here ConsultImageUtil is given the picked Uri and the ContentResolver instead of
                // a Bitmap, so it reads the image itself. The callbacks then follow the same
                // sequence as in photoGraph.
                final ConsultImageUtil consultUpdate = new ConsultImageUtil(imageUri,
                        cr);
                consultUpdate.uploadHeadPhoto(new ConsultImageUtil.SubmitImgable() {

                    @Override
                    public void onSuccess(String code, String imId) {
                        mLoadingHandler.sendEmptyMessage(WHAT_LOADING_DISS);
                        afterUpload(imId, consultUpdate);
                        close();
                    }

                    @Override
                    public void onFail(String reason, String action) {
                        mLoadingHandler.sendEmptyMessage(WHAT_LOADING_DISS);
                        close();
                    }
                });

            }
            catch (Exception e1) {
                Log.e("Exception", e1.getMessage(), e1);
                mLoadingHandler.sendEmptyMessage(WHAT_LOADING_DISS);
                close();
                return;
            }

        }
    }

}
