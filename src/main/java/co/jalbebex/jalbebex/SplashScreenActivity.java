/*
 * Shows a splash screen and decides where the app goes next. onCreate starts loading an
 * interstitial ad. It then either posts to an ads feed through AdsFetchTask or, when no network
 * exists, waits 3000 ms. Both paths end in showFacebookAd, which opens StartActivity, directly or
 * after the ad is dismissed. The feed reply, or a randomly chosen bundled JSON asset, is stored in
 * dataStore and parsed into the parallel lists of ServerAds. StartActivity's result code then
 * finishes the splash, opens the store listing, or leads through a permission check to
 * MainActivity.
 */
package co.jalbebex.jalbebex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.android.support.exitpage.StartActivity;
import com.english_southafrica.speech_notes.speechtotext.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsDbHelper;
import unnamed.AnalyticsKit;
import unnamed.KitRegistry;
import unnamed.ReportingKit;
import unnamed.ServerAds;

public class SplashScreenActivity extends Activity{
    /**
     * Set when Back is pressed, so any later showFacebookAd call returns without showing an ad or
     * opening StartActivity.
     */
    boolean backPressed;
    Handler handler;
    /**
     * Created only on the offline path in onCreate; on the online path it and handler stay null.
     */
    Runnable fallbackRunnable;

    private InterstitialAd interstitialAd;

    AdsDbHelper dataStore;
    public Context appContext;

