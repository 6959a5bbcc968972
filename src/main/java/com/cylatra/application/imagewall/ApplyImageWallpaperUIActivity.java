/*
 * Abstract screen for choosing a static background, optionally overlaid with a decoration, and
 * setting it as the system wallpaper. onCreate builds the choice map, the widgets and then the
 * horizontal list, so the adapter receives the map. Bitmap work runs on one single-thread
 * executor, which serializes decoration toggles and the wallpaper job, while adapter updates are
 * posted back to the UI thread. Subclasses supply the decoration bitmap, the combining of
 * background and decoration, and the step that runs when applying starts.
 */
package com.cylatra.application.imagewall;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.LoaderImageBackground;
import com.cylatra.application.TornadoAppPreferences;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.choices.ChoiceManager;
import com.cylatra.choices.ChoiceMap;
import com.cylatra.lib.CenterLayoutManager;
import com.cylatra.ui.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ApplyImageWallpaperUIActivity extends ApplyImageUIAds {

    private TextView mTextTitle;

    private ImageView mButtonBack;

    private Button mButtonWallpaper;

    private RecyclerView mRecyclerBackgrounds;

    private ImageWallpaperAdapter mAdapter;

    /**
     * Stays -1 until the wallpaper button is pressed; applyWallpaper then sets it to 1 before
     * calling onInterstitialClose.
     */
    protected int resultFor = -1;

    private SwitchCompat mSwitchDecoration;

    private TextView mTextDecoration;

    protected ChoiceMap mChoiceMap;

    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Current decoration bitmap, owned here: it is recycled when replaced, and the adapter is
     * given the same reference to draw over each item.
     */
    private Bitmap mImageDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_image);

        initChoiceMap();

        initWidgets();

        initRecycler();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExecutor.shutdown();
    }

    protected void updateState() {

        // setChecked fires the switch listener only when the state actually changes, and that
        // listener queues its own decoration refresh on the executor.
        boolean checked = TornadoAppPreferences.STATIC_DECORATIONS.getValue();
        mSwitchDecoration.setChecked(checked);
        if (checked) {
            // Swap in a fresh decoration and free the previous one
            Bitmap recycle = mImageDecoration;

            // The new bitmap is assigned before the old one is recycled; list items still holding
            // the old one rely on the holder's isRecycled check.
            mImageDecoration = getDecorationFromSurface();

            if (recycle != null) {
                if (!recycle.isRecycled()) {
                    recycle.recycle();
                }
            }
        } else {
            mImageDecoration = null;
        }
    }

    private void initChoiceMap() {
        mChoiceMap = ChoiceManager.getNewMapFromPersistent();
        // Parallax is set to 0 in the map this screen uses for its previews.
        mChoiceMap.setValue("background_parallax_v3", 0);
    }

    private void initWidgets() {
        mTextTitle = findViewById(R.id.text_title);
        mButtonBack = findViewById(R.id.button_back);
        mButtonWallpaper = findViewById(R.id.button_wallpaper);
        mRecyclerBackgrounds = findViewById(R.id.recycler_backgrounds);
        mSwitchDecoration = findViewById(R.id.switch_enable);
        mTextDecoration = findViewById(R.id.text_decoration);

        mTextTitle.setTypeface(TornadoUtilApplication.getTypefaceBase());
        mTextDecoration.setTypeface(TornadoUtilApplication.getTypefaceRead());

        int color = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        mButtonBack.setColorFilter(colorFilter);

        mButtonWallpaper.setTypeface(TornadoUtilApplication.getTypefaceReadBold());

        mSwitchDecoration.setOnCheckedChangeListener((compoundButton, checked) -> {

            // Writing the preference and building the decoration bitmap happen off the UI thread;
            // only the adapter update is posted back, because list views must be changed on the UI
            // thread.
            mExecutor.execute(() -> {

                TornadoAppPreferences.STATIC_DECORATIONS.setValue(checked);

                if (checked) {
                    Bitmap recycle = mImageDecoration;

                    mImageDecoration = getDecorationFromSurface();

                    if (recycle != null) {
                        if (!recycle.isRecycled()) {
                            recycle.recycle();
                        }
                    }
                } else {
                    mImageDecoration = null;
                }

                runOnUiThread(() -> {
                    mAdapter.setChecked(checked, mImageDecoration);
                    mAdapter.notifyDataSetChanged();
                });
            });

        });

        mTextDecoration.setOnClickListener(view -> {
            mSwitchDecoration.setChecked(!mSwitchDecoration.isChecked());
        });

        mButtonWallpaper.setOnClickListener(view -> tryApply());

        mButtonBack.setOnClickListener(view -> onBackPressed());
    }

    private void tryApply() {
        applyWallpaper();
    }

    private Bitmap getBitmap() {
        Bitmap original = LoaderImageBackground.loadBitmapBackground(ImageWallpaperAdapter.getSelected());

        // The source is recycled right after combining, so getSurfaceCombo must return a separate
        // bitmap rather than the source itself.
        Bitmap image = getSurfaceCombo(original, mImageDecoration, mSwitchDecoration.isChecked());

        if (original != null) {
            original.recycle();
        }

        return image;
    }

    private void applyWallpaper() {
        resultFor = 1;

        // Runs on the UI thread before the wallpaper job is even queued, so it does not wait for
        // the wallpaper to be set.
        onInterstitialClose();

        mExecutor.execute(() -> {
            // Any failure while loading, combining or setting the wallpaper is caught and dropped,
            // so no error reaches the user.
            try {

                Bitmap bitmap = getBitmap();

                WallpaperManager.getInstance(ContextCarrier.get())
                        .setBitmap(bitmap);

                if (bitmap != null) {
                    bitmap.recycle();
                }

            } catch (Exception ignored) {
            }
        });
    }

    private void initRecycler() {
        mRecyclerBackgrounds.setHasFixedSize(true);
        mRecyclerBackgrounds.setLayoutManager(new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false));
        float spacing = getResources().getDimension(R.dimen.spacing_recycler);

        mAdapter = new ImageWallpaperAdapter();

        mRecyclerBackgrounds.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);
                // Half the spacing goes on each side, so neighbouring items end up a full spacing
                // apart, and the first and last items get no outer gap; with a spacing of 24 px,
                // inner items get 12 px on each side.
                outRect.left = (int) (spacing / 2f);
                outRect.right = (int) (spacing / 2f);

                if (position == 0) {
                    outRect.left = 0;
                } else if (position == mAdapter.getItemCount() - 1) {
                    outRect.right = 0;
                }
            }
        });

        mRecyclerBackgrounds.setAdapter(mAdapter);

        // Posted so the width is read after layout. With a width of 1080 and a spacing of 24, the
        // item width is (1080 - 72) / 3.4 = 296, so about three and a third items show; a result
        // that truncates to 0 falls back to 300.
        mRecyclerBackgrounds.post(() -> {

            int w = (int) ((mRecyclerBackgrounds.getWidth() - spacing * 3f) / 3.4f);
            if (w == 0) {
                w = 300;
            }

            mAdapter.setWidth(w);
        });

        mAdapter.setChoiceMap(mChoiceMap);

        mAdapter.setOnClickListener((view) -> {
            // The selection lives in the adapter's static field, so it is copied into the map here
            // before the list scrolls to it.
            mChoiceMap.setValue("background_style_v3", ImageWallpaperAdapter.getSelected());

            if (mRecyclerBackgrounds.getLayoutManager() != null) {
                mRecyclerBackgrounds.getLayoutManager()
                        .smoothScrollToPosition(mRecyclerBackgrounds, null, ImageWallpaperAdapter.getSelected());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();

        mChoiceMap.setValue("background_style_v3", ImageWallpaperAdapter.getSelected());
    }

    /**
     * Called on the executor thread from the switch listener and on the caller's thread from
     * updateState; the result becomes mImageDecoration and is recycled here when it is replaced.
     */
    protected abstract Bitmap getDecorationFromSurface();

    protected abstract Bitmap getImageFromSurface(Bitmap source, boolean insertDecoration);

    /**
     * Called on the executor thread with insertDecoration taken from the switch; source is
     * recycled after this returns.
     */
    protected abstract Bitmap getSurfaceCombo(Bitmap source, Bitmap decoration, boolean insertDecoration);

    protected abstract void onInterstitialClose();
}
