/*
 * Pages a ViewPager through help images, one image for each page view the caller supplies, and
 * each page view must be an ImageView. instantiateItem takes the view at a position, decodes the
 * matching entry of the fixed drawable table into it and adds it to the pager container.
 * destroyItem releases the bitmaps that view holds and removes it. The page count comes from the
 * view list, so the list and the table are read with the same index. The context is used only to
 * reach resources for decoding.
 */
package wl.smartled.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import wl.smartled.utils.HelpImageLoader;
import com.calderio.colorful.R;

public class GuidePageAdapter extends PagerAdapter {

    private Context context;

    private List<View> pageViews;

    /**
     * Indexed by page position, so page 0 shows the first entry and page 7 shows the last.
     */
    private static final int[] helpImageIds = {
            R.drawable.ic_help_en1,
            R.drawable.ic_help_en2,
            R.drawable.ic_help_en3,
            R.drawable.ic_help_en4,
            R.drawable.ic_help_en5,
            R.drawable.ic_help_en6,
            R.drawable.ic_help_en7,
            R.drawable.ic_help_en8
    };

    public GuidePageAdapter(List<View> pageViews, Context context) {
        super();
        this.pageViews = pageViews;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is what instantiateItem returned, which is the page view itself.
        View view = (View) object;
        if (view == null) {
            return;
        }

        ImageView imageView = (ImageView) view;

        if (imageView != null) {
            // Free the background bitmap of the page being removed
            Drawable imgDrawable = imageView.getBackground();
            // The background is cleared before the bitmap is recycled, so the view is not left
            // drawing a recycled bitmap.
            if (imgDrawable != null && imgDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) imgDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setBackground(null);
                    bitmap.recycle();
                }
            }
            // The image set in instantiateItem is freed the same way.
            imgDrawable = imageView.getDrawable();
            if (imgDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) imgDrawable).getBitmap();
                imageView.setImageDrawable(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        System.gc();
        container.removeView(view);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a crash.
        if (pageViews != null) {
            return pageViews.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view itself as its key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) pageViews.get(position);

        int pagerCount = getCount();
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Resources resources = context.getResources();
        // For positions below the count this is the position itself: with 8 views, position 3
        // gives index 3 and the fourth help image.
        int picId = position % pagerCount;

        HelpImageLoader.getInstance();
        // Decoding runs on every instantiation, so a page scrolled back into range gets a freshly
        // decoded bitmap; the image is set as the source, which destroyItem recycles.
        imageView.setImageBitmap(BitmapFactory.decodeResource(resources, helpImageIds[picId]));
        imageView.setLayoutParams(mParams);
        container.addView(imageView, 0);
        return imageView;
    }
}
