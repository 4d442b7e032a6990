/*
 * Shows a modal loading dialog holding an animated image; show builds it, starts the animation,
 * displays it and returns it so callers can close it with cancel.
 */
package com.prilanor.rocketagentapp.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.prilanor.rocketagentapp.R;

public class RocketLoader extends AlertDialog {
    public RocketLoader(Context context, int theme) {
        // The theme argument is ignored; AppTheme_DialogStyle is always used.
        super(context, R.style.AppTheme_DialogStyle);
    }

    public static RocketLoader show(Context context) {
        RocketLoader dialog = new RocketLoader(context, 1);
        dialog.setTitle("");
        dialog.setMessage("");
        // The user cannot dismiss it, so callers must call cancel on it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageView loaderView = (ImageView) inflater.inflate(R.layout.loader, null);
        ((AnimationDrawable) loaderView.getDrawable()).start();
        dialog.setView(loaderView);

        dialog.show();
        return dialog;
    }
}
