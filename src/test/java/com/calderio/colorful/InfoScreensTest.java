/*
 * Checks screens that need no lamp: the about screen, the guide pager and the icons on the more
 * tab. Each test starts an activity through Robolectric and reads the intents it would have
 * started from the shadow, so no real browser or mail app runs.
 */
package com.calderio.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calderio.colorful.activity.AboutActivity;
import com.calderio.colorful.activity.GuideActivity;
import com.calderio.colorful.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    @Test
    public void aboutShowsVersionOpensPrivacyPageAndGoesBack() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The whole version text is compared, so both the label and its format must match.
        assertEquals("Version 5.0.3", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        activity.findViewById(R.id.id_iv_about_main).performClick();
        // A click on the top image starts an animation on it.
        assertTrue(activity.findViewById(R.id.id_iv_about_main).getAnimation() != null);
        activity.findViewById(R.id.tv_privacy_policy).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The privacy link opens its page with ACTION_VIEW.
        assertEquals("https://www.brightlamp.example/privacy/winunite.html", web.getDataString());
        activity.findViewById(R.id.id_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideHasEightPagesAndTheDotFollowsThePage() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.guide_vp);
        ViewGroup dots = activity.findViewById(R.id.guide_ll_point);
        // Pages and dots must stay equal in count.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(8, dots.getChildCount());
        pager.setCurrentItem(2);
        // Each getDrawable call returns a new drawable, so dots are matched by their shared
        // constant state rather than by identity.
        Drawable.ConstantState white = activity.getDrawable(R.drawable.guide_dot_white).getConstantState();
        for (int i = 0; i < 8; i++) {
            assertEquals("dot " + i, i == 2, dots.getChildAt(i).getBackground().getConstantState() == white);
        }
        activity.findViewById(R.id.id_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreIconsOpenTheirPagesOrAMail() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.id_tab_more).performClick();
        // Idled so the tab switch has run before its icons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The first icon opens a web page.
        activity.findViewById(R.id.id_iv_facebook).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/brightlamp/", page.getDataString());
        // The second icon opens a mail draft through ACTION_SENDTO.
        activity.findViewById(R.id.id_iv_amazon).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@brightlamp.example", mail.getDataString());

        shadowOf(activity).clearNextStartedActivities();
        // With activity checking on, a start that no installed activity resolves fails in the
        // shadow; the third icon must leave nothing recorded and still return normally.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.id_iv_winunite).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
