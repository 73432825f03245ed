/*
 * Shows a row of icon buttons that each open either an email draft or a web page. onCreate fills a
 * map from view id to an (email address, web address) pair. onCreateView registers the fragment as
 * the click listener on seven icons, and onClick looks up the tapped id and starts the matching
 * intent. The map is filled before any tap can arrive because onCreate runs before onCreateView.
 */
package com.calderio.colorful.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.calderio.colorful.R;

import java.util.HashMap;
import java.util.Map;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Keyed by view id: first is a mail recipient opened with a SENDTO mailto intent, second a URI
     * opened with a VIEW intent, and each entry below sets exactly one of the two.
     */
    private final Map<Integer, Pair<String, String>> btnActions = new HashMap<>();

    @Override
    public void onClick(View v) {
        // An id with no entry gives null, so the tap does nothing.
        Pair<String, String> pair = btnActions.get(v.getId());
        if (pair != null) {
            try {
                // Both checks run in order, so a pair with both values would start two activities,
                // and an exception from the first would skip the second.
                if (pair.first != null) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + pair.first)));
                }
                if (pair.second != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pair.second)));
                }
            } catch (ActivityNotFoundException e) {
                // No app on the device handles it, so the tap opens nothing.
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entries with an address open a mail app; the others open their link in whatever app
        // handles it.
        btnActions.put(R.id.id_iv_amazon, new Pair<>("service@brightlamp.example", null));
        btnActions.put(R.id.id_iv_facebook, new Pair<>(null, "https://www.facebook.com/brightlamp/"));
        btnActions.put(R.id.id_iv_pinterest, new Pair<>(null, "https://www.pinterest.com/brightlamp/"));
        btnActions.put(R.id.id_iv_shopping_cart, new Pair<>(null, "https://www.brightlamp.example"));
        btnActions.put(R.id.id_iv_twitter, new Pair<>(null, "https://twitter.com/brightlamp"));
        btnActions.put(R.id.id_iv_winunite, new Pair<>("support@brightlamp.example", null));
        btnActions.put(R.id.id_iv_youtube, new Pair<>(null, "https://www.youtube.com/channel/UC0000000000000000000000/featured"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view to the container
        // itself.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_more, group, false);
        ImageView shoppingCart = layout.findViewById(R.id.id_iv_shopping_cart);
        ImageView amazon = layout.findViewById(R.id.id_iv_amazon);
        ImageView brandIcon = layout.findViewById(R.id.id_iv_winunite);
        ImageView facebook = layout.findViewById(R.id.id_iv_facebook);
        ImageView pinterest = layout.findViewById(R.id.id_iv_pinterest);
        ImageView youtube = layout.findViewById(R.id.id_iv_youtube);
        ImageView twitter = layout.findViewById(R.id.id_iv_twitter);
        shoppingCart.setOnClickListener(this);
        amazon.setOnClickListener(this);
        brandIcon.setOnClickListener(this);
        facebook.setOnClickListener(this);
        pinterest.setOnClickListener(this);
        youtube.setOnClickListener(this);
        twitter.setOnClickListener(this);
        return layout;
    }
}
