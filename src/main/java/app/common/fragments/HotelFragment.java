/*
 * Inflates the hotel tab's layout and returns it unchanged, with no listeners or data bound in
 * code.
 */
package app.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pridatra.af.R;

/**
 * Hotel tab: shows its title only.
 */
public class HotelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hotel, container, false);
    }
}
