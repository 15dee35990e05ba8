/*
 * Shows the cart grouped by shop, combining rows from the local cart database with shop names and
 * marz_free values fetched from the server. refresh() drives the flow: it resets the item list,
 * then fetchShopNames() reads the cart's shop ids, requests their details, fills three parallel
 * arrays and calls loadCartItems() to build one CartItem per shop and set a new adapter.
 * initViews() runs in onActivityCreated and creates db; until then refresh() does nothing. Actions
 * other than "login" are forwarded to the hosting Home activity.
 */
package com.obtedor.hyperweonline;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtedor.hyperweonline.Util.ActionListener;
import com.obtedor.hyperweonline.Util.CartItem;
import com.obtedor.hyperweonline.Util.DatabaseHelper;
import com.obtedor.hyperweonline.Util.DialogListener;
import com.obtedor.hyperweonline.Util.JsonRequestTask;
import com.obtedor.hyperweonline.Util.MessageDialog;
import com.obtedor.hyperweonline.Util.ResponseListener;
import com.obtedor.hyperweonline.Util.ToastHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sabad_s2 extends Fragment implements ActionListener {

	private View rootView;
	private Activity activity;
	RecyclerView recyclerView;
	ArrayList<CartItem> cartItems;
	CartAdapter adapter;
	DatabaseHelper db;
	/**
	 * Parallel arrays: index k describes the same shop in all three. They stay null until the
	 * first server response lists at least one shop.
	 */
	String[] shopNames, shopIds, shopMarzFree;

	/**
	 * Linear search by shop id; returns an empty string when the id is absent or the arrays are
	 * still null.
	 */
	private String getMarzFree(String id) {
		String marzFree = "";
		if (shopIds != null) {
			for (int i = 0; i < shopIds.length; i++) {
				if (id.equals(shopIds[i])) {
					marzFree = shopMarzFree[i];
					break;
				}
			}
		}
		return marzFree;
	}

	/**
	 * Bounded by shopNames but indexed into shopIds, relying on both arrays being allocated with
	 * the same length from one response.
	 */
	private String getShopName(String id) {
		String strName = "";
		if (shopNames != null) {
			for (int i = 0; i < shopNames.length; i++) {
				if (id.equals(shopIds[i])) {
					strName = shopNames[i];
					break;
				}
			}
		}
		return strName;
	}

	/**
	 * Must run before refresh(), since fetchShopNames() skips all work while db is null.
	 */
	private void initViews() {
		db = new DatabaseHelper(activity);
		db.createDatabase();
		db.openDatabase();
		recyclerView = rootView.findViewById(R.id.rc_sabad_s2);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
	}

	/**
	 * Needs cartItems to be non-null, which refresh() ensures. A new adapter is set even when the
	 * cursor has no rows, so shops removed from the cart leave the list.
	 */
	private void loadCartItems() {
		Cursor cursor = db.getCartShops();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				CartItem cartItem = new CartItem();
				// Item count and total come from the local database, while name and marz_free come
				// from the server arrays, so a shop missing from the response gets empty strings.
				String id = cursor.getString(cursor.getColumnIndex("shopId"));
				cartItem.setItemCount(String.valueOf(db.getShopItemCount(id)));
				cartItem.setShopId(id);
				cartItem.setShopName(getShopName(id));
				cartItem.setTotal(db.getShopTotal(id));
				cartItem.setMarzFree(getMarzFree(id));
				cartItems.add(cartItem);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter = new CartAdapter(activity, cartItems, Sabad_s2.this);
		recyclerView.setAdapter(adapter);
	}

	private void fetchShopNames() {
		// Covers a refresh() that arrives before onActivityCreated has stored the activity.
		if (activity == null) {
			activity = getActivity();
		}
		if (db != null) {
			LinearLayout linearLayout = rootView.findViewById(R.id.noitem);
			if (db.getCartCount("0") == 0) {
				linearLayout.setVisibility(View.VISIBLE);
				TextView textView = rootView.findViewById(R.id.tvnoitem);
				textView.setTypeface(ActivityHelper.getTypeface(activity));
			} else {
				linearLayout.setVisibility(View.GONE);
			}
			String strIds = db.getCartShopIds();
			if (strIds != null) {
				// n is uniform over ten-digit values: floor(random × 9,000,000,000) plus
				// 1,000,000,000 gives 1,000,000,000 to 9,999,999,999.
				long min = 1000000000;
				long max = 9999999999L;
				long n = min + (long) Math.floor(Math.random() * (max - min + 1));
				new JsonRequestTask(new ResponseListener() {
					@Override
					public void onResponse(String response) {
						// This sentinel response shows a toast and leaves the current list
						// untouched, since loadCartItems() is not called.
						if (response.equals("errordade")) {
							ToastHelper.show(activity, "اتصال اینترنت را بررسی کنید");
						} else {
							try {
								JSONObject mainObject = new JSONObject(response);
								JSONArray mainArray = mainObject.optJSONArray("shops");
								if (mainArray != null && mainArray.length() > 0) {
									// Arrays are replaced on every non-empty response, so shops no
									// longer returned drop out of name lookups.
									shopIds = new String[mainArray.length()];
									shopMarzFree = new String[mainArray.length()];
									shopNames = new String[mainArray.length()];
									for (int k = 0; k < mainArray.length(); k++) {
										JSONObject obj = mainArray.optJSONObject(k);
										shopNames[k] = obj.optString("name");
										shopIds[k] = obj.optString("id");
										shopMarzFree[k] = obj.optString("marz_free");
									}
								} else {
									// When the server returns no shops, cart "0" is cleared before
									// reloading, leaving an empty list and the no-items notice.
									db.clearCart("0");
									linearLayout.setVisibility(View.VISIBLE);
									((TextView) rootView.findViewById(R.id.tvnoitem)).setTypeface(ActivityHelper.getTypeface(activity));
								}
								// A JSONException skips this call, so a malformed response also
								// leaves the list unchanged.
								loadCartItems();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, false, activity, "").execute(getString(R.string.url)
						+ "/getShopNames.php?n=" + n + "&shopIdes=" + strIds);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.act_sabad_s2, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		initViews();
		setTitle();
	}

	@Override
	public void onAction(String action) {
		// Any other action casts the activity to Home, so this fragment must be hosted by Home.
		if (action.equals("login")) {
			showLoginDialog();
		} else {
			((Home) activity).onAction(action);
		}
	}

	public void setTitle() {
		ActivityHelper.setToolbarTitle(rootView, R.string.sabadkhrid, activity);
	}

	public void showLoginDialog() {
		final MessageDialog m = new MessageDialog(
				activity,
				"",
				"جهت تکمیل سفارش ابتدا وارد شوید ، درصورتی که عضو نیستید ، دکمه عضویت را لمس کنید");
		m.setType(MessageDialog.TYPE_CONFIRM);
		m.setPositiveText("ورود");
		m.setNegativeText("عضویت");
		m.setListener(new DialogListener() {
			@Override
			public void onButtonClick(int type) {
				Intent i = null;
				// Type 1 opens Login and type 2 opens Register, both with extra "for" set to 0;
				// any other type returns without dismissing the dialog.
				switch (type) {
					case 1:
						m.dismiss();
						i = new Intent(getActivity(), Login.class);
						break;
					case 2:
						m.dismiss();
						i = new Intent(getActivity(), Register.class);
						break;
					default:
						return;
				}
				i.putExtra("for", 0);
				startActivity(i);
			}
		});
		m.show();
	}

	public void refresh() {
		// A fresh list is required because loadCartItems() only appends, so reusing the old one
		// would duplicate shops.
		cartItems = new ArrayList<>();
		fetchShopNames();
	}

}
