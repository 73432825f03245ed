/*
 * Shows the help guide as swipeable full-screen image pages, with a row of dots below that marks
 * the current page. initViewPager first makes one empty ImageView per page and hands the list to
 * GuidePageAdapter, which loads the images. initPoint then builds one dot per entry in that list,
 * so it depends on initViewPager having run. When a page is selected, its dot turns white and the
 * rest turn black. The back arrow closes the screen.
 */
package com.calderio.colorful.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.calderio.colorful.R;
import com.calderio.colorful.adapter.GuidePageAdapter;
import com.calderio.colorful.constants.Global;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * The channel is compared with itself, so this build always shows 8 pages; this must match the
     * 8 entries of the winunite image table in the adapter.
     */
    private static final int GUIDE_IMAGE_COUNT = TextUtils.equals(Global.WINUNITE, Global.WINUNITE) ? 8 : 9;
    private ImageView ivBack;
    /**
     * There is one dot per page, and its index equals the page position.
     */
    private ImageView[] ivPointArray;
    /**
     * Only holds the dot most recently created in initPoint.
     */
    private ImageView iv_point;
    /**
     * The container the dots are added to.
     */
    private ViewGroup vg;
    /**
     * Shared with the adapter; its size sets both the page count and the dot count.
     */
    private List<View> viewList;
    private ViewPager vp;

    private void initPoint() {
        this.vg = (ViewGroup)findViewById(R.id.guide_ll_point);
        // The array is sized from viewList, which is empty or null unless initViewPager has
        // already filled it.
        this.ivPointArray = new ImageView[this.viewList.size()];
        for (int i = 0; i < this.viewList.size(); i++) {
            this.iv_point = new ImageView(this);
            // The dot is 20 by 20 pixels with 10 pixel margins on each side; these values are raw
            // pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMarginStart(10);
            layoutParams.setMarginEnd(10);
            this.iv_point.setLayoutParams(layoutParams);
            this.ivPointArray[i] = this.iv_point;
            // The first dot starts white because page 0 is shown first.
            if (i == 0) {
                this.ivPointArray[i].setBackgroundResource(R.drawable.guide_dot_white);
            } else {
                this.ivPointArray[i].setBackgroundResource(R.drawable.guide_dot_black);
            }
            this.vg.addView(this.ivPointArray[i]);
        }
    }

    private void initViewPager() {
        this.vp = (ViewPager)findViewById(R.id.guide_vp);
        this.viewList = new ArrayList<View>();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < GUIDE_IMAGE_COUNT; i++) {
            // Each page starts with no image; the adapter decodes one when the page is
            // instantiated.
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.viewList.add(imageView);
        } 
        this.vp.setAdapter(new GuidePageAdapter(this.viewList, this));
        // Keeping one page on each side alive means at most three pages hold decoded bitmaps; the
        // adapter frees the others in destroyItem.
        this.vp.setOffscreenPageLimit(1);
        this.vp.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_iv_back)
            finish(); 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before setContentView, as the feature requires.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        // Must run before initPoint, which reads viewList.
        initViewPager();
        initPoint();
        this.ivBack = (ImageView)findViewById(R.id.id_iv_back);
        this.ivBack.setOnClickListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // For position 2, dot 2 is painted white on every pass and every other dot is set black,
        // which leaves one white dot. The loop bound equals the array length because both come
        // from the same page count.
        for (int i = 0; i < GUIDE_IMAGE_COUNT; i++) {
            this.ivPointArray[position].setBackgroundResource(R.drawable.guide_dot_white);
            if (position != i)
                this.ivPointArray[i].setBackgroundResource(R.drawable.guide_dot_black);
        }
    }
}
