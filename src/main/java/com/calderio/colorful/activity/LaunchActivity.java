/*
 * Full-screen splash screen that leads to MainActivity. On a first launch it shows a privacy
 * dialog that cannot be cancelled; part of the message is a blue link that opens the policy.
 * Agreeing stores a flag and moves on, while exiting closes the app without storing it. Once the
 * flag is stored, later launches skip the dialog. Moving on means starting MainActivity after one
 * second through a main-thread handler, whose pending work is cleared in onDestroy.
 */
package com.calderio.colorful.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.calderio.colorful.R;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.constants.Global;
import com.calderio.colorful.utils.LanguageUtil;
import com.calderio.colorful.utils.Utils;

public class LaunchActivity extends AppCompatActivity {
    /**
     * A start that is still pending is removed in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the splash keeps Back in MainActivity from returning to it.
        finish();
    }

    private void onAgreeClick(AlertDialog dialog, View view) {
        // Storing agreement first makes later launches skip the dialog.
        CurrentModeBean.saveFirstEnter(this, true);
        dialog.dismiss();
        enterMain();
    }

    private void onExitClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        // No flag is stored, so the dialog appears again on the next launch.
        finish();
    }

    private void enterMain() {
        // The splash stays up for one second before MainActivity opens.
        this.handler.postDelayed(() -> startMainActivity(), 1000L);
    }

    private void jumpWeb() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Utils.getPrivacyPolicyUrl(Global.WINUNITE)));
        startActivity(intent);
    }

    private void showPrivacyPolicy() {
        View dialogView = View.inflate(this, R.layout.privacy_policy_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.common_dialog);
        builder.setView(dialogView);
        // Back presses and outside touches do not close the dialog; only its two buttons do.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        TextView confirmView = (TextView)dialogView.findViewById(R.id.tv_cof);
        TextView exitView = (TextView)dialogView.findViewById(R.id.tv_exit);
        TextView contentView = (TextView)dialogView.findViewById(R.id.tv_con);
        int mode = LanguageUtil.getMode();
        String message = getString(R.string.string_dialog_privacy_policy_msg);
        // the clickable privacy policy part of the message sits at language-dependent offsets
        int spanStart;
        // English and Japanese link from offset 27, other languages from 14.
        if (mode != LanguageUtil.EN_MODE && mode != LanguageUtil.JP_MODE) {
            spanStart = 14;
        } else {
            spanStart = 27;
        }
        int spanEnd;
        // English links offsets 27 to 42 because the end is exclusive; every other language links
        // from its start offset to the end of the message. Each offset must lie within the
        // message, or setSpan throws IndexOutOfBoundsException.
        if (mode == LanguageUtil.EN_MODE) {
            spanEnd = 43;
        } else {
            spanEnd = message.length();
        }
        SpannableStringBuilder builderText = new SpannableStringBuilder(message);
        // Tapping the span opens the privacy policy.
        builderText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LaunchActivity.this.jumpWeb();
            }
        }, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range is coloured blue so the link is visible.
        builderText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorBlue)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(builderText);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmView.setOnClickListener(view -> onAgreeClick(dialog, view));
        exitView.setOnClickListener(view -> onExitClick(dialog, view));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar for the splash.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        // A false flag means the user has not yet agreed to the policy.
        if (!CurrentModeBean.getFirstEnter(this)) {
            showPrivacyPolicy();
        } else {
            enterMain();
        } 
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message, including a pending start of
        // MainActivity.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
