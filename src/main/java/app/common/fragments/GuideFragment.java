/*
 * Inflates the business guide tab and, through HomeFragment.openOnClick, makes its add button
 * start AddBusinessGuideActivity with no extras. The button id must exist in fragment_guide, or
 * the lookup fails.
 */
package app.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pridatra.af.Activity.AddBusinessGuideActivity;
import pridatra.af.R;

/**
 * Business guide tab: opens the form for a new guide entry.
 */
public class GuideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        HomeFragment.openOnClick(view, R.id.add_guide_btn, AddBusinessGuideActivity.class);
        return view;
    }
}
