/*
 * Drives the customize screen: onCreate loads the persisted choice map on a single background
 * thread, then posts initViews, initControls and initOptions to the UI handler in that order.
 * initOptions attaches behaviour to specific option cards, builds one selector view per category
 * and wires a three-column grid whose scrolling highlights the category in view. Background saves
 * and deletions funnel through updatePreference, which resizes the background option, moves the
 * selection and scrolls to it. View work is posted to mHandlerUI, and the posts rely on its
 * first-in, first-out order, for example so buttons are looked up before listeners are attached to
 * them.
 */
package com.cylatra.application.selector;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.LoaderImageBackground;
import com.cylatra.application.TornadoAppPreferences;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.application.selector.adapter.CustomizeCardPreference;
import com.cylatra.application.selector.adapter.CustomizeRecyclerAdapter;
import com.cylatra.application.selector.adapter.HelperCustomize;
import com.cylatra.application.selector.graphics.Previews;
import com.cylatra.choices.ChoiceManager;
import com.cylatra.choices.TAppConfig;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CustomizeUIActivity extends CustomizeRateActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customize);

		// Loading the map and registering the listener run off the UI thread, and UI setup is
		// posted only afterwards, so mChoiceMap is ready when the adapter is built.
		mExecutorService.execute(() -> {
			mChoiceMap = ChoiceManager.getNewMapFromPersistent();
			TornadoAppPreferences.getPrefs().registerOnSharedPreferenceChangeListener(prefListener);

			mHandlerUI.post(() -> {
				initViews();
				initControls();
				initOptions();
			});
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mExecutorService.shutdown();
	}

	@Override
	protected void initViews() {
		super.initViews();

		// super binds the rating views at once; these lookups are queued behind the current
		// message, and initControls queues its listeners after them.
		mHandlerUI.post(() -> {
			parentLayout = findViewById(R.id.layout_root);
			mLayoutSelectorItems = findViewById(R.id.layout_selector_items);
			mRecyclerCustomize = findViewById(R.id.recycler_customize);
			mButtonSaveApply = findViewById(R.id.button_done);
			mButtonPreview = findViewById(R.id.button_preview);
			mViewBackground = findViewById(R.id.view_overlay);

			mButtonSaveApply.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
			mButtonPreview.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
		});
	}

	private void initControls() {
		mHandlerUI.post(() -> {
			mButtonPreview.setOnClickListener(v -> {
				// The button label doubles as the mode flag: "Preview" means the editor is
				// showing, anything else means preview mode is on.
				if(mButtonPreview.getText().equals("Preview")) {
					mLayoutSelectorItems.setVisibility(View.GONE);
					mRecyclerCustomize.setVisibility(View.GONE);
					mViewBackground.setVisibility(View.GONE);
					mButtonPreview.setText("Edit");

					// In preview the rating bar appears only while no rating above zero is stored.
					if(TornadoAppPreferences.USER_RATE.getValue() <= 0) {
						rateVisibility(true);
					}
					else {
						rateVisibility(false);
					}

				}
				else {
					mLayoutSelectorItems.setVisibility(View.VISIBLE);
					mRecyclerCustomize.setVisibility(View.VISIBLE);
					mViewBackground.setVisibility(View.VISIBLE);
					mButtonPreview.setText("Preview");
					rateVisibility(false);
				}
			});
			mButtonSaveApply.setOnClickListener(v -> tryToSave());
		});
	}

	private void justApply() {
		// Tries three routes in turn: the live wallpaper picker with this app's engine component
		// preselected, then the generic live wallpaper chooser when the first has no handler, and
		// finally a chooser for ACTION_SET_WALLPAPER, because the outer catch also covers the
		// inner fallback.
		try {
			ComponentName componentName = new ComponentName(getPackageName(), "com.cylatra.wallpaperengine.WallpaperImplementation");
			Intent intent = new Intent();

			try {
				//Live Wallpaper Chooser
				intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
				startActivityForResult(intent, 0);
			} catch (ActivityNotFoundException e) {
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivityForResult(intent, 0);
			}
		}
		catch (ActivityNotFoundException ex) {
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), "Select Live Wallpaper"));
		}
	}

	private void initOptions() {
		mExecutorService.execute(() -> {
			// Listener wiring runs on the background thread; each category's selector view is then
			// built in its own post, queued in category order, so the list index matches the
			// category index.
			for (int i = 0; i < HelperCustomize.getCardsCategories().size(); i++) {
				List<CustomizeCardPreference> cardPreferenceList = HelperCustomize.getCardsCategories().get(i).getPreferences();
				for (final CustomizeCardPreference cardPreference : cardPreferenceList) {
					if(cardPreference == null || cardPreference.getDescriptor() == null)
						continue;
					// A long press on a background removes only user-supplied images; the negated
					// position tells updatePreference that this was a removal.
					if(cardPreference.getDescriptor().equals(ContextCarrier.get().getResources().getString(R.string.option_background))) {
						cardPreference.setLongListener(position -> mHandlerUI.post(() -> {
							LoaderImageBackground.ImageTypeIndex imageTypeIndex = LoaderImageBackground.getType(position);
							if(imageTypeIndex == null)
								return;
							switch (imageTypeIndex.type) {
								case DAILY:
									TornadoUtilApplication.makeStyledTst(CustomizeUIActivity.this, "We cannot delete purchased wallpapers at this time");
									break;
								case GALLERY:
								case CAMERA:
									LoaderImageBackground.remove(imageTypeIndex);
									updatePreference(-position);
									break;
								default:
									TornadoUtilApplication.makeStyledTst(CustomizeUIActivity.this, "We cannot delete default images");
									break;
							}
						}));
					}
					else if(cardPreference.getDescriptor().equals(getResources().getString(R.string.option_background_add))) {
						cardPreference.setListener(position -> mHandlerUI.post(() -> {
							// Only position 0 of the add card does anything: it opens the gallery
							// request.
							switch (position) {
								case 0:
									if(cardPreference.getPreference() != null) {
										TornadoAnalytics.trackRecyclerOption(cardPreference.getPreference());
										TornadoAnalytics.trackRecyclerOptionCamera();
									}
									requestImageFromGallery();
									break;
							}
						}));
					}
					else if(cardPreference.getDescriptor().equals(getResources().getString(R.string.option_magic_touch_sound)) || cardPreference.getDescriptor().equals(getResources().getString(R.string.option_magic_touch_volume))) {
						// Changing either the sound or the volume plays a sample with the current
						// values.
						cardPreference.setListener(position -> playMagicTouch());
					}
				}
				final int fi = i;
				mHandlerUI.post(() -> {
					final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_option_category, mLayoutSelectorItems, false);
					setDeselected(view);
					HelperCustomize.getCardsCategories().get(fi).updateImageView(view.findViewById(R.id.image_option));
					mViewsCategories.add(view);
					view.setOnClickListener(v -> {
						TornadoAnalytics.trackOptionCategory();
						mRecyclerCustomize.setVisibility(View.VISIBLE);
						mButtonPreview.setText("Preview");
						if(mAdapter != null)
							smoothScrollTo(mAdapter.getFirstPositionOfCategory(fi));
					});
				});
			}

			// This post is queued after every per-category post, so mViewsCategories is complete
			// when the selector row and grid are built.
			mHandlerUI.post(() -> {
				mLayoutSelectorItems.removeAllViews();
				ConstraintSet set = new ConstraintSet();
				set.clone(parentLayout);
				// With three or fewer categories the selector column stops at the half guideline;
				// with more it stretches down to the preview button.
				if(mViewsCategories.size() <= 3) {
					set.connect(R.id.layout_selector_items, ConstraintSet.BOTTOM, R.id.guideline_half, ConstraintSet.BOTTOM, 0);
				}
				else {
					set.connect(R.id.layout_selector_items, ConstraintSet.BOTTOM, R.id.button_preview, ConstraintSet.TOP, 0);
				}

				set.applyTo(parentLayout);

				for (int i = 0; i < mViewsCategories.size(); i++) {
					final View v = mViewsCategories.get(i);
					mLayoutSelectorItems.addView(v);
					// A weighted Space goes only between neighbours, so four categories get three
					// spacers that share the free height evenly.
					if (i != mViewsCategories.size() - 1) {
						Space space = new Space(CustomizeUIActivity.this);
						final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, 0, 1f);
						space.setLayoutParams(layoutParams);
						mLayoutSelectorItems.addView(space);
					}
				}

				setColorFilter(0);

				final GridLayoutManager layoutManager = new GridLayoutManager(CustomizeUIActivity.this, 3);

				mAdapter = new CustomizeRecyclerAdapter(CustomizeUIActivity.this, mChoiceMap);

				mRecyclerCustomize.setHasFixedSize(true);
				mRecyclerCustomize.setAdapter(mAdapter);

				mRecyclerCustomize.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);

						// The first completely visible item decides the highlighted category, so a
						// partly scrolled-in card does not switch it yet.
						int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
						if (mAdapter != null) {
							int cardIndex = mAdapter.getCardIndexFromAdapterPosition(firstVisibleItemPosition);
							setColorFilter(cardIndex);
						}
					}
				});

				mRecyclerCustomize.setLayoutManager(layoutManager);
				mAdapter.setDisplayCards(HelperCustomize.getCardsCategories());
				mAdapter.setRecycler(mRecyclerCustomize);

				layoutManager.setSpanSizeLookup(new GridLayoutSpanLookup(mAdapter));
			});
		});
	}

	private static class GridLayoutSpanLookup extends GridLayoutManager.SpanSizeLookup {

		/**
		 * Held weakly so the lookup alone does not keep the adapter alive.
		 */
		private WeakReference<CustomizeRecyclerAdapter> mAdapter;

		GridLayoutSpanLookup(CustomizeRecyclerAdapter adapter) {
			mAdapter = new WeakReference<>(adapter);
		}

		@Override
		public int getSpanSize(int i) {
			return mAdapter.get().getObjectSpan(i);
		}
	}

	// a negative position marks a removed background
	protected void updatePreference(int position) {
		mExecutorService.execute(() -> {
			// Both the default map and the live choice map take the new background count as their
			// maximum, and cached previews from the default background onwards are invalidated and
			// reloaded.
			ChoiceManager.getDefaultChoiceMap().setMaxOptions("background_style_v3", LoaderImageBackground.getNumberOfTotalBackgrounds());
			mChoiceMap.setMaxOptions("background_style_v3", LoaderImageBackground.getNumberOfTotalBackgrounds());
			Previews.invalidate("background_style_v3", TAppConfig.getApplicationBackgroundDefault() - 1, Integer.MAX_VALUE);
			Previews.dryLoad();

			int newIndex;

			// A non-negative position is shifted down by one, so id 5 selects index 4; a negative
			// position stays negative and selects nothing unless the rule below applies.
			if (position >= 0)
				newIndex = position - 1;
			else
				newIndex = position;

			// Removing the selected background, e.g. position -3 while value 3 is selected, resets
			// the selection to index 0; removing any other one keeps the current value.
			if (-position == (int) mChoiceMap.getValue("background_style_v3")) {
				newIndex = 0;
			}

			if (newIndex >= 0) {
				mChoiceMap.setValue("background_style_v3", newIndex);
			}

			int finalNewIndex = newIndex;
			mHandlerUI.post(() -> {
				if (mAdapter != null)
					mAdapter.resetDisplayCard();

				int c = 0;
				// Finds the background category by descriptor, ignoring case, and falls back to
				// category 0 if none matches.
				for (int i = 0; i < HelperCustomize.getCardsCategories().size(); i++) {
					if(HelperCustomize.getCardsCategories().get(i).getDescriptor().equalsIgnoreCase(getString(R.string.options_background))) {
						c = i;
						break;
					}
				}

				if(mAdapter != null)
					smoothScrollTo(mAdapter.getFirstPositionOfCategory(c) + finalNewIndex);
			});

		});
	}


	private void setColorFilter(int newView) {
		mHandlerUI.post(() -> {
			// The new index is stored before the early return, so repeated calls with the same
			// index do nothing.
			final int actualViewSelected = mSelectedView;
			mSelectedView = newView;

			if(actualViewSelected == newView)
				return;

			final int silverColor = getResources().getColor(R.color.colorAccent);
			final int whiteColor = getResources().getColor(R.color.colorPrimary);

			// waits until the category views have been added
			while (mViewsCategories.size() < actualViewSelected || mViewsCategories.size() < newView) {}

			if (actualViewSelected != -1) {
				View view = mViewsCategories.get(actualViewSelected);
				view.setBackgroundResource(R.drawable.bkg_customize_selector);

				// The old selection shrinks from 1.25 to normal size and its icon tint fades from
				// the primary colour to the accent colour; the new selection does the reverse.
				animateCategory(view, 200, 1.25f, 1f, whiteColor, silverColor);
			}

			if(newView != -1) {
				View view = mViewsCategories.get(newView);
				view.setBackgroundResource(R.drawable.bkg_customize_selector_on);

				animateCategory(view, 200, 1f, 1.25f, silverColor, whiteColor);
			}
		});
	}

	private void setDeselected(View view) {
		mHandlerUI.post(() -> {
			ImageView imageView = view.findViewById(R.id.image_option);
			view.setBackgroundResource(R.drawable.bkg_customize_selector);

			// SRC_ATOP tints only the icon's opaque pixels with the accent colour, the unselected
			// look.
			imageView.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
		});
	}

	private void animateCategory(View view, int time, float from, float to, int fromColor, int toColor) {
		mHandlerUI.post(() -> {
			Animation scaleAnim = new ScaleAnimation(from, to, from, to, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			// fillAfter keeps the final scale after the 200 ms animation ends, so the selected
			// category stays enlarged instead of snapping back.
			scaleAnim.setFillAfter(true);
			scaleAnim.setDuration(time);
			view.startAnimation(scaleAnim);

			ImageView imageView = view.findViewById(R.id.image_option);
			ValueAnimator valueAnimator = new ValueAnimator();
			valueAnimator.setIntValues(fromColor, toColor);
			valueAnimator.setEvaluator(new ArgbEvaluator());
			valueAnimator.addUpdateListener(animation -> imageView.setColorFilter((Integer) animation.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP));
			valueAnimator.setDuration(time);
			valueAnimator.start();
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back leaves the screen while editing or before setup; in preview mode it acts like
		// tapping Edit and restores the editor.
		if(mRecyclerCustomize == null || mRecyclerCustomize.getVisibility() == View.VISIBLE){
			TornadoAnalytics.trackControlOptionsBack();
			super.onBackPressed();
		}
		else {
			mButtonPreview.callOnClick();
		}
	}

	@Override
	protected void saveBackground(Context context, Bitmap bitmap, LoaderImageBackground.ImageType imageType) {
		mExecutorService.execute(() -> {
			// Runs on the single worker, so the save finishes before updatePreference queues its
			// own task behind it.
			final int loadedId = LoaderImageBackground.save(bitmap, imageType);
			updatePreference(loadedId);
		});
	}

	private void smoothScrollTo(final int i) {
		mHandlerUI.post(() -> {
			RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(CustomizeUIActivity.this) {
				@Override
				protected int getVerticalSnapPreference() {
					// Snaps the target item to the top, so a category's first card lands at the
					// top of the grid.
					return LinearSmoothScroller.SNAP_TO_START;
				}
			};

			smoothScroller.setTargetPosition(i);
			// An IllegalArgumentException from starting the scroll is swallowed, leaving the list
			// where it is.
			try{
				RecyclerView.LayoutManager layoutManager = mRecyclerCustomize.getLayoutManager();
				layoutManager.startSmoothScroll(smoothScroller);
			}
			catch (IllegalArgumentException ignored) {}
		});
	}

	private void playMagicTouch() {
		String path = TAppConfig.getMagicTouchSound((int)mChoiceMap.getValue("magictouch_sound_v3"));
		// An empty path skips playback, as does create returning null; each player releases itself
		// when playback completes.
		if(!"".equals(path)) {
			MediaPlayer mp = MediaPlayer.create(ContextCarrier.get(), Uri.parse(path));
			if(mp != null) {
				mp.setOnCompletionListener(MediaPlayer::release);
				float volume = TAppConfig.getMagicTouchVolume((float)mChoiceMap.getValue("magictouch_volume_v4"));
				mp.setVolume(volume, volume);
				mp.start();
			}
		}
	}

	/**
	 * A single worker keeps background tasks in submission order; onDestroy shuts it down, after
	 * which it accepts no new tasks.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	protected Handler mHandlerUI = new Handler();
	private CustomizeRecyclerAdapter mAdapter;
	protected final List<View> mViewsCategories = new ArrayList<>();
	private int mSelectedDaily = -1;
	/**
	 * Index into mViewsCategories of the highlighted category, or -1 for none.
	 */
	private int mSelectedView = -1;

	private RecyclerView mRecyclerCustomize;
	protected LinearLayout mLayoutSelectorItems;
	protected ConstraintLayout parentLayout;
	protected Button mButtonSaveApply, mButtonPreview;
	protected View mViewBackground;

}
