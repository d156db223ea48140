/*
 * Start screen that records the screen size in default shared preferences, asks for storage and
 * audio permissions, and wires buttons for starting, rating and more apps. After the layout is
 * set, setContentView() registers a CloseReceiver and starts AdDataStartFetch. The fetch's
 * background step posts the package name to the ad service and fills arrAdDataStart with at most
 * six entries, and its UI-thread step shows them in a three-column grid through AdViewAdapter. The
 * success flag, arrAdDataStart and strRandomBanner that the fetch writes are read later by showAd
 * and by the exit dialog built in onBackPressed. Confirming exit broadcasts ACTION_CLOSE, and
 * onDestroy unregisters the receiver.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStartActivity extends Activity {

    /**
     * Base address of the ad service; getAdDataStart appends the script name to it.
     */
    public static final String HOST_URL = "http://adservice.example/latest_adservice/";
    LinearLayout btnTapToStart, lin_rate, lin_more, lin_see_all;
    RecyclerView ad_recycle_view;
    TextView txt_nav, txt_privacyPolicy;
    ProgressDialog progressDialog;
    /**
     * Filled by getAdDataStart and read by showAd, the grid adapter, item clicks and the exit
     * dialog; it stays empty until the fetch parses at least one ad.
     */
    ArrayList<AdData> arrAdDataStart = new ArrayList<>();
    /**
     * Server's success flag; it stays 0 when the request or parsing fails before it is read, so
     * showAd then takes the no-ad branch.
     */
    int success = 0;
    /**
     * strRandomBanner "0" makes the exit dialog show the first ad, and any other value picks one
     * at random; str_package holds the package of the chosen banner and is "" until one is chosen.
     */
    String strRandomBanner = "", str_package = "";
    private Context mContext;
    private Activity activity;
    private Animation animBlink;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int PERMISSION_REQUEST_CODE_READ = 2;
    private SharedPreferences pref;
    private CloseReceiver closeReceiver;
    /**
     * Broadcast action sent on confirmed exit; CloseReceiver finishes the activity when it
     * arrives.
     */
    public static final String ACTION_CLOSE = "ACTION_CLOSE";

    public MyStartActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any setContentView call, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isTablet(getApplicationContext()))
            setContentView(R.layout.adviewstartactivity); /*Activity layout for tablet*/
        else
            setContentView(R.layout.adviewstartactivity); /*Activity layout for mobile*/
        mContext = this;
        activity = this;
        // The permission check runs only above API level 21; on older levels no request is made
        // here.
        if (Build.VERSION.SDK_INT > 21) {
            if (!checkPermission()) {
                requestPermission();
            }
        }

        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        DisplayMetrics metrics = new DisplayMetrics();
        // The metrics hold the current orientation's pixels; for example, a 1080x1920 portrait
        // screen stores width 1080 and height 1920.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // MycreationAdapter reads "screenWidth" back, with 480 as its default when no value has
        // been stored.
        SharedPreferences.Editor edt = pref.edit(); //share value between activity
        edt.putInt("screenWidth", width);
        edt.putInt("screenHeight", height);
        // commit writes synchronously and returns only once the values are stored.
        edt.commit();
        // This is the private no-argument overload, not the framework method, and it needs the
        // layout set above because it looks up views by id.
        setContentView();
    }

    /**
     * Both the large and the xlarge screen-size classes count as tablets; normal and small screens
     * return false.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Wires the three buttons that are always visible, then registers the close receiver and
     * starts the ad fetch. It is called once, from onCreate, and the receiver registered here is
     * the one onDestroy unregisters.
     */
    private void setContentView() {
        btnTapToStart = (LinearLayout) findViewById(R.id.lin_start);
        btnTapToStart.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MyStartActivity.this, ZupitarApps_CategoryActivity.class);
                // CLEAR_TOP reuses an existing category screen in the task by clearing the
                // activities above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lin_more = (LinearLayout) findViewById(R.id.lin_more);
        lin_more.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(ZupitarApps_Const.SHARE_APP)));
            }
        });

        lin_rate = (LinearLayout) findViewById(R.id.lin_rate);
        lin_rate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only the rate button checks connectivity; when the device is offline it shows a
                // toast and no store page opens.
                if (isOnline()) {
                    Intent gotoApp = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + mContext.getPackageName()));
                    gotoApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK opens the store page in its own task.
                    gotoApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(gotoApp);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        IntentFilter filter = new IntentFilter(ACTION_CLOSE);
        closeReceiver = new CloseReceiver();
        registerReceiver(closeReceiver, filter);

        /*Call AdDataStartFetch()*/
        new AdDataStartFetch().execute();
    }

    /**
     * Returns true while a network is connected or connecting; getActiveNetworkInfo returns null
     * when no network is active, which counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Runs getAdDataStart off the UI thread, where network calls are not allowed, then calls
     * showAd on the UI thread, so views are touched only after every field from the reply is set.
     */
    private class AdDataStartFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            /*Call getAdDataStart() for fetch data from server*/
            getAdDataStart();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            /*call showAd() method*/
            showAd();
        }
    }

    /**
     * Shows the grid only when the server reported success 1 and at least one ad was parsed; for
     * example, success 1 with an empty "data" array still goes to callWhenAdNotVisible.
     */
    private void showAd() {
        boolean isAdsAvailable = success == 1 && arrAdDataStart.size() > 0;
        if (isAdsAvailable) {
            // The privacy text and the see-all button get their click handlers only when ads
            // exist.
            txt_privacyPolicy = (TextView) findViewById(R.id.txt_start_privacy);
            Spanned spannedString1 = Html.fromHtml(ZupitarApps_Const.ADS_BY);
            txt_privacyPolicy.setText(spannedString1);
            txt_privacyPolicy.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Privacy_Policy_activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            lin_see_all = (LinearLayout) findViewById(R.id.lin_see_all);
            lin_see_all.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(ZupitarApps_Const.SHARE_APP)));
                }
            });
            ad_recycle_view = (RecyclerView) findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            ad_recycle_view.setLayoutFrozen(true);
            // Three columns; with the cap of six ads, the grid holds at most two rows.
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            ad_recycle_view.setLayoutManager(manager);
            AdViewAdapter adapter = new AdViewAdapter(mContext, arrAdDataStart);
            ad_recycle_view.setAdapter(adapter);
            // position indexes arrAdDataStart, the same list the adapter draws, so the package of
            // the tapped cell goes to gotoAppStore.
            ItemClickSupport.addTo(ad_recycle_view).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            gotoAppStore(arrAdDataStart.get(position).getPackage_name());
                        }
                    }
            );
        } else {
            callWhenAdNotVisible();
        }
    }

    private void callWhenAdNotVisible() {
        /*call when no ad is available to show*/
    }

    /**
     * Makes a blocking request on the background thread: it posts the app's package name as the
     * form field "packagename", reads the whole reply as a string and parses it as JSON. success
     * and isRandom_banner are read first, and "data" is read only when success is 1. A failed
     * connection or a malformed reply stops parsing at that point and adds no more ads, and the
     * finally block shuts the connection manager down in every case.
     */
    private void getAdDataStart() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(HOST_URL + "getad.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String responseBody = EntityUtils.toString(httpEntity);
            Log.i("Response : ", "" + responseBody);

            JSONObject jObj = new JSONObject(responseBody);
            // getInt and getString throw JSONException when the key is missing, which ends parsing
            // before any ad is added.
            success = jObj.getInt("success");
            strRandomBanner = jObj.getString("isRandom_banner");
            if (success == 1) {
                JSONArray jArrAd = jObj.getJSONArray("data");
                // At most six ads are kept: a reply with 10 entries yields 6, and one with 4
                // entries yields 4.
                int adCount = Math.min(6, jArrAd.length());
                for (int k = 0; k < adCount; k++) {
                    // Every entry must hold all four keys; a missing key throws and ends the loop,
                    // keeping the ads already added.
                    JSONObject jObjApp = jArrAd.getJSONObject(k);
                    String app_name = jObjApp.getString("app_name");
                    String package_name = jObjApp.getString("package_name");
                    String app_icon = jObjApp.getString("app_icon");
                    String app_banner = jObjApp.getString("app_banner");
                    AdData data = new AdData();
                    data.setApp_name(app_name);
                    data.setPackage_name(package_name);
                    data.setApp_icon(app_icon);
                    data.setApp_banner(app_banner);
                    arrAdDataStart.add(data);
                    // Points the static AdData list at this same list object, so it sees every ad
                    // added here.
                    AdData.setArrAdDataStart(arrAdDataStart);
                }
            }
        } catch (IOException ignored) {
        } catch (JSONException e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Encodes the package before building the query. It tries the market: scheme first and falls
     * back to the web store address when no activity handles that scheme.
     */
    private void gotoAppStore(String package_name) {
        String encodedPackage = Uri.encode(package_name);
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + encodedPackage)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + encodedPackage)));
        }
    }

    @Override
    public void onBackPressed() {
        // Builds a new exit dialog with an ad banner on every back press.
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_close_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // The dialog is not cancelable, so back or an outside tap cannot close it; only No
        // dismisses it and only Yes exits.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // The transparent window background lets only the inflated layout's own background show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView appBanner = (ImageView) view.findViewById(R.id.ad_banner);
        // With no ads the banner image stays as laid out, and str_package keeps its last value,
        // which is "" until a banner has been chosen.
        if (arrAdDataStart.size() > 0) {
            // The server's isRandom_banner value "0" picks the first ad; any other value picks one
            // at random.
            if (strRandomBanner.equalsIgnoreCase("0")) {
                str_package = arrAdDataStart.get(0).getPackage_name();
                String strBanner = arrAdDataStart.get(0).getApp_banner();
                // An empty banner address skips loading and leaves the image empty, but
                // str_package is already set, so a tap still opens the store.
                if (!strBanner.equalsIgnoreCase("")) {
                    Picasso.get().load(strBanner).noFade().into(appBanner);
                }
            } else {
                Random random = new Random();
                // nextInt(size) returns a value from 0 to size-1; for example, with size 6 it
                // gives 0 to 5.
                int nextRandom = random.nextInt(arrAdDataStart.size());
                str_package = arrAdDataStart.get(nextRandom).getPackage_name();
                String strBanner = arrAdDataStart.get(nextRandom).getApp_banner();
                if (!strBanner.equalsIgnoreCase("")) {
                    Picasso.get().load(strBanner).noFade().into(appBanner);
                }
            }
        }
        // A tap opens the store for the chosen ad; when nothing has been chosen, str_package is ""
        // and the tap does nothing.
        appBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!str_package.equalsIgnoreCase(""))
                    gotoAppStore(str_package);
            }
        });
        Button dialogButton_Yes = (Button) view.findViewById(R.id.dial_yes);
        Button dialogButton_No = (Button) view.findViewById(R.id.dial_no);

        dialogButton_Yes.setOnClickListener(new OnClickListener() {
            public void onClick(View view1) {
                // Every receiver registered for ACTION_CLOSE gets this broadcast, including this
                // activity's own CloseReceiver; finish() then closes this screen directly.
                Intent intent = new Intent(ACTION_CLOSE);
                sendBroadcast(intent);
                finish();
            }
        });
        dialogButton_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view_) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * An inner class, so it can call the activity's finish(); the filter admits only ACTION_CLOSE,
     * and the action check repeats that condition.
     */
    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CLOSE)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setContentView().
        unregisterReceiver(closeReceiver);
    }

    /**
     * Grid adapter that draws each ad's icon and name. It holds the list passed in rather than a
     * copy, so here it reads arrAdDataStart directly.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        ArrayList<AdData> data = new ArrayList<>();
        int layoutResourceId;
        Context context;

        public AdViewAdapter() {
        }

        public AdViewAdapter(Context con, ArrayList<AdData> Data) {
            this.data = Data;
            context = con;
            animBlink = AnimationUtils.loadAnimation(context, R.anim.blink);
        }

        // Create new views (invoked by the layout manager)
        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
            // With attachToRoot false the RecyclerView attaches the row itself, while parent still
            // supplies the layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adview_listitem, parent, false);
            AdViewHolderView vh = new AdViewHolderView(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {
            AdData items = data.get(position);
            // Picasso loads the icon asynchronously from the ad's app_icon address.
            Picasso.get().load(items.getApp_icon()).into(holder.appicon);
            holder.appname.setText(items.getApp_name());
            // setTextSize(12) is in scaled pixels.
            holder.appname.setTextSize(12);
            holder.appname.setSelected(true);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Holds one ad's four strings; the two static lists belong to the class and are shared across
     * all code that uses it.
     */
    public static class AdData {
        String app_name, app_icon, package_name, app_banner;
        public static ArrayList<AdData> arrAdDataStart = new ArrayList<>();
        public static ArrayList<AdData> arrAdDataTraffic = new ArrayList<>();

        /**
         * Fields start as empty strings, so the getters return "" rather than null for values that
         * were never set.
         */
        public AdData() {
            app_name = "";
            package_name = "";
            app_icon = "";
            app_banner = "";
        }

        public String getApp_banner() {
            return app_banner;
        }

        public void setApp_banner(String app_banner) {
            this.app_banner = app_banner;
        }

        public static ArrayList<AdData> getArrAdDataStart() {
            return arrAdDataStart;
        }

        public static void setArrAdDataStart(ArrayList<AdData> arrAdDataStart) {
            AdData.arrAdDataStart = arrAdDataStart;
        }

        public static ArrayList<AdData> getArrAdDataTraffic() {
            return arrAdDataTraffic;
        }

        public static void setArrAdDataTraffic(ArrayList<AdData> arrAdDataTraffic) {
            AdData.arrAdDataTraffic = arrAdDataTraffic;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }

    /**
     * Returns true only when read storage, write storage and record audio are all granted; if any
     * one is missing, onCreate requests all three.
     */
    private boolean checkPermission() {
        int readResult = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int recordResult = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO);
        return writeResult == PackageManager.PERMISSION_GRANTED && recordResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Asks for all three in one prompt under request code 1, the value that
        // onRequestPermissionsResult switches on.
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // The indexes follow the order of the request array: write storage, record audio,
                // then read storage.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

}
