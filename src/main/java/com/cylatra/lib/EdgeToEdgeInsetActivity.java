/*
 * Base activity that turns on edge-to-edge drawing each time it resumes, tinting the status and
 * navigation bars with the dark accent color, and keeps the root layout clear of the system bars
 * through margins. Subclass layouts need a view with id layout_root whose layout params are margin
 * params, since the listener casts them.
 */
package com.cylatra.lib;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cylatra.ui.R;

@SuppressWarnings("unused")
public abstract class EdgeToEdgeInsetActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {

        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateEdgeToEdge();
    }

    public void updateEdgeToEdge() {

        // Both bars get the same color with a dark style.
        int color = ContextCompat.getColor(this, R.color.colorAccentDark);
        final SystemBarStyle styleBar = SystemBarStyle.dark(color);
        final SystemBarStyle styleNav = SystemBarStyle.dark(color);
        EdgeToEdge.enable(this, styleBar, styleNav);
        // keep the root layout out of the system bars by applying their insets as margins
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.layout_root),
                (v, insets) -> {
            // Only system bar insets are used; e.g. a 24px status bar and a 48px navigation bar
            // become top margin 24 and bottom margin 48.
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.topMargin = systemInsets.top;
            params.leftMargin = systemInsets.left;
            params.bottomMargin = systemInsets.bottom;
            params.rightMargin = systemInsets.right;
            v.setLayoutParams(params);
            // Returning CONSUMED keeps these insets from reaching the root's children.
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
