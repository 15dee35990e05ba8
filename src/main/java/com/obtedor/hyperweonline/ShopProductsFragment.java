/*
 * A ListView is created in code and filled from the server's JSON answer for the shop named by the
 * "shopId" argument, one "name – price" string per element of the "products" array. reload sends
 * the request without a loading dialog and can be called again to fetch anew. Each answer replaces
 * the list's adapter.
 */
package com.obtedor.hyperweonline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.obtedor.hyperweonline.Util.JsonRequestTask;
import com.obtedor.hyperweonline.Util.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The shop's products from the server, a plain row "name – price" each. */
public class ShopProductsFragment extends Fragment {

    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        // The request starts before the view is returned, but the answer arrives later through
        // onPostExecute on the main thread, when the list already exists.
        reload();
        return list;
    }

    public void reload() {
        new JsonRequestTask(new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray products = new JSONObject(response).getJSONArray("products");
                    ArrayList<String> rows = new ArrayList<>();
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        // optString gives an empty string for a missing field, so a product
                        // without a price still yields a row such as "name – ".
                        rows.add(product.optString("name") + " – " + product.optString("price"));
                    }
                    list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false, getActivity(), "").execute(getString(R.string.url) + "getProducts.php?shopId="
                + getArguments().getString("shopId"));
    }
}
