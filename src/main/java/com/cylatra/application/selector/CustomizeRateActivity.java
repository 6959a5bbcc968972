/*
 * Adds a five-star rating bar to the customize screen: initViews binds and tints it, each star
 * stores a rating of 1 to 5, logs it and opens a follow-up dialog, and rateVisibility shows or
 * hides all five rate views together. The stored rating is shared state: promptRate offers the
 * rating dialog only while no rating is stored and the never flag is off, and prefListener hides
 * the bar once the rating turns nonzero. initViews must run before rateVisibility, because the
 * view fields stay null until then, and onDestroy unregisters prefListener.
 */
package com.cylatra.application.selector;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoAppPreferences;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.lib.dialogs.TornadoDlgRateBuilder;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public abstract class CustomizeRateActivity extends CustomizeAdsActivity {

	// When set, the next onResume clears it and offers the rating dialog, so one true value
	// triggers at most one prompt.
	protected boolean onApply = false;

	@Override
	protected void onResume() {
		super.onResume();
		if(onApply){
			onApply = false;
			promptRate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TornadoAppPreferences.getPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
	}

	protected void initViews() {
		mLayoutRate = findViewById(R.id.layout_rate);
		mLayoutRateBackground = findViewById(R.id.layout_rate_background);
		mLayoutRateTitle = findViewById(R.id.layout_rate_title);
		mViewRateLeft = findViewById(R.id.rate_left);
		mViewRateRight = findViewById(R.id.rate_right);

		mLayoutRateTitle.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
		int colorResource = ContextCarrier.get().getResources().getColor(R.color.colorAccent);
		// Keeps the accent colour's RGB but sets alpha to 138 of 255, about 54% opaque, so the
		// content behind the bar stays partly visible.
		int silverColor = Color.argb(138, Color.red(colorResource), Color.green(colorResource), Color.blue(colorResource));
		mLayoutRateBackground.setBackgroundColor(silverColor);
		initRate();
	}

	protected void rateVisibility(boolean visible) {
		if(visible) {
			mLayoutRate.setVisibility(View.VISIBLE);
			mLayoutRateBackground.setVisibility(View.VISIBLE);
			mLayoutRateTitle.setVisibility(View.VISIBLE);
			mViewRateLeft.setVisibility(View.VISIBLE);
			mViewRateRight.setVisibility(View.VISIBLE);
		}
		else {
			mLayoutRate.setVisibility(View.GONE);
			mLayoutRateBackground.setVisibility(View.GONE);
			mLayoutRateTitle.setVisibility(View.GONE);
			mViewRateLeft.setVisibility(View.GONE);
			mViewRateRight.setVisibility(View.GONE);
		}
	}

	private void initRate() {
		star1 = mLayoutRate.findViewById(R.id.star1);
		star2 = mLayoutRate.findViewById(R.id.star2);
		star3 = mLayoutRate.findViewById(R.id.star3);
		star4 = mLayoutRate.findViewById(R.id.star4);
		star5 = mLayoutRate.findViewById(R.id.star5);
		stars = new ImageView[]{star1, star2, star3, star4, star5};
		for (int i = 0; i < stars.length; i++) {
			final int fi = i;
			stars[i].setOnClickListener(v -> {
				rateVisibility(false);
				// Ratings are one-based: the third star (index 2) stores 3, which leaves 0 meaning
				// not yet rated.
				TornadoAppPreferences.USER_RATE.setValue(fi + 1);
				TornadoAnalytics.trackControlRate(TornadoAppPreferences.USER_RATE.getValue());
				TornadoDlgRateBuilder.dialogGoodOrBad(CustomizeRateActivity.this, fi + 1);
			});
		}
	}

	private void promptRate() {
		// Skips the prompt once any rating is stored or the user opted out with the never flag.
		if(TornadoAppPreferences.USER_RATE.getValue() != 0 || TornadoAppPreferences.RATE_DIALOG_NEVER.getValue())
			return;

		openRateDialog();
	}

	private void openRateDialog() {
		TornadoAnalytics.trackDialogAsoRateShow();
		TornadoDlgRateBuilder.defaultDialog(CustomizeRateActivity.this);
	}

	protected SharedPreferences.OnSharedPreferenceChangeListener prefListener = (sharedPreferences, key) -> {
		if (key == null)
			return;
		// Hiding here, not only in the star handler, also closes the bar when the rating is
		// written from anywhere else in the app.
		if (key.equalsIgnoreCase(TornadoAppPreferences.USER_RATE.name)) {
			int newRate = TornadoAppPreferences.USER_RATE.getValue();
			if(newRate != 0)
				rateVisibility(false);
		}
	};

	private View mLayoutRate, mLayoutRateBackground;
	private TextView mLayoutRateTitle;
	private ImageView mViewRateLeft, mViewRateRight;
	public ImageView star1, star2, star3, star4, star5;
	public ImageView[] stars;
}
