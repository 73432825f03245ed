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
import com.calderio.colorful.utils.LanguageUtil;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
    private static final int[] imageIdArrayCN = new int[] { 
        R.drawable.ic_help_cn1_s8, R.drawable.ic_help_cn2_s8, R.drawable.ic_help_cn3_s8, R.drawable.ic_help_cn4_s8, R.drawable.ic_help_cn5_s8,
        R.drawable.ic_help_cn6_s8, R.drawable.ic_help_cn7_s8, R.drawable.ic_help_cn8_s8, R.drawable.ic_help_cn9_s8 };
    
    private static final int[] imageIdArrayEN = new int[] { 
        R.drawable.ic_help_en1_s8, R.drawable.ic_help_en2_s8, R.drawable.ic_help_en3_s8, R.drawable.ic_help_en4_s8, R.drawable.ic_help_en5_s8,
        R.drawable.ic_help_en6_s8, R.drawable.ic_help_en7_s8, R.drawable.ic_help_en8_s8, R.drawable.ic_help_en9_s8 };
    
    private static final int[] imageIdArrayEN_WINUNITE = new int[] { 
        R.drawable.ic_help_en1, R.drawable.ic_help_en2, R.drawable.ic_help_en3, R.drawable.ic_help_en4,
        R.drawable.ic_help_en5, R.drawable.ic_help_en6, R.drawable.ic_help_en7, R.drawable.ic_help_en8 };
    
    private static final int[] imageIdArrayJP = new int[] { 
        R.drawable.ic_help_jp1_s8, R.drawable.ic_help_jp2_s8, R.drawable.ic_help_jp3_s8, R.drawable.ic_help_jp4_s8, R.drawable.ic_help_jp5_s8,
        R.drawable.ic_help_jp6_s8, R.drawable.ic_help_jp7_s8, R.drawable.ic_help_jp8_s8, R.drawable.ic_help_jp9_s8 };

    private final Context context;

    private final List<View> viewList;

    public GuidePageAdapter(List<View> param1List, Context param1Context) {
        this.viewList = param1List;
        this.context = param1Context;
    }

    /**
     * The literals are equal, so the winunite English table is always used and the page index must
     * be below 8.
     */
    private int getHelpImageId(int param1Int) {
        if (TextUtils.equals("winunite", "winunite"))
            return imageIdArrayEN_WINUNITE[param1Int];
        int i = LanguageUtil.getMode();
        if (i == LanguageUtil.CN_MODE)
            return imageIdArrayCN[param1Int];
        if (i == LanguageUtil.JP_MODE)
            return imageIdArrayJP[param1Int];
        return imageIdArrayEN[param1Int];
    }

    /**
     * Frees the bitmaps held as the view background and as its image, then asks the runtime to
     * collect garbage.
     */
    private void releaseImageViewResourse(ImageView paramImageView) {
        if (paramImageView == null)
            return;
        Drawable drawable = paramImageView.getBackground();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                paramImageView.setBackground(null);
                bitmap.recycle();
            } 
        } 
        drawable = paramImageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            paramImageView.setImageDrawable(null);
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
        System.gc();
    }

    @Override
    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        View view = (View)paramObject;
        if (view == null)
            return;
        // The view must be an ImageView; its background and the image set in instantiateItem are
        // freed.
        releaseImageViewResourse((ImageView)view);
        paramViewGroup.removeView(view);
    }

    @Override
    public int getCount() {
        List<View> list = this.viewList;
        if (list != null)
            return list.size(); 
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
        ImageView imageView = (ImageView)this.viewList.get(paramInt);
        int j = getCount();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        // Taking the index modulo the page count keeps it inside the list.
        int i = getHelpImageId(paramInt % j);
        imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), i));
        imageView.setLayoutParams(layoutParams);
        // Adds the page at index 0 of the container, and the same view is returned as the page
        // key.
        paramViewGroup.addView((View)imageView, 0);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        if (paramView == paramObject)
            return true; 
        return false;
    }
}
