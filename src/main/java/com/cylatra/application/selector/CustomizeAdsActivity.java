package com.cylatra.application.selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cylatra.application.LoaderImageBackground;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.application.ads.interstitial.AdsDisplayInterstitial;
import com.cylatra.choices.ChoiceManager;
import com.cylatra.choices.ChoiceMap;
import com.cylatra.lib.EdgeToEdgeInsetActivity;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class CustomizeAdsActivity extends EdgeToEdgeInsetActivity {

	protected static final int REQUEST_IMAGE_GALLERY = 1001;

	// the smallest size a picked image is decoded to, before it is cropped to the background size
	private static final int IMAGE_MIN_WIDTH = 800;
	private static final int IMAGE_MIN_HEIGHT = 1280;

	/** The choices edited on this screen, saved by {@link #tryToSave()}. */
	protected volatile ChoiceMap mChoiceMap;

	private final ExecutorService mExecutorImage = Executors.newSingleThreadExecutor();

	/** Loads the interstitial shown after saving. */
	protected void initAd() {
		AdsDisplayInterstitial.AD_INTERSTITIAL_CUSTOMIZE.load(this);
	}

	/** Saves the edited choices, so the wallpaper shows them. */
	protected void tryToSave() {
		ChoiceManager.save(mChoiceMap);
	}

	protected void requestImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "Select picture"), REQUEST_IMAGE_GALLERY);
		}
		catch (ActivityNotFoundException e) {
			TornadoUtilApplication.makeStyledTst(this, "No gallery found");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_IMAGE_GALLERY || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return;

		final Uri uri = data.getData();
		final Context context = getApplicationContext();
		mExecutorImage.execute(() -> {
			Bitmap bitmap = decodeImage(context, uri);
			if (bitmap != null)
				saveBackground(context, bitmap, LoaderImageBackground.ImageType.GALLERY);
		});
	}

	/** Saves the picked image as a new background and selects it. */
	protected abstract void saveBackground(Context context, Bitmap bitmap, LoaderImageBackground.ImageType imageType);

	// decodes the image, sampled down as long as it stays above the background size
	private static Bitmap decodeImage(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(stream, null, options);
			}
			int sample = 1;
			while (options.outWidth / (sample * 2) >= IMAGE_MIN_WIDTH && options.outHeight / (sample * 2) >= IMAGE_MIN_HEIGHT)
				sample *= 2;

			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
				return BitmapFactory.decodeStream(stream, null, options);
			}
		}
		catch (Exception | OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mExecutorImage.shutdown();
	}
}
