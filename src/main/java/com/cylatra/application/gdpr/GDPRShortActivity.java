/*
 * Shows the short consent prompt and records each step of it through analytics. Three click
 * listeners close the prompt: decline and accept both hide the root layout and finish, while the
 * more-detail text opens the detail activity and finishes this one. Back also hides the root
 * layout before its default handling, and onResume makes it visible again. The listeners are
 * static classes that hold the activity through weak references, so they keep no strong link to it
 * and do nothing once it has been collected.
 */
package com.cylatra.application.gdpr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.lib.EdgeToEdgeInsetActivity;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

import java.lang.ref.WeakReference;

public class GDPRShortActivity extends EdgeToEdgeInsetActivity {

    private TextView mTextAppTitle;
    private TextView mTextGDPRMore;
    private TextView mTextNo;
    private Button mButtonYes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gdpr_short);
        TornadoAnalytics.trackGDPROpenShort();

        mTextAppTitle = findViewById(R.id.text_app_title);
        mTextGDPRMore = findViewById(R.id.text_gdpr_more);
        mTextNo = findViewById(R.id.text_consent_no);
        mButtonYes = findViewById(R.id.button_yes);

        mTextAppTitle.setTypeface(TornadoUtilApplication.getTypefaceRead());
        mTextGDPRMore.setTypeface(TornadoUtilApplication.getTypefaceRead());
        mTextNo.setTypeface(TornadoUtilApplication.getTypefaceRead());
        mButtonYes.setTypeface(TornadoUtilApplication.getTypefaceRead());

        TextView textGdprTitle = findViewById(R.id.text_gdpr_title);
        textGdprTitle.setTypeface(TornadoUtilApplication.getTypefaceRead());

        TextView textGdprDetails = findViewById(R.id.text_gdpr_details);
        textGdprDetails.setTypeface(TornadoUtilApplication.getTypefaceRead());

        TextView textNo = findViewById(R.id.text_consent_no_detail);
        textNo.setTypeface(TornadoUtilApplication.getTypefaceRead());

        mTextAppTitle.setText(getString(R.string.app_name));


        // The click registered below applies to the whole text view, not only to the underlined
        // phrase.
        TornadoUtilApplication.setHTMLText(mTextGDPRMore, "<html>For more detail, see our extended <u>privacy policy</u>. This option can be changed in settings</html>");

        mTextGDPRMore.setOnClickListener(new OnClickGDPRMoreListener(this));
        mTextNo.setOnClickListener(new OnClickTextNoListener(this));
        mButtonYes.setOnClickListener(new OnClickButtonYesListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the root layout that the close paths hide before finishing.
        findViewById(R.id.layout_root).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when the detail screen is started or the app goes to the
        // background, so this event can be recorded more than once per display.
        TornadoAnalytics.trackGDPRShortFinished();
    }

    @Override
    public void onBackPressed() {
        TornadoAnalytics.trackGDPRShortBackPressed();
        // Hidden before the default back handling, so nothing is drawn while the activity closes.
        findViewById(R.id.layout_root).setVisibility(View.INVISIBLE);
        super.onBackPressed();
    }

    private static class OnClickTextNoListener implements View.OnClickListener {

        private WeakReference<Activity> mActivity;

        public OnClickTextNoListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View view) {
            // Returns null once the activity has been collected, and the click is then ignored
            // without tracking.
            Activity activity = mActivity.get();
            if (activity != null) {
                TornadoAnalytics.trackGDPRShortFormNo();
                activity.findViewById(R.id.layout_root).setVisibility(View.INVISIBLE);
                activity.finish();
            }
        }
    }

    private static class OnClickButtonYesListener implements View.OnClickListener {

        private WeakReference<Activity> mActivity;

        public OnClickButtonYesListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View view) {
            Activity activity = mActivity.get();
            if (activity != null) {
                TornadoAnalytics.trackGDPRShortFormYes();
                activity.findViewById(R.id.layout_root).setVisibility(View.INVISIBLE);
                activity.finish();
            }
        }
    }

    private static class OnClickGDPRMoreListener implements View.OnClickListener {

        private WeakReference<Activity> mActivity;

        public OnClickGDPRMoreListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View view) {
            Activity activity = mActivity.get();
            if (activity != null) {

                TornadoAnalytics.trackGDPRMoreDetails();

                // The detail screen replaces this one: it is started first and then this activity
                // finishes, so back from the detail screen does not return here.
                Intent intent = new Intent(activity, GDPRDetailActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
