/*
 * Dialog that checks connectivity when it is created. With an active network that is connected or
 * connecting it shows a loading layout; otherwise it shows a no-internet layout whose action
 * button runs the ActionDialog callback and whose cancel button just dismisses. The window has no
 * title and a transparent background, and back or outside touches cannot close it.
 */
package com.mitaren.imusic.playermusic.radiomusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mitaren.imusic.playermusic.radiomusic.R;

public class MyDialog extends Dialog implements View.OnClickListener {
    public static interface ActionDialog {
        void actionDialog();
    }

    private Handler handler;
    private int timeOut;
    private Context context;
    private ActionDialog actionDialog;

    public MyDialog(Context context, ActionDialog actionDialog, int time) {
        super(context);
        this.context = context;
        this.actionDialog = actionDialog;
        this.timeOut = time;
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so this comes
        // before super.onCreate and setView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setView();
    }

    /**
     * Public, so it can be called again to re-check the network and swap layouts; button listeners
     * are bound only for the offline layout.
     */
    public void setView() {
        if (isOnline()) {
            setContentView(R.layout.dialog_loading);
        } else {
            setContentView(R.layout.dialog_no_internet);
            initView();
        }
    }

    private void initView() {
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnAction = findViewById(R.id.btn_action);
        btnCancel.setOnClickListener(this);
        btnAction.setOnClickListener(this);
    }

    /**
     * Returns false when there is no active network at all (getActiveNetworkInfo gives null), as
     * well as when that network is neither connected nor connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = ( ConnectivityManager ) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                actionDialog.actionDialog();
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
