/*
 * Feeds the guide pages to a ViewPager. It reuses the ImageViews from the list it is given: it
 * decodes a help image into a page when the page is instantiated and recycles that page's bitmaps
 * when it is destroyed. As a result, only the pages the pager keeps alive hold bitmaps. A channel
 * check picks one set of images over the per-language ones, and the page count is the size of the
 * view list.
 */
package com.calderio.colorful.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.calderio.colorful.R;
import com.calderio.colorful.constants.Global;
import com.calderio.colorful.utils.LanguageUtil;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
    /**
     * The Chinese, English and Japanese tables have nine entries each, indexed by page position.
     */
    private static final int[] imageIdArrayCN = new int[] { 
        R.drawable.ic_help_cn1_s8, R.drawable.ic_help_cn2_s8, R.drawable.ic_help_cn3_s8, R.drawable.ic_help_cn4_s8, R.drawable.ic_help_cn5_s8,
        R.drawable.ic_help_cn6_s8, R.drawable.ic_help_cn7_s8, R.drawable.ic_help_cn8_s8, R.drawable.ic_help_cn9_s8 };
    
    private static final int[] imageIdArrayEN = new int[] { 
        R.drawable.ic_help_en1_s8, R.drawable.ic_help_en2_s8, R.drawable.ic_help_en3_s8, R.drawable.ic_help_en4_s8, R.drawable.ic_help_en5_s8,
        R.drawable.ic_help_en6_s8, R.drawable.ic_help_en7_s8, R.drawable.ic_help_en8_s8, R.drawable.ic_help_en9_s8 };
    
    /**
     * Eight entries, so the page index here runs from 0 to 7.
     */
    private static final int[] imageIdArrayEN_WINUNITE = new int[] { 
        R.drawable.ic_help_en1, R.drawable.ic_help_en2, R.drawable.ic_help_en3, R.drawable.ic_help_en4,
        R.drawable.ic_help_en5, R.drawable.ic_help_en6, R.drawable.ic_help_en7, R.drawable.ic_help_en8 };
    
    private static final int[] imageIdArrayJP = new int[] { 
        R.drawable.ic_help_jp1_s8, R.drawable.ic_help_jp2_s8, R.drawable.ic_help_jp3_s8, R.drawable.ic_help_jp4_s8, R.drawable.ic_help_jp5_s8,
        R.drawable.ic_help_jp6_s8, R.drawable.ic_help_jp7_s8, R.drawable.ic_help_jp8_s8, R.drawable.ic_help_jp9_s8 };

    /**
     * Used only to reach the resources the images are decoded from.
     */
    private final Context context;

    /**
     * Shared with the activity; its size is the page count.
     */
    private final List<View> viewList;

    public GuidePageAdapter(List<View> viewList, Context context) {
        this.viewList = viewList;
        this.context = context;
    }

    /**
     * The channel is compared with itself, so the winunite English table is always used and the
     * page index must be below 8.
     */
    private int getHelpImageId(int position) {
        if (TextUtils.equals(Global.WINUNITE, Global.WINUNITE))
            return imageIdArrayEN_WINUNITE[position];
        // The language mode picks the Chinese or Japanese table, and English for any other mode.
        int mode = LanguageUtil.getMode();
        if (mode == LanguageUtil.CN_MODE)
            return imageIdArrayCN[position];
        if (mode == LanguageUtil.JP_MODE)
            return imageIdArrayJP[position];
        return imageIdArrayEN[position];
    }

    /**
     * Frees the bitmaps held as the view background and as its image, then asks the runtime to
     * collect garbage.
     */
    private void releaseImageViewResourse(ImageView imageView) {
        if (imageView == null)
            return;
        Drawable drawable = imageView.getBackground();
        // Only bitmap drawables are freed. The background is cleared before its bitmap is
        // recycled, so the view never draws a recycled bitmap.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setBackground(null);
                bitmap.recycle();
            } 
        } 
        drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            // The image is detached from the view before its bitmap is recycled.
            imageView.setImageDrawable(null);
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
        // System.gc only asks the runtime to collect; it does not force a collection.
        System.gc();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        if (view == null)
            return;
        // The view must be an ImageView; its background and the image set in instantiateItem are
        // freed.
        releaseImageViewResourse((ImageView)view);
        // Removing the view lets the same ImageView be added again when its page is instantiated
        // later.
        container.removeView(view);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        if (this.viewList != null)
            return this.viewList.size(); 
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the list's view for this position rather than creating a new one.
        ImageView imageView = (ImageView)this.viewList.get(position);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A position in range stays the same under the modulo, for example 3 % 8 = 3.
        int imageId = getHelpImageId(position % getCount());
        // A full bitmap is decoded each time the page is created, and destroyItem frees it.
        imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), imageId));
        imageView.setLayoutParams(layoutParams);
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the match.
        if (view == object)
            return true; 
        return false;
    }
}
