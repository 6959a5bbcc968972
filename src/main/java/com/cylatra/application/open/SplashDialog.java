/*
 * Full-screen splash dialog that shows the tinted app icon and title, slowly scales the icon up,
 * and closes itself after a time read from the loader_dialog_time resource. Finishing sets a flag
 * readable through isFinishedLoading, then calls the registered OnFinishCallback and dismisses.
 * onFinish does this after a further 800 ms, while onFinishForced does it at once and cancels any
 * pending step. Only the single-argument constructor builds the layout and starts the timer and
 * animations.
 */
package com.cylatra.application.open;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.ui.R;

public class SplashDialog extends Dialog
{
    private Context mContext;
    private Handler mHandler;
    private TextView mTextTitle;
    private ImageView mImageIcon;
    private ImageView mImageIconBackground;

    private OnFinishCallback mFinishCallback;
    /**
     * Turns true as soon as finishing starts, before the callback runs.
     */
    private boolean isFinish = false;

    public SplashDialog(Context context)
    {
        super(context, R.style.AppTheme);

        mContext = context;

        setContentView(R.layout.dialogx_splashscreen);

        mTextTitle = findViewById(R.id.app_title);
        mImageIcon = findViewById(R.id.image_icon);
        mImageIconBackground = findViewById(R.id.image_icon_background);

        int colorBackground = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(colorBackground, PorterDuff.Mode.SRC_IN);
        mImageIconBackground.setColorFilter(filter);

        mTextTitle.setTypeface(TornadoUtilApplication.getTypefaceBase());

        int mTimeForDialog = ContextCarrier.get().getResources().getInteger(R.integer.loader_dialog_time);

        mHandler = new Handler();
        // The timer starts at construction, not when the dialog is shown.
        mHandler.postDelayed(this::onFinish, mTimeForDialog);

        // Not cancelable, so Back does not close the splash; only the finish methods do.
        try { setCancelable(false); } catch(Exception e) { }

        scale(mImageIcon);
        scale(mImageIconBackground);
    }

    private void scale(View view)
    {
        // Both axes grow to 1.5x together over 6000 ms and stay there. This runs for both the icon
        // and its background.
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f);
        scaleUpX.setDuration(6000);
        scaleUpY.setDuration(6000);

        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(scaleUpX).with(scaleUpY);

        scaleUp.start();
    }

    public SplashDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    protected SplashDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show()
    {
        // Any failure while showing is swallowed, so the dialog may not appear while its timer
        // still runs.
        try { super.show(); } catch(Throwable t) { }
    }

    public void setFinishCallback(OnFinishCallback finishCallback)
    {
        mFinishCallback = finishCallback;
    }

    public void onFinish()
    {
        isFinish = true;

        // The 800 ms pause sits between setting the flag and calling back and dismissing.
        mHandler.postDelayed(() ->
        {
            if(mFinishCallback != null) mFinishCallback.onFinishCallback();

            try { if(isShowing()) dismiss(); } catch(Exception e) {}
        }, 800);
    }

    public void onFinishForced()
    {
        isFinish = true;
        // Clearing every pending message drops the timed onFinish and any queued 800 ms step, so
        // the timer cannot fire the callback again afterwards.
        mHandler.removeCallbacksAndMessages(null);

        if(mFinishCallback != null) mFinishCallback.onFinishCallback();

        // Dismisses only if showing, and any error is ignored.
        try { if(isShowing()) dismiss(); } catch(Exception e) {}
    }

    public boolean isFinishedLoading()
    {
        return isFinish;
    }

    public interface OnFinishCallback
    {
        void onFinishCallback();
    }
}
