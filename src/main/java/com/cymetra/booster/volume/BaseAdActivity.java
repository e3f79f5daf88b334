/*
 * Base activity that sets the subclass's layout, then fetches a web page in the background, parses
 * a BackEnd config from it and, when that config allows ads, loads the banner and an interstitial.
 * onCreate builds the interstitial and its shared AdRequest first, so requestInterstitial only has
 * to load them. BackEndFetchTask does the network and Gson work off the main thread and hands the
 * result to onPostExecute on the main thread, which is the only place adView is assigned. The
 * lifecycle overrides null-check adView because it stays null when the fetch fails or ads are off.
 */
package com.cymetra.booster.volume;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymetra.booster.volume.model.BackEnd;

import java.lang.reflect.Type;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public abstract class BaseAdActivity extends Activity{

    private AdView adView;
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    private BackEnd backEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses supply the layout; it must contain R.id.adView for onPostExecute to find the
        // banner.
        this.setContentView(this.getLayoutId());

        createInterstitial();

        try {
            new BackEndFetchTask().execute(getString(R.string.page_url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    class BackEndFetchTask extends AsyncTask<String, String, BackEnd> {
        @Override
        protected BackEnd doInBackground(String... params) {
            try {
                Connection connection = Jsoup.connect(params[0]);
                connection.data("query", "JavaScript");
                connection.userAgent("Firefox");
                connection.followRedirects(true);
                connection.timeout(10*1000);
                String response = connection.get().text();
                // Keeps the text after the first #PAGE# marker, up to the next marker if there is
                // one; a page without the marker throws, and the catch turns that into a null
                // result.
                response = response.split("#PAGE#")[1];

                TypeToken<BackEnd> typeToken = new BackEndTypeToken(this);
                Type type = typeToken.getType();
                Gson gson = new Gson();

                backEnd = gson.fromJson(response, type);

                return backEnd;
            } catch (Exception localException) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BackEnd backEnd) {
            super.onPostExecute(backEnd);
            // Null stands for any fetch or parse failure, so no ad is requested in that case.
            if (backEnd != null && backEnd.isAdsEnabled()) {
                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                requestInterstitial();
            }
        }
    }

    private void createInterstitial(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getResources().getString(R.string.interstitial_full_screen));
        adRequest = new AdRequest.Builder().build();
    }

    private void requestInterstitial(){
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new InterstitialAdListener(this));
    }

    protected abstract int getLayoutId();
}
