package com.quarinex.apps.braillearnt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The copyright fragment shown on the introduction screen. Tapping the copyright
 * text opens the link stored in the url string resource.
 */
public class CopyrightFragment extends Fragment {


    /**
     * Kept public and argument-free so the framework can recreate this fragment by reflection.
     */
    public CopyrightFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_third, container, false);
        // Set the copyright_textview reference as a TextView object.
        TextView copyrightText = (TextView) rootView.findViewById(R.id.copyright_textview);
        // Add an OnClickListener on the copyright_textview.
        copyrightText.setOnClickListener(new View.OnClickListener() {
            // Opens whatever the url string resource holds with ACTION_VIEW; if no app can handle
            // that URI, startActivity throws.
            @Override
            public void onClick(View v) {
                // Create the intent to view the link
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url)));
                // Start the activity.
                startActivity(intent);
            }
        });
        return rootView;
    }
}
