/*
 * Shows a saved photo passed in by Uri: startPhotoCompleteActivity puts the Uri into the intent
 * under INTENT_URI, and onCreate sets the layout, binds the views, loads the image with Glide and
 * loads a native ad. The back arrow, the continue button and the system back key each finish the
 * activity and then request an interstitial with AppKeys.firstId.
 */
package com.quavivio.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.utils.FilterConfig;

import seldabex.AdUtils;
import seldabex.AppKeys;

/**
 * 保存照片完成之后的activity
 */
public class PhotoSaveCompleteActivity extends AppCompatActivity {

    /**
     * Extra key that startPhotoCompleteActivity writes and displayPhoto reads; both sides must use
     * this same constant.
     */
    public static final String INTENT_URI = "intent_uri";

    private ImageView imageView;

    static {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        setContentView(R.layout.sava_complete_activity);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // initViews must run before displayPhoto, which loads into imageView, the field that
        // initViews binds.
        initViews();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        displayPhoto();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        loadNativeAd();
    }


    /**
     * 显示图片
     */
    private void displayPhoto() {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        Intent intent = getIntent();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        if (intent != null) {
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            // Without the extra, uri is null and nothing is loaded.
            Uri uri = intent.getParcelableExtra(INTENT_URI);
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            if (uri != null) {
                FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                // Glide decodes the image off the main thread, scaled down to the view. An
                // unreadable uri leaves the view empty.
                Glide.with(this).load(uri).into(imageView);
                FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            }
        }
    }

    /**
     * 加载广告
     */
    private void loadNativeAd() {
        // The native ad is built from layout_native_ad with AppKeys.secondId and shown in the
        // ad1_layout FrameLayout.
        AdUtils.loadNativeAd(this, R.layout.layout_native_ad, AppKeys.secondId, (FrameLayout) findViewById(R.id.ad1_layout));
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                // finish() comes before the interstitial request here and in the continue button,
                // so the request is made while this screen closes.
                finish();
                FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                AdUtils.loadInterstitialAd(PhotoSaveCompleteActivity.this, AppKeys.firstId);
            }
        });
        findViewById(R.id.but_contune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                finish();
                FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                AdUtils.loadInterstitialAd(PhotoSaveCompleteActivity.this, AppKeys.firstId);
            }
        });
        imageView = (ImageView) findViewById(R.id.img);
    }

    /**
     * Uri is Parcelable, so it travels in the extra directly; the new screen is started from the
     * given activity.
     */
    public static void startPhotoCompleteActivity(Activity activity, Uri uri) {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        Intent intent = new Intent(activity, PhotoSaveCompleteActivity.class);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        intent.putExtra(INTENT_URI, uri);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        activity.startActivity(intent);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }


    @Override
    public void onBackPressed() {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // super.onBackPressed() closes the screen before the interstitial is requested, the same
        // order as both buttons.
        super.onBackPressed();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        AdUtils.loadInterstitialAd(this, AppKeys.firstId);
    }
}
