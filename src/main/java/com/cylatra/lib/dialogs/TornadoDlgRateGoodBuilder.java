/*
 * Shows a rating follow-up dialog that adds a subtitle line to the alert base class and fills it
 * from fragment arguments. defaultDialog supplies fixed English texts and the stored user rating.
 * makeNewDlg then checks that the context is a running AppCompatActivity and shows the fragment on
 * the UI thread. Tapping yes logs an analytics event chosen by the rating and opens the store page
 * for the app's package.
 */
package com.cylatra.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoAppPreferences;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

import java.util.Locale;

public class TornadoDlgRateGoodBuilder extends TornadoDlgAlert
{
	private TextView	textSubtitle;

	public TornadoDlgRateGoodBuilder()
	{

	}

	/**
	 * Texts go into the argument Bundle, but the listeners are set only as fields on this
	 * instance.
	 */
	public static TornadoDlgRateGoodBuilder newInstance(String title, String subtitle, String message, String yes, View.OnClickListener yesListener, String no, View.OnClickListener
			noListener)
	{
		TornadoDlgRateGoodBuilder frag = new TornadoDlgRateGoodBuilder();

		frag.yesListener = yesListener;
		frag.noListener  = noListener;

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("subtitle", subtitle);
		args.putString("message", message);
		args.putString("yes", yes);
		args.putString("no", no);

		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		textSubtitle = view.findViewById(R.id.subtitle);
		textSubtitle.setTypeface(TornadoUtilApplication.getTypefaceReadMedium());

		// Without arguments the subtitle view keeps whatever text the layout gives it.
		if (this.getArguments() == null)
		{
			return;
		}

		String subtitle = this.getArguments().getString("subtitle", null);

		textSubtitle.setText(subtitle);
	}

	@Override
	public int getLayout()
	{
		return R.layout.dialogx_rate_good;
	}

	public static void makeNewDlg(final Context context, final String title, final String subtitle, final String msg, final String yes, final View.OnClickListener yesClick, final String no,
			final View.OnClickListener noClick)
	{

		if ((context == null) || !(context instanceof AppCompatActivity))
		{
			return;
		}

		final AppCompatActivity appCompatActivity = (AppCompatActivity) context;
		if (appCompatActivity.isFinishing())
		{
			return;
		}

		// Posting to the UI thread lets callers on any thread use this. Any exception from show,
		// such as after the activity has saved its state, is swallowed, so no dialog appears.
		appCompatActivity.runOnUiThread(() -> {
			try
			{
				final FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();

				final String fragmentName = "fragment_dialog";

				newInstance(title, subtitle, msg, yes, yesClick, no, noClick).show(fragmentManager, fragmentName);

			}
			catch (Exception e)
			{
			}
		});
	}

	public static void makeNewRateGoodDlg(Context context, View.OnClickListener listener)
	{
		String title    = "You are our most valued user!";
		// Locale.US keeps the digits ASCII, so a stored rating of 5 gives "You rated 5 stars!".
		String subtitle = String.format(Locale.US, "You rated %d stars!", TornadoAppPreferences.USER_RATE.getValue());
		String msg      = "Review your favorite features on play store to help us grow?";
		String yes      = "RATE ON STORE";
		String no       = "MAYBE LATER";

		// The no button is passed a null listener.
		makeNewDlg(context, title, subtitle, msg, yes, listener, no, null);
	}

	public static void defaultDialog(Context context)
	{
		makeNewRateGoodDlg(context, view -> {
			int res = TornadoAppPreferences.USER_RATE.getValue();

			// Any rating other than 4 or 5 is logged as the bug event, and the store still opens
			// afterwards.
			if (res == 4)
			{
				TornadoAnalytics.trackDialogAsoRateGoodStore4();
			}
			else if (res == 5)
			{
				TornadoAnalytics.trackDialogAsoRateGoodStore5();
			}
			else
			{
				TornadoAnalytics.trackDialogAsoRateGoodStoreBug();
			}
			// The package name comes from ContextCarrier, not from the context passed in.
			TornadoUtilApplication.openMarketApp(context, ContextCarrier.get().getPackageName());
		});
	}
}
