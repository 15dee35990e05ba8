/*
 * The layout is built in code from the arguments bundle, whose "tozih", "zaman" and "shopId"
 * strings the creator must supply. The button passes "shopId" on to ShopDetailsActivity under the
 * same key.
 */
package com.obtedor.hyperweonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The shop's description and opening hours, and a button to its full details. */
public class ShopInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is used directly, so the creator must call setArguments before the fragment
        // is added.
        final Bundle args = getArguments();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tozih = new TextView(getActivity());
        tozih.setText(args.getString("tozih"));
        layout.addView(tozih);
        TextView zaman = new TextView(getActivity());
        zaman.setText("ساعت کاری: " + args.getString("zaman"));
        layout.addView(zaman);
        Button details = new Button(getActivity());
        details.setText("اطلاعات بیشتر");
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
                // The id is read from the captured bundle at click time, so it is always the one
                // the fragment was created with.
                intent.putExtra("shopId", args.getString("shopId"));
                startActivity(intent);
            }
        });
        layout.addView(details);
        return layout;
    }
}
