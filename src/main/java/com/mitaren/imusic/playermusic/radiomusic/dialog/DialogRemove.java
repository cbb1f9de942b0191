/*
 * Confirmation dialog that cannot be dismissed by back or outside touch. The cancel view just
 * closes it; a click on any other view with this listener calls InterfaceDialogRemove.remove() and
 * then closes it.
 */
package com.mitaren.imusic.playermusic.radiomusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.R;

public class DialogRemove extends Dialog implements View.OnClickListener {
    private InterfaceDialogRemove interfaceDialogRemove;

    public interface InterfaceDialogRemove {
        void remove();
    }

    public DialogRemove(Context context, int theme, InterfaceDialogRemove interfaceDialogRemove) {
        super(context, theme);
        setCancelable(false);
        this.interfaceDialogRemove = interfaceDialogRemove;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remove);
        initView();
    }

    private void initView() {
        TextView tvCancel = findViewById(R.id.tv_dialog_remove_cancel);
        TextView tvOk = findViewById(R.id.tv_dialog_remove_ok);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_remove_cancel:
                cancel();
                break;
            // Reached by the OK view, the only other view given this listener in initView.
            default:
                interfaceDialogRemove.remove();
                cancel();
        }
    }
}
