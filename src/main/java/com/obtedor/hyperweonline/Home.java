/*
 * The launcher puts a Sabad_s2 fragment in place of the whole content view. As an ActionListener,
 * it turns a reported shop id into a ShopsPage start carrying a "shopId" extra. onResume asks the
 * fragment to refresh, so the cart follows changes made on other screens.
 */
package com.obtedor.hyperweonline;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obtedor.hyperweonline.Util.ActionListener;

/** The launcher: shows the cart, and opens the shop that the cart hands on. */
public class Home extends AppCompatActivity implements ActionListener {

    private Sabad_s2 cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cart = new Sabad_s2();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, cart).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cart.refresh();
    }

    @Override
    public void onAction(String shopId) {
        Intent intent = new Intent(this, ShopsPage.class);
        intent.putExtra("shopId", shopId);
        startActivity(intent);
    }
}
