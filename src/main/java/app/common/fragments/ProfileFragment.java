/*
 * Inflates the profile tab, fills its name and email from MainActivity's static fields, and wires
 * two buttons to MyPropertyActivity and AddPropertyActivity.
 */
package app.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pridatra.af.Activity.AddPropertyActivity;
import pridatra.af.Activity.MainActivity;
import pridatra.af.Activity.MyPropertyActivity;
import pridatra.af.R;

/**
 * User tab: the user's name and email, their properties and the form for a new one.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The name and email below are read from the statics once per view creation, so a later
        // change to them shows only after this view is rebuilt.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ((TextView) view.findViewById(R.id.name)).setText(MainActivity.userName);
        ((TextView) view.findViewById(R.id.email)).setText(MainActivity.userEmail);
        HomeFragment.openOnClick(view, R.id.my_property_btn, MyPropertyActivity.class);
        HomeFragment.openOnClick(view, R.id.add_property_btn, AddPropertyActivity.class);
        return view;
    }
}
