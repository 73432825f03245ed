/*
 * Turns taps on seven icons into outside links, where each icon's view id selects either a web
 * page or an email address. A web page is opened with a view intent and an address with a mailto
 * send intent, both started from this fragment. The fragment registers itself as the click
 * listener for every icon in onCreateView, and the icon fields are kept only for that wiring.
 */
package wl.smartled.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calderio.colorful.R;

/**
 * more
 */

public class MoreFragment extends Fragment implements View.OnClickListener {
    private ImageView shoppingCartIcon;
    private ImageView amazonIcon;
    private ImageView brandIcon;
    private ImageView facebookIcon;
    private ImageView pinterestIcon;
    private ImageView youtubeIcon;
    private ImageView twitterIcon;

    @Override
    public void onClick(View view) {
        // Each case sets at most one of the two, so a tap opens either a page or an email draft.
        // An id with no case leaves both null, and the tap does nothing.
        String url = null, email = null;
        int vID = view.getId();

        switch (vID) {
            case R.id.id_iv_shopping_cart:
                url = "https://www.examplestore.example";
                break;
            // This icon and the next one open an email draft instead of a web page.
            case R.id.id_iv_amazon:
                email = "service@examplestore.example";
                break;
            case R.id.id_iv_winunite:
                email = "support@examplestore.example";
                break;
            case R.id.id_iv_facebook:
                url = "https://www.facebook.com/examplestore/";
                break;
            case R.id.id_iv_pinterest:
                url = "https://www.pinterest.com/examplestore/";
                break;
            case R.id.id_iv_youtube:
                url = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/featured";
                break;
            case R.id.id_iv_twitter:
                url = "https://twitter.com/examplestore";
                break;
        }
        // Only ActivityNotFoundException is caught, so any other failure from startActivity still
        // propagates.
        try {
            if (url != null) {
                // Only the action and data are set, so the system picks any app that can view the
                // link.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }

            if (email != null) {
                Intent i = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a mailto URI is limited to email apps.
                i.setData(Uri.parse("mailto:" + email));
                startActivity(i);
            }
        } catch (ActivityNotFoundException e) {
            // No app on the device handles it, so the tap opens nothing.
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout moreLayout = (LinearLayout) inflater.inflate(R.layout.fragment_more, container, false);
        shoppingCartIcon = (ImageView) moreLayout.findViewById(R.id.id_iv_shopping_cart);
        amazonIcon = (ImageView) moreLayout.findViewById(R.id.id_iv_amazon);
        brandIcon = (ImageView) moreLayout.findViewById(R.id.id_iv_winunite);
        facebookIcon = (ImageView) moreLayout.findViewById(R.id.id_iv_facebook);
        pinterestIcon = (ImageView) moreLayout.findViewById(R.id.id_iv_pinterest);
        youtubeIcon = (ImageView) moreLayout.findViewById(R.id.id_iv_youtube);
        twitterIcon = (ImageView) moreLayout.findViewById(R.id.id_iv_twitter);

        // All seven icons share this one listener, and onClick tells them apart by view id.
        shoppingCartIcon.setOnClickListener(this);
        amazonIcon.setOnClickListener(this);
        brandIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        pinterestIcon.setOnClickListener(this);
        youtubeIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        return moreLayout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
