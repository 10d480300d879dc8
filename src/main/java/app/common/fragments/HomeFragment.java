/*
 * Inflates the home tab and wires its news and map buttons to their activities. The static
 * openOnClick helper defined here is also used by the guide and profile tabs to turn a button into
 * a plain activity launcher.
 */
package app.common.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pridatra.af.Activity.AllBeritaActivity;
import pridatra.af.Activity.MapsActivity;
import pridatra.af.R;

/**
 * Home tab: opens the news list and the map of properties.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        openOnClick(view, R.id.news_btn, AllBeritaActivity.class);
        openOnClick(view, R.id.map_btn, MapsActivity.class);
        return view;
    }

    /**
     * Makes the button with buttonId in root start the given activity.
     */
    static void openOnClick(final View root, int buttonId, final Class<?> activity) {
        // The id must be present in root: findViewById returns null otherwise, and
        // setOnClickListener then throws.
        root.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.getContext().startActivity(new Intent(root.getContext(), activity));
            }
        });
    }
}