    /**
     * Requested together under request code 257; MainActivity is started once every one is
     * granted, or once the user can no longer be asked.
     */
    String permissions[] = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);
        KitRegistry.register(this, new ReportingKit() , new AnalyticsKit());
        loadFacebookAd();
        appContext = this;
        dataStore = new AdsDbHelper(this);
        // isNetworkAvailable only checks that an active network exists, not that it is connected;
        // showFacebookAd later applies the stricter isConnected test.
        if(isNetworkAvailable())
        {
            new AdsFetchTask().execute("http://adsfeed.example/www/serverdata/getadsdatanew.php");
        } else {
            handler = new Handler();
            fallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    showFacebookAd();
                }
            };
            // The 3000 ms delay lets the interstitial load started above progress before
            // showFacebookAd tests isAdLoaded; if it has not loaded yet, StartActivity opens at
            // once.
            handler.postDelayed(fallbackRunnable, 3000);
        }
    }
    @Override
    public void onBackPressed() {
        try{
            // handler is null when the online path was taken, and the empty catch absorbs that
            // case so backPressed is still set.
            handler.removeCallbacks(fallbackRunnable);
        }catch (Exception e){}
        backPressed = true;
       super.onBackPressed();
    }
    public void loadFacebookAd() {
        // Each call builds a new interstitial and starts its load; the dismissal callback destroys
        // the old one before calling this again.
        interstitialAd = new InterstitialAd(this, this.getString(R.string.fb_int));
        interstitialAd.loadAd();


    }
    public void openStartActivity(){
        Intent intent = new Intent(this, StartActivity.class);
        // Request code 10000 is the one onActivityResult checks; results from other request codes
        // are ignored there.
        startActivityForResult(intent, 10000);
    }
    public void showFacebookAd(){
        // Without this guard a delayed runnable or a late fetch result could open StartActivity
        // after the user has left.
        if (backPressed) {
            return;
        }
        if (isConnected()) {
            // The listener is attached only when an ad is ready, so StartActivity opens after the
            // ad is dismissed rather than while it is on screen.
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The shown ad is destroyed before a replacement is loaded, and
                        // StartActivity opens only after that.
                        interstitialAd.destroy();
                        loadFacebookAd();
                        Log.w("msg","fb_ad1");
                        openStartActivity();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                interstitialAd.show();
            } else{
                Log.w("msg", "fb_ad");
                // Ad not loaded yet, or it failed: skip the ad and continue straight to
                // StartActivity.
                openStartActivity();
            }
        } else {
            Log.w("msg","fb_ad");
            openStartActivity();
        }
    }
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SplashScreenActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // Requires both an active network and an established connection; a network that is still
        // connecting counts as offline.
        return netInfo != null && netInfo.isConnected();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // StartActivity's result picks the route: exit finishes the splash, rate opens the store,
        // and any other code (including a plain cancel) continues to MainActivity.
        if (requestCode == 10000) {
            if (resultCode == StartActivity.RESULT_EXIT) {

                SplashScreenActivity.this.finish();
            } else if (resultCode == StartActivity.RESULT_RATE) {

                try {
                    // The market: scheme needs a store app; when none can handle it,
                    // ActivityNotFoundException switches to the web listing for the same package
                    // id.
                    Uri uri = Uri.parse("market://details?id=" + SplashScreenActivity.this.getPackageName());
                    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                    SplashScreenActivity.this.startActivity(gotoMarket);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + SplashScreenActivity.this.getPackageName());
                    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                    SplashScreenActivity.this.startActivity(gotoMarket);
                }
            } else {
                proceedToMain();
            }
        }
    }
    public void proceedToMain(){
        // With all permissions granted, MainActivity starts and the splash finishes; otherwise
        // onRequestPermissionsResult takes over under code 257.
        if(hasPermissions(SplashScreenActivity.this, permissions)){
            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            ActivityCompat.requestPermissions(SplashScreenActivity.this, permissions, 257);
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True even for a network that is not yet connected, which is enough to pick the fetch
        // path in onCreate.
        return activeNetworkInfo != null;
    }
    public void loadAdsFromJson(String jsonString){

        // The five lists are recreated on every call, so a retry after a parse failure starts from
        // empty lists instead of appending to partial ones.
        ServerAds.packageNames = new ArrayList<>();ServerAds.appNames = new ArrayList<>();ServerAds.iconUrls = new ArrayList<>();
        ServerAds.appDescriptions = new ArrayList<>();ServerAds.bannerUrls = new ArrayList<>();

        // An empty string leaves all five lists empty and parses nothing.
        if(jsonString.length() != 0){

        try {
            JSONObject baseJsonObj = new JSONObject(jsonString);

            // Iteration starts at index 1, so the first top-level key is skipped. Each remaining
            // value is treated as an object whose values are arrays of ad items.
            for(int i = 1; i < baseJsonObj.length(); i++){

                JSONObject items = new JSONObject(baseJsonObj.get((baseJsonObj.names()).getString(i)).toString());

                for(int j = 0; j < items.length(); j++) {
                    JSONArray itemArray = items.getJSONArray((items.names()).getString(j));

                    for(int k = 0; k < itemArray.length(); k++){
                        JSONObject jsonObject = new JSONObject(itemArray.get(k).toString());
                        // A missing field throws inside this try, and the item is dropped silently
                        // while later items still load.
                        try {
                            // Every field is read before any list grows, so an incomplete item
                            // keeps the lists aligned.
                            String pkgName = jsonObject.get("pkg_name").toString(), appName = jsonObject.get("app_name").toString(),
                                    iconUrl = jsonObject.get("icon_url").toString(), appDesc = jsonObject.get("app_desc").toString(),
                                    bannerUrl = jsonObject.get("banner_url").toString();
                            ServerAds.packageNames.add(pkgName);
                            ServerAds.appNames.add(appName);
                            ServerAds.iconUrls.add(iconUrl);
                            ServerAds.appDescriptions.add(appDesc);
                            ServerAds.bannerUrls.add(bannerUrl);

                        }catch (Exception e){}
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the whole load restarts on a randomly chosen bundled asset, which
            // resets the lists first.
            loadAdsFromJson(readServerAdsAsset());
        } catch (Exception e) {
            e.printStackTrace();
            loadAdsFromJson(readServerAdsAsset());
        }
        }
    }
    public String readServerAdsAsset() {
        String json = null;
        String[] files = {"json1.json", "json2.json", "json3.json", "json4.json", "json5.json"};

        Random rand = new Random();
        int fileToRead;

        // nextInt(5) yields an index from 0 to 4, so each of the five bundled files can be chosen.
        fileToRead = rand.nextInt(files.length);

        try {
            InputStream is = SplashScreenActivity.this.getAssets().open("serverAds/" + files[fileToRead]);

            // The buffer is sized from available() and filled by a single read call before being
            // decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Null when the asset cannot be opened or read.
        return json;
    }

    /**
     * doInBackground runs the POST off the UI thread; onPostExecute runs on the UI thread and
     * hands the reply to onAdsLoaded.
     */
    class AdsFetchTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String...urls) {

            return postForAds(urls);

        }

        @Override
        protected void onPostExecute(String result) {
            onAdsLoaded(result);
        }

        protected String postForAds(String... urls) {
            String response = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(urls[0]);
                HttpParams httpParameters = client.getParams();
                int timeoutSocket = 5000;
                // The socket read timeout and the connect timeout are both 5000 ms, so a slow feed
                // falls back to a bundled asset after an IOException.
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // The only form field is pkg_id, set to this app's package name.
                nameValuePairs.add(new BasicNameValuePair("pkg_id", "" + SplashScreenActivity.this.getPackageName()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse httpResponse = client.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                if(httpEntity != null) {
                    // The body is trimmed before it is logged, stored and parsed.
                    response = EntityUtils.toString(httpEntity).trim();
                    Log.v("msg", "Response: " + response);
                } else {
                    // A reply without a body is replaced by a bundled asset, so the caller still
                    // receives JSON.
                    return readServerAdsAsset();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return readServerAdsAsset();
            } catch (IOException e) {
                e.printStackTrace();
                return readServerAdsAsset();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return response;
        }
        protected void onAdsLoaded(String result){
            super.onPostExecute(result);
            // A null result is replaced by a bundled asset, so dataStore and ServerAds are filled
            // on both branches.
            if(result != null){
                dataStore.replaceServerData(result);
                Log.w("msg", "" + result);
                // Parsing happens before showFacebookAd, so the ServerAds lists are filled before
                // StartActivity can be opened.
                loadAdsFromJson(result);
                showFacebookAd();
            } else {
                String bundled = readServerAdsAsset();
                dataStore.replaceServerData(bundled);
                Log.w("msg", "" + bundled);
                loadAdsFromJson(bundled);
                showFacebookAd();
            }

        }
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Below Android M, or when context or permissions is null, the loop is skipped and the
        // method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 257:
                    // Every answer counts. A denial is asked again only while it may be asked; an
                    // interrupted request (no answers) is a cancellation.
                    boolean granted = grantResults.length > 0, askAgain = false;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            // Example: results granted, denied, granted, with a rationale for the
                            // denied one, set granted false and askAgain true, so the request
                            // repeats after the toast.
                            askAgain |= shouldShowRequestPermissionRationale(permissions[i]);
                        }
                    }
                    if(granted){
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if(askAgain){
                        Toast.makeText(this, "Please grant permission", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(SplashScreenActivity.this, SplashScreenActivity.this.permissions, 257);
                        break;
                    } else if(grantResults.length > 0){
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // interstitialAd is set in onCreate, but the check still covers a destroy that comes
        // before any ad was created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }
}
