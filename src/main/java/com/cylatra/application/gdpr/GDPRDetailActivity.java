/*
 * Shows the full consent screen. onCreate styles the title, button and decline text, wires the
 * accept button to record the choice and close, and loads the privacy page into a WebView with
 * JavaScript and DOM storage enabled. loadData is a separate helper that reads a file from the app
 * assets into a string.
 */
package com.cylatra.application.gdpr;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.lib.EdgeToEdgeInsetActivity;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

import java.io.IOException;
import java.io.InputStream;

public class GDPRDetailActivity extends EdgeToEdgeInsetActivity {

    private TextView mTextAppTitle;
    private Button mButtonYes;
    private WebView mWebContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception or error during setup is caught and dropped, so the activity stays open
        // with whatever was built before the failure.
        try {
            setContentView(R.layout.activity_gdpr_detail);
            mTextAppTitle = findViewById(R.id.text_app_title);
            mButtonYes = findViewById(R.id.button_yes);
            mWebContent = findViewById(R.id.gdpr_webview);


            mTextAppTitle.setTypeface(TornadoUtilApplication.getTypefaceRead());
            mButtonYes.setTypeface(TornadoUtilApplication.getTypefaceRead());

            TextView textNo = findViewById(R.id.text_consent_no_detail);
            textNo.setTypeface(TornadoUtilApplication.getTypefaceRead());

            mTextAppTitle.setText(getString(R.string.app_name));

            mButtonYes.setOnClickListener(button -> {
                TornadoAnalytics.trackGDPRDetailFormYes();
                // The root layout is hidden before finish(), so the screen draws nothing while the
                // activity closes.
                findViewById(R.id.layout_root).setVisibility(View.INVISIBLE);
                finish();
            });

            // Cached pages and back history are dropped before the load, so the policy page is
            // fetched afresh.
            mWebContent.clearCache(true);
            mWebContent.clearHistory();
            mWebContent.getSettings().setJavaScriptEnabled(true);
            mWebContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebContent.getSettings().setDomStorageEnabled(true);
            mWebContent.loadUrl("https://privacy.example/policy.html");

        } catch (Throwable ignored) {

        }
    }


    /**
     * Returns the empty string when the asset cannot be opened or read; otherwise the bytes are
     * decoded with the platform default charset.
     */
    public String loadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (IOException e) {
        }

        return tContents;

    }
}
