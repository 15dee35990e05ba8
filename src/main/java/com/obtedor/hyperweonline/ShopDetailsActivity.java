/*
 * Shows one shop's details screen. onCreate reads the shopId extra and opens a loading dialog,
 * fetches the shop's full record from the server, then sets up the toolbar. When the response
 * arrives, bindShopInfo parses it as JSON, fills the text views and wires click handlers that
 * launch dial, SMS, map, browser and comments intents; it then reveals the scroll view and closes
 * the loader. A lat string longer than four characters gets a map with a marker; otherwise the map
 * is hidden and routing is dimmed. Like and dislike taps call vote, which rewrites the counts held
 * in the likesView and dislikesView fields.
 */
package com.obtedor.hyperweonline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obtedor.hyperweonline.Util.JsonRequestTask;
import com.obtedor.hyperweonline.Util.LoadingDialog;
import com.obtedor.hyperweonline.Util.ResponseListener;
import com.obtedor.hyperweonline.Util.ToastHelper;
import com.obtedor.hyperweonline.Util.WorkaroundMapFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailsActivity extends AppCompatActivity {

    /**
     * Read from the "shopId" extra in readArguments and used in every request URL, the shop-link
     * calls and the comments screen; it stays null when the intent has no extras.
     */
    private String shopId;
    /**
     * Null until showMap first runs, so the null check there turns any later call into a no-op.
     */
    private SupportMapFragment mapFragment;
    private ScrollView scrollView;
    /**
     * Both count views are assigned in bindShopInfo before their click handlers are set, so vote's
     * response always finds them bound.
     */
    private TextView likesView;
    private TextView dislikesView;
    /**
     * Created and shown in readArguments, then dismissed by either bindShopInfo or the
     * connectivity branch of loadShopInfo.
     */
    private LoadingDialog loader;
    /**
     * Looks up the map fragment once and configures it asynchronously: zoom controls, a touch
     * listener, and an untitled marker at the given coordinates with the camera centred there at
     * zoom level 15. The coordinate strings are parsed only inside onMapReady, once the map is
     * ready.
     */
    private void showMap(final String lat, final String lon){
        if (mapFragment == null) {
            // The fragment is cast to WorkaroundMapFragment so that its touch listener can be set
            // in onMapReady.
            mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_shopinfo);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    // The scroll view is looked up here because the touch listener below needs it
                    // to stop the scroll view from stealing map drags.
                    scrollView = findViewById(R.id.sc_shopinfo);
                    // let the map take touch gestures instead of the surrounding scroll view
                    ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_shopinfo)).setListener(new WorkaroundMapFragment.TouchInterceptListener() {
                        @Override
                        public void onTouch() {
                            scrollView.requestDisallowInterceptTouchEvent(true);
                        }
                    });
                    LatLng markerPosition = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(markerPosition);
                    markerOptions.title("");
                    googleMap.addMarker(markerOptions);
                    // Zoom 15 is a fixed street-level framing centred on the marker, so the map
                    // ignores any other location data.
                    CameraPosition.Builder cameraPosition = new CameraPosition.Builder();
                    cameraPosition.target(markerPosition);
                    cameraPosition.zoom(15);
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()));
                }
            });
        }
    }

    /**
     * Parses the server response and binds it to the layout. A link field counts as present only
     * when its string is longer than four characters; a shorter or empty value dims the matching
     * view to 40% opacity and leaves it without a click handler. optString returns an empty string
     * for missing keys, so absent fields show blank text instead of throwing.
     */
    private void bindShopInfo(String response){

        ImageView profileIcon = findViewById(R.id.img_shopinfo_logo);
        ImageView shopLinkIcon = findViewById(R.id.img_shopinfo_log);
        ImageView shopLink2Icon = findViewById(R.id.img_shopinfo_log2);
        ImageView facebookIcon = findViewById(R.id.img_shopinfo_facebook);
        ImageView telegramIcon = findViewById(R.id.img_shopinfo_telegram);
        ImageView whatsappIcon = findViewById(R.id.img_shopinfo_whasapp);
        ImageView instagramIcon = findViewById(R.id.img_shopinfo_instagram);
        ImageView aparatIcon = findViewById(R.id.img_shopinfo_aparat);

        TextView shopnameTv = findViewById(R.id.tv_shopinfo_name);
        TextView moreTv = findViewById(R.id.tv_shopinfo_info);
        TextView numCommentsTv = findViewById(R.id.tv_shopinfo_comments);
        dislikesView = findViewById(R.id.tv_shopinfo_dislikes);
        likesView = findViewById(R.id.tv_shopinfo_likes);
        TextView whatsAppTv = findViewById(R.id.tv_shopinfo_msg_whats);
        TextView smsTv = findViewById(R.id.tv_shopinfo_sms);
        TextView phoneTv = findViewById(R.id.tv_shopinfo_tel);
        TextView routingTv = findViewById(R.id.tv_shopinfo_routing);
        TextView catTv = findViewById(R.id.tv_shopinfo_cat);
        TextView addressTv = findViewById(R.id.tv_shopinfo_address);
        TextView telTextTv = findViewById(R.id.tv_shopinfo_telmatn);
        TextView mobileTv = findViewById(R.id.tv_shopinfo_mobile);
        TextView aboutUsTv = findViewById(R.id.tv_shopinfo_about);

        // A response that is not a JSON object skips all binding below, but execution still falls
        // through to reveal the scroll view and dismiss the loader.
        try {
            // Declared final so the click handlers can capture it and read their values from it
            // when tapped.
            final JSONObject info = new JSONObject(response);
            moreTv.setText(info.optString("more"));
            aboutUsTv.setText("درباره ما "+"\n"+info.optString("info"));
            // Example: a lat of "35.7" (four characters) hides the map, while "35.70" (five
            // characters) shows it.
            if(info.optString("lat").length()>4){
                showMap(info.optString("lat"),info.optString("lon"));
                findViewById(R.id.tv_shopinfo_routing).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A geo:lat,lon URI lets whichever maps app is installed handle the route.
                        Uri gmmIntentUri = Uri.parse("geo:"+info.optString("lat")+","+info.optString("lon"));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                    }
                });
            }
            else{
                // The routing view is only dimmed here and gets no click handler, so tapping it
                // does nothing.
                findViewById(R.id.tv_shopinfo_routing).setAlpha(0.4f);
                findViewById(R.id.map_shopinfo).setVisibility(View.GONE);
            }
            mobileTv.setText("  "+info.optString("mobile")+"  ");
            telTextTv.setText("  "+info.optString("tel")+"  ");
            addressTv.setText("  "+info.optString("address"));
            catTv.setText("  "+info.optString("catName"));

            smsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SMS handler does nothing unless mobile has more than four characters.
                    if(info.optString("mobile").length()>4) {
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", info.optString("mobile"), null));
                        startActivity(smsIntent);
                    }
                }
            });

            phoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialing prefers the tel value and falls back to mobile; if neither is longer
                    // than four characters, the tap does nothing. ACTION_DIAL opens the dialer
                    // with the number filled in but does not place the call.
                    if(info.optString("tel").length()>4) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", info.optString("tel"), null)));
                    }
                    else if(info.optString("mobile").length()>4) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", info.optString("mobile"), null)));
                    }
                }
            });

            likesView.setText(info.optString("likes"));
            likesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                vote(shopId,"like");
                }
            });
            // The initial count is read from the key "dislike", while vote reads "dislikes" from
            // its own response.
            dislikesView.setText(info.optString("dislike"));
            dislikesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vote(shopId,"dislike");
                }
            });

            numCommentsTv.setText(info.optString("num_comments"));
            numCommentsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comments screen receives the shop id parsed to an int, the shop name as
                    // "onvan", and the fixed "admins" value.
                    Intent shopcomments = new Intent(ShopDetailsActivity.this, Comments.class);
                    shopcomments.putExtra("admins","admin");
                    shopcomments.putExtra("id", Integer.parseInt(shopId));
                    shopcomments.putExtra("onvan", info.optString("name"));
                    startActivity(shopcomments);
                }
            });
            shopnameTv.setText(info.optString("name"));
            if(info.optString("whatsapp").length() > 4) {
                whatsappIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("whatsapp")));
                        startActivity(browserIntent);
                    }
                });
                whatsAppTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("whatsapp")));
                        startActivity(browserIntent);
                    }
                });
            }
            else{
                whatsappIcon.setAlpha(0.4f);
                whatsAppTv.setAlpha(0.4f);
            }
            if(info.optString("instagram").length() > 4) {
                instagramIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("instagram")));
                        startActivity(browserIntent);
                    }
                });
            }
            else{
                instagramIcon.setAlpha(0.4f);
            }
            if(info.optString("telegram").length() > 4) {
                telegramIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("telegram")));
                        startActivity(browserIntent);
                    }
                });
            }
            else{
                telegramIcon.setAlpha(0.4f);
            }
            // The aparat icon is made visible only in this branch; the else branch dims it but
            // leaves its layout visibility unchanged.
            if(info.optString("arapat").length() > 4) {
                aparatIcon.setVisibility(View.VISIBLE);
                aparatIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("arapat")));
                        startActivity(browserIntent);
                    }
                });
            }
            else{
                aparatIcon.setAlpha(0.4f);
            }
            if(info.optString("facebook").length() > 4) {
                facebookIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("facebook")));
                        startActivity(browserIntent);
                    }
                });
            }
            else{
                facebookIcon.setAlpha(0.4f);
            }
            if(info.optString("logo").length() > 4) {
                // The logo file name is appended to the base URL resource plus the "Opitures/"
                // folder and cropped to a circle; short or empty names fall back to the bundled
                // drawable.
                Glide.with(this).load(getString(R.string.url) + "Opitures/" + info.optString("logo")).circleCrop().into(profileIcon);
            }
            else{
                profileIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shopinfo_profile));
            }

            // Both shop-link icons open the same link for this shop.
            shopLinkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.openShopLink(ShopDetailsActivity.this, shopId);
                }
            });
            shopLink2Icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.openShopLink(ShopDetailsActivity.this, shopId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both success and a JSON failure, so the loader never stays open once a
        // response has arrived.
        findViewById(R.id.sc_shopinfo).setVisibility(View.VISIBLE);
        loader.dismiss("");
    }

    /**
     * Sends a like or dislike for the shop and, on success, replaces both displayed counts with
     * the server's totals. A user id of "0" only shows a toast and sends no request. Responses are
     * checked in order: the exact "errordade" marker shows a connectivity toast, any text
     * containing "#err" is shown with that tag removed, and anything else is parsed as JSON whose
     * likes and dislikes become 0 when missing.
     */
    private  void vote(String id, String what){
        if(ActivityHelper.getUserId(this).equals("0")){
            ToastHelper.show(this, "تنها کاربران عضو میتوانند عملیات را انجام دهند");
        }
        else {
            // random number appended to the url so the response is not cached
            long n = (long) Math.floor(Math.random() * 9000000000L) + 1000000000;
            // The query carries n, the user id, the vote kind and the shop id; n is a ten-digit
            // value from 1000000000 to 9999999999 because Math.random() stays below 1.
            new JsonRequestTask(new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("errordade")) {
                        ToastHelper.show(ShopDetailsActivity.this, "اتصال اینترنت را بررسی کنید");
                    } else if (response.contains("#err")) {
                        ToastHelper.show(ShopDetailsActivity.this, response.replace("#err",""));
                    } else {
                        try {
                            JSONObject jsobj = new JSONObject(response);
                            likesView.setText(""+jsobj.optInt("likes"));
                            dislikesView.setText(""+jsobj.optInt("dislikes"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, false, this, "").execute(getString(R.string.url) + "/getLikeDislike.php?n=" + n + "&uid=" + ActivityHelper.getUserId(this) + "&what=" + what + "&id=" + id);
        }
    }

    /**
     * Installs the appbar as the action bar, then lets ActivityHelper set the title, back button
     * and menu buttons.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.setTitle("اطلاعات فروشگاه");
        activityHelper.initBackButton();
        activityHelper.initMenuButtons();
    }
    /**
     * The loader must exist before loadShopInfo runs, because both of that method's response
     * branches dismiss it.
     */
    private void readArguments() {
        loader = new LoadingDialog(this);
        loader.show("");
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            shopId = extras.getString("shopId");
        }
    }

    /**
     * On "errordade" nothing is bound: the loader closes with a connectivity toast and the scroll
     * view stays hidden.
     */
    private void loadShopInfo(){
        // random number appended to the url so the response is not cached
        long n = (long)Math.floor(Math.random() * 9000000000L) + 1000000000;
        // Any response other than the marker, including plain error text, goes to bindShopInfo,
        // where non-JSON ends in the JSONException path.
        new JsonRequestTask(new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("errordade")) {
                    bindShopInfo(response);
                } else {
                    loader.dismiss("");
                    ToastHelper.show(ShopDetailsActivity.this, "اتصال اینترنت را بررسی کنید");
                }
            }
        }, false, this, "").execute(getString(R.string.url)+"sellers/getShops.php?fullData=true&id="+shopId+"&n="+n);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_shopinfo);
        // readArguments must run first because it sets shopId and the loader that loadShopInfo
        // depends on.
        readArguments();
        loadShopInfo();
        setupToolbar();
    }
}
