/*
 * Shows the about screen: a logo, the app version and a privacy policy link, over a background
 * chosen by the saved skin. Tapping the logo spins it with a bouncing rotation, and the back arrow
 * closes the screen. A long press on the logo can queue three commands to the selected connected
 * devices through a main-thread handler: brightness at once, speed after 300 ms and external mic
 * after 600 ms. The animation and handler are built in onCreate, and the animation is cancelled in
 * onDestroy.
 */
package com.calderio.colorful.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderio.colorful.R;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.constants.Global;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.Utils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Runs on the main looper and is created in onCreate, so it must exist before the long-click
     * listener can post to it.
     */
    private Handler handler;
    /**
     * One animation is built in onCreate and reused for every logo tap.
     */
    private Animation rotateAnimation;

    /**
     * Sends a speed of 0 to every address CommonControl reports as selected and connected.
     */
    private void resetSpeed() {
        BluetoothUtil.getInstance().sendModeChangeSpeed(this, CommonControl.getInstance().getSelectConnectedAddressList(), 0, false);
    }

    /**
     * Switches the external mic on for the same selected, connected addresses.
     */
    private void enableExternalMic() {
        BluetoothUtil.getInstance().sendExternalMicOnOff(this, CommonControl.getInstance().getSelectConnectedAddressList(), true, false);
    }

    /**
     * The channel is compared with another channel, so with winunite this branch never runs and
     * the long click is never consumed.
     */
    private boolean onLogoLongClick(View view) {
        if (TextUtils.equals(Global.WINUNITE, Global.SMARTLED_NEW_CHANNEL)) {
            BluetoothUtil.getInstance().sendBrightnessChange(this, CommonControl.getInstance().getSelectConnectedAddressList(), 0, false);
            // The two delays space out the sends: brightness goes at 0 ms, speed at 300 ms and the
            // mic at 600 ms.
            this.handler.postDelayed(() -> resetSpeed(), 300L);
            this.handler.postDelayed(() -> enableExternalMic(), 600L);
        }
        return false;
    }

    private void onPrivacyPolicyClick(View view) {
        jumpWeb();
    }

    /**
     * Opens the privacy policy with an implicit ACTION_VIEW intent, so the system picks the app
     * that shows the URL.
     */
    private void jumpWeb() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Utils.getPrivacyPolicyUrl(Global.WINUNITE)));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Starting the same animation again restarts the spin from 0 degrees.
        if (view.getId() == R.id.id_iv_about_main) {
            view.startAnimation(this.rotateAnimation);
            return;
        }
        // Any other clicked id is ignored.
        if (view.getId() == R.id.id_iv_back) {
            finish();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        this.handler = new Handler(Looper.getMainLooper());
        ImageView imageView = (ImageView)findViewById(R.id.id_iv_about_main);
        int logoRes;
        // The channel is compared with itself, so this build always shows the cover drawable.
        if (TextUtils.equals(Global.WINUNITE, Global.WINUNITE)) {
            logoRes = R.drawable.ic_cover;
        } else {
            logoRes = R.mipmap.ic_logo;
        } 
        imageView.setImageResource(logoRes);
        // The activity is the click listener for both the logo and the back arrow; onClick tells
        // them apart by view id.
        imageView.setOnClickListener(this);
        imageView.setOnLongClickListener(view -> onLogoLongClick(view));
        ((ImageView)findViewById(R.id.id_iv_back)).setOnClickListener(this);
        TextView textView = (TextView)findViewById(R.id.tv_version);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.id_ll_con);
        // Rotates a full turn about the view's own centre: 0.5 relative to itself means half the
        // width and height.
        this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // The spin lasts one second, and the bounce interpolator makes it settle with bounces at
        // the end.
        this.rotateAnimation.setDuration(1000L);
        this.rotateAnimation.setInterpolator(new BounceInterpolator());
        ((TextView)findViewById(R.id.tv_privacy_policy)).setOnClickListener(view -> onPrivacyPolicyClick(view));
        // Skin 0 selects the plain background, 1 the bright one, 2 the girl one and 3 the boys
        // one; any other value keeps the layout's own background.
        int skin = CurrentModeBean.getSkin(this);
        if (skin != 0) {
            if (skin != 1) {
                if (skin != 2) {
                    if (skin == 3)
                        linearLayout.setBackgroundResource(R.drawable.ic_boys);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.ic_girl);
                } 
            } else {
                linearLayout.setBackgroundResource(R.drawable.ic_bright);
            } 
        } else {
            linearLayout.setBackgroundResource(R.drawable.ic_bg);
        } 
        // The version name is put into the format string and is empty when the package lookup
        // fails.
        textView.setText(getString(R.string.string_about_version, versionName()));
    }

    @Override
    protected void onDestroy() {
        // Stops a spin still running when the screen is torn down.
        this.rotateAnimation.cancel();
        super.onDestroy();
    }

    /**
     * Reads this package's own versionName from PackageManager and returns an empty string on
     * NameNotFoundException.
     */
    public String versionName() {
        String str;
        try {
            str = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
            str = "";
        } 
        return str;
    }
}
