/*
 * Shows a loading dialog with a looping frame animation and an optional message. onCreate, which
 * runs when the dialog is first shown, installs the layout, sets the round progress drawable and
 * starts its animation. setMsg finds the message view and makes it visible, but does nothing if
 * that view is not found, for example before onCreate has set the content.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.utils.UIUtils;

public class SimpleProgressDialog extends Dialog {
    private final Context context;

    public SimpleProgressDialog(Context context) {
        // The one-argument constructor looks up the common dialog style by name; the two-argument
        // form takes any theme id.
        super(context, ResourceUtils.getResourceID(context, "R.style.ug_common_dialog"));
        this.context = context;
    }

    public SimpleProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.adjustFullScreen(getWindow());
        setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_progress_dialog"));

        ImageView imageView = findViewById(ResourceUtils.getResourceID(context, "R.id.ug_loading_image"));
        imageView.setImageResource(ResourceUtils.getResourceID(context, "R.drawable.ug_progress_round"));

        // The cast requires the progress drawable to be an AnimationDrawable. It is started here
        // because the frames do not run on their own.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    public void setMsg(String msg) {
        TextView txt = findViewById(ResourceUtils.getResourceID(context, "R.id.ug_loading_msg"));
        if (txt != null) {
            // The message view is made visible here, so the layout can keep it hidden until a
            // message is set.
            txt.setVisibility(View.VISIBLE);
            txt.setText(msg);
        }
    }

}
