/*
 * Shows a full-screen-themed plain Dialog with a title, a scrollable message and a close icon. The
 * single-argument constructor inflates the layout, looks up the three views, applies the app
 * typefaces and a translucent primary tint, and makes the close icon dismiss the dialog. setTitle
 * and setMessage fill the views afterwards and need the views that only that constructor looks up.
 * makeNewDlg runs the whole build-fill-show sequence on the activity's UI thread.
 */
package com.cylatra.lib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.ui.R;

public class HowToDialog extends Dialog {
    private Context mContext;
    protected TextView tvTitle;
    protected TextView tvMessage;

    protected ImageView mButtonClose;

    public HowToDialog(Context context) {
        super(context, R.style.AppTheme);
        setContentView(R.layout.dialogx_alert_howto);
        mContext = context;
        tvTitle = findViewById(R.id.title);
        tvMessage = findViewById(R.id.message);
        mButtonClose = findViewById(R.id.button_close);
        tvTitle.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        tvMessage.setTypeface(TornadoUtilApplication.getTypefaceRead());
        int color = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);
        // Keeps the primary RGB but sets alpha to 210 of 255, about 82% opaque; for example
        // 0xFF3366CC becomes 0xD23366CC.
        int colorPrimary = Color.argb(210, Color.red(color), Color.green(color), Color.blue(color));
        tvMessage.setTextColor(colorPrimary);
        // Lets a long message scroll inside the TextView itself.
        tvMessage.setMovementMethod(new ScrollingMovementMethod());
        // SRC_ATOP paints the tint only over the icon's own pixels, so its shape stays.
        mButtonClose.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);

        // The isShowing check avoids a second dismiss, and any exception from dismiss is swallowed
        // so a tap never crashes.
        mButtonClose.setOnClickListener(v -> {
            try {
                if (isShowing()) {
                    dismiss();
                }
            } catch (Exception ignored){
            }
        });
    }

    public HowToDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HowToDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setTitle(String title) {
        // GONE removes the title row from the layout, while an empty string still keeps an empty
        // title row.
        if(title == null) {
            tvTitle.setVisibility(View.GONE);
            return;
        }
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * Does nothing unless the context is an Activity that is not finishing. Any exception while
     * building or showing is dropped, so no dialog appears.
     */
    public static void makeNewDlg(Context context, String title, String message) {
        if (context != null && context instanceof android.app.Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    try {
                        HowToDialog howToDlg = new HowToDialog(activity);
                        howToDlg.setTitle(title);
                        howToDlg.setMessage(message);
                        howToDlg.show();
                    }catch (Exception e){
                    }
                });
            }
        }
    }
}
