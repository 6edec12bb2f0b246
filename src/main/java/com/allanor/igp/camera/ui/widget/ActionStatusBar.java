package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allanor.igp.camera.LayoutIds;
import com.allanor.igp.camera.ViewIds;

/**
 * A status line for a running action: a spinner with the progress text while it runs, then the
 * final message.
 */
public class ActionStatusBar extends LinearLayout {
    private final View progressLayout;
    private final TextView progressText;
    private final TextView statusText;

    public ActionStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.action_status_bar, this, true);
        progressLayout = findViewById(ViewIds.progressLayout);
        progressText = (TextView) findViewById(ViewIds.progressText);
        statusText = (TextView) findViewById(ViewIds.statusText);
    }

    public void showProgress() {
        setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    public void setStatus(String text) {
        showProgress();
        progressText.setText(text);
    }

    public void showMessage(String message) {
        setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(message);
    }
}
