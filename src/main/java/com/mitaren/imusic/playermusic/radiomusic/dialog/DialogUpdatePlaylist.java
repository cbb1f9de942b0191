/*
 * Non-cancelable dialog offering three choices for a playlist. Cancel closes without a callback,
 * remove calls updatePlaylist(true), and update calls updatePlaylist(false); each then closes. The
 * dialog knows nothing of which playlist is meant, so the caller must keep that itself, as
 * FragmentPlaylist does with its updatePos field.
 */
package com.mitaren.imusic.playermusic.radiomusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.R;

public class DialogUpdatePlaylist extends Dialog implements View.OnClickListener {
    private DialogUpdate dialogUpdate;

    public interface DialogUpdate {
        /**
         * True asks the caller to delete the playlist, false asks it to open the playlist for
         * editing.
         */
        void updatePlaylist(boolean isRemove);
    }

    public DialogUpdatePlaylist(Context context, int theme, DialogUpdate dialogUpdate) {
        super(context, theme);
        this.dialogUpdate = dialogUpdate;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_playlist);
        initView();
    }

    private void initView() {
        TextView tvCancle = findViewById(R.id.tv_dialog_update_cancel);
        TextView tvRemove = findViewById(R.id.tv_dialog_update_remove);
        TextView tvUpdate = findViewById(R.id.tv_dialog_update_update);

        tvCancle.setOnClickListener(this);
        tvRemove.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_update_cancel:
                cancel();
                break;
            case R.id.tv_dialog_update_remove:
                dialogUpdate.updatePlaylist(true);
                cancel();
                break;
            case R.id.tv_dialog_update_update:
                dialogUpdate.updatePlaylist(false);
                cancel();
                break;
            default:
        }
    }
}
