/*
 * Shows a splash screen for three seconds and then opens the main feed, unless the user leaves
 * first. onCreate styles the website link and starts a background timer. When the timer finishes,
 * moveToMainActivity starts MainActivity and finishes this screen through the static activity
 * reference. Tapping the link, onRestart and onDestroy all cancel the timer, so the feed is never
 * opened by a timer the user has left behind.
 */
package com.brarotix.android.splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brarotix.android.R;
import com.brarotix.android.app.AppController;
import com.brarotix.android.home.MainActivity;
import com.brarotix.android.root.RootActivity;

public class SplashActivity extends RootActivity {

    private static final String LTAG = "SplashActivity";
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Timer length in milliseconds, slept on the background thread before the feed opens.
     */
    private final int SPLASH_SHOW_TIME = 3000;

    /**
     * Set in onCreate so the static closeThisActivity and the span's drawing code can reach the
     * most recently created splash screen.
     */
    private static Activity activity;
    private static Context context;
    private TextView go_to_website;

    BackgroundSplashTask backgroundSplashTask;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_splash);

        activity = this;
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        go_to_website = (TextView) findViewById(R.id.go_to_website);
        SpannableString link = new SpannableString(go_to_website.getText());
        // The span runs from 0 to the text length, so the whole label is drawn as a link.
        link.setSpan(new MyClickableSpan(), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        go_to_website.setText(link);

        go_to_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Cancelling interrupts the sleeping timer, so the feed is not opened on top
                    // of the browser.
                    if(!backgroundSplashTask.isCancelled()) backgroundSplashTask.cancel(true);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://gallery-site.example/"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Link can't be opened", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        backgroundSplashTask = new BackgroundSplashTask();
        backgroundSplashTask.execute();
    }


    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().trackScreenView(TAG);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user returns, for example from the browser, so the splash never reappears
        // and goes straight on. The timer is cancelled so that it does not open the feed again.
        backgroundSplashTask.cancel(true);
        moveToMainActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash the user backed out of opens nothing later.
        backgroundSplashTask.cancel(true);
    }

    public void moveToMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task, so that
        // instance comes to the front.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        closeThisActivity();
    }


    public static void closeThisActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Supplies only the link styling; the TextView's own click listener handles the tap, so
     * onClick here does nothing.
     */
    class MyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View textView) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(activity.getResources().getColor(R.color.brandcolor));
            ds.setUnderlineText(true);
        }
    }

    private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // cancel(true) interrupts this sleep and ends it early. The exception is printed,
                // null is returned, and AsyncTask then skips onPostExecute.
                Thread.sleep(SPLASH_SHOW_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread only after the full three seconds have passed without a
            // cancel.
            moveToMainActivity();
        }
    }
}
