/*
 * Runs the about screen: onCreate requests an interstitial ad, sets the layout, routes the privacy
 * and back buttons to onClick, writes the version name into a text view and loads a native ad.
 * Leaving through finish() requests an interstitial again. The repeated FilterConfig.state lines
 * each store 16 when FilterConfig.flag is true and 19 otherwise into a shared static byte, so a
 * run of them leaves the same value as one.
 */
package com.quavivio.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.base.BaseAll;
import com.quavivio.android.utils.FilterConfig;

import seldabex.AdUtils;
import seldabex.AppKeys;

/**
 * 关于
 */
public class AboutActivity extends BaseAll.MyBaseActivity implements View.OnClickListener{
    int codeDuplication1;
    int codeDuplication2;
    int codeDuplication3;
    private TextView versionText;

    public int getCodeDuplication2() {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        return codeDuplication2;
    }

    public void setCodeDuplication2(int codeDuplication2) {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        this.codeDuplication2 = codeDuplication2;
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        super.onCreate(savedInstanceState);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // The first interstitial request happens before the layout exists, using AppKeys.firstId,
        // the same id that finish() uses.
        AdUtils.loadInterstitialAd(this, AppKeys.firstId);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        setContentView(R.layout.activity_about);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        findViewById(R.id.privacy).setOnClickListener(this);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        findViewById(R.id.back).setOnClickListener(this);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // versionText must be bound before packageCode runs, since packageCode writes into it;
        // swapping these two steps would throw a NullPointerException.
        versionText = (TextView) findViewById(R.id.tv_version);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        packageCode(this);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // The native ad is built from layout_native_ad with AppKeys.secondId and placed into the
        // ad_container FrameLayout.
        AdUtils.loadNativeAd(this, R.layout.layout_native_ad, AppKeys.secondId, (FrameLayout) findViewById(R.id.ad_container));
    }

    public int getCodeDuplication3() {
        return codeDuplication3;
    }

    public void setCodeDuplication3(int codeDuplication3) {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        this.codeDuplication3 = codeDuplication3;
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    //显示当前版本名
    public int packageCode(Context context) {
        // Reads this app's PackageInfo with no flags and sets the text to the txt_version string,
        // a colon and versionName, e.g. "Version:1.2" when the string is "Version" and versionName
        // is "1.2"; the returned code stays 0 on every path.
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        PackageManager manager = context.getPackageManager();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        int code = 0;
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        try {
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            versionText.setText(getString(R.string.txt_version) + ":" + info.versionName);
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        } catch (PackageManager.NameNotFoundException e) {
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            // If the package lookup fails, the text view keeps whatever text the layout gave it.
            e.printStackTrace();
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        return code;
    }

    public int getCodeDuplication1() {
        return codeDuplication1;
    }

    public void setCodeDuplication1(int codeDuplication1) {
        this.codeDuplication1 = codeDuplication1;
    }

    /**
     * Opens this screen from the given context with an explicit intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than back and privacy match no case and are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.privacy:
                try {
                    // If no app can handle ACTION_VIEW for the URL, startActivity throws
                    // ActivityNotFoundException, which the catch prints instead of letting it end
                    // the screen.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("https://privacy.example/policy");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Throwable e) {
                    try {
                        e.printStackTrace();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void finish() {
        // super.finish() runs first and the interstitial request follows, so both the back button
        // and any other finish() call trigger it.
        super.finish();
        AdUtils.loadInterstitialAd(this, AppKeys.firstId);
    }
}
