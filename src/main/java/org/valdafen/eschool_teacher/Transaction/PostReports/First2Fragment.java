/*
 * Shows the fragment_first2 layout and moves to the next destination of the navigation graph when
 * button_first is tapped. The move goes through the NavController that owns this fragment, so the
 * fragment has to be hosted in a NavHostFragment.
 */
package org.valdafen.eschool_teacher.Transaction.PostReports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import org.valdafen.eschool_teacher.R;

public class First2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return layoutInflater.inflate(R.layout.fragment_first2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener is attached here because the view returned by onCreateView exists only from
        // this point on.
        view.findViewById(R.id.button_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavHostFragment.findNavController(First2Fragment.this).navigate(R.id.action_First2Fragment_to_Second2Fragment);
            }
        });

    }
}
