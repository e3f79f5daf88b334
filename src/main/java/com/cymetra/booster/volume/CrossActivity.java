/*
 * Decides at launch whether to show a download prompt. CheckUpdateTask fetches a page off the main
 * thread, parses a BackEnd from it into the static backEnd, and onPostExecute then either shows a
 * Yes/No dialog or forwards to MainActivity. Yes sends the user to the store listing for backEnd's
 * package name and sets marketOpened, so that onResume forwards to MainActivity after a short
 * delay once the user comes back. Every failure path ends in openMainActivity, whether execute
 * throws, the result is null or the package name is empty.
 */
package com.cymetra.booster.volume;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymetra.booster.volume.model.BackEnd;

import java.lang.reflect.Type;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class CrossActivity extends Activity
{
  /**
   * Written by the background task and read by openMarket; it is non-null only after a successful
   * parse.
   */
  public static BackEnd backEnd;
  /**
   * Set just before leaving for the store, so onResume can tell a return from the store apart from
   * the first resume after onCreate.
   */
  boolean marketOpened = false;

  private void openMainActivity()
  {
    startActivity(new Intent(this, MainActivity.class));
    overridePendingTransition(0, 0);
    // Finishing here keeps this screen from staying under MainActivity.
    finish();
  }

  private void openMarket()
  {
    this.marketOpened = true;
    try
    {
      // Tries the store app's market scheme first. If no activity handles it, falls back to the
      // web listing, and shows a toast only if that also fails.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + backEnd.getPackageName())));
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      try
      {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + backEnd.getPackageName())));
        return;
      }
      catch (Exception localException)
      {
        Toast.makeText(this, "Something was wrong, please try again", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, so this order is needed.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.info_new_version);
    try
    {
      new CheckUpdateTask().execute(getString(R.string.page_url));
      return;
    }
    catch (Exception localException)
    {
      openMainActivity();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.marketOpened)
    {
      new Handler().postDelayed(new ReturnToMainRunnable(), 500L);
      return;
    }
  }

  class CheckUpdateTask extends AsyncTask<String, String, BackEnd>
  {
    private CheckUpdateTask()
    {
    }

    @Override
    protected BackEnd doInBackground(String... urls)
    {
      try
      {
        // Any failure is caught below and yields null, including a page with no "#PAGE#" marker
        // (index 1 out of range) or JSON that Gson cannot parse.
        Connection connection = Jsoup.connect(urls[0]);
        connection.data("query", "JavaScript");
        connection.userAgent("Firefox");
        connection.followRedirects(true);
        connection.timeout(10000);
        // the JSON payload sits between "#PAGE#" markers in the page text
        String json = connection.get().text().split("#PAGE#")[1];
        Type type = new CrossActivityTypeToken(this).getType();
        CrossActivity.backEnd = new Gson().fromJson(json, type);
        return CrossActivity.backEnd;
      }
      catch (Exception localException)
      {
        return null;
      }
    }

    @Override
    protected void onPostExecute(BackEnd result)
    {
      super.onPostExecute(result);
      // A parsed BackEnd with an empty package name counts as no update.
      if ((result != null) && (result.getPackageName().length() > 0))
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(CrossActivity.this);
        builder.setMessage("Do you want to download a new version?").setTitle("New version available").setPositiveButton("Yes", new DownloadClickListener()).setNegativeButton("No", new SkipClickListener());
        builder.show();
        return;
      }
      CrossActivity.this.openMainActivity();
    }
  }

  class DownloadClickListener
    implements DialogInterface.OnClickListener
  {
    DownloadClickListener()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      CrossActivity.this.openMarket();
    }
  }

  class ReturnToMainRunnable
    implements Runnable
  {
    ReturnToMainRunnable()
    {
    }

    @Override
    public void run()
    {
      CrossActivity.this.openMainActivity();
    }
  }

  class SkipClickListener
    implements DialogInterface.OnClickListener
  {
    SkipClickListener()
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      CrossActivity.this.openMainActivity();
    }
  }
}
