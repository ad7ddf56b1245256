/*
 * Shows the fragment_second2 layout, and when button_second is tapped, asks this fragment's
 * navigation controller to follow action_Second2Fragment_to_First2Fragment.
 */
package org.valdafen.eschool_teacher.Transaction.PostReports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import org.valdafen.eschool_teacher.R;

public class Second2Fragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener is attached here because onCreateView has already returned the inflated
        // view that holds the button.
        view.findViewById(R.id.button_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavHostFragment.findNavController(Second2Fragment.this)
                        .navigate(R.id.action_Second2Fragment_to_First2Fragment);
            }
        });
    }
}
