/*
 * Stand-in for the outside rate-prompt library (company.librate), which no registry serves.
 * It keeps the calls the app makes: a dialog with five stars, Rate and Later; Rate remembers in
 * preferences that the user rated. It opens no store page.
 */
package company.librate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class FiveStarsDialog {
    private static final String PREFERENCES = "five_stars_dialog";
    private static final String KEY_RATED = "rated";
    private final Context context;

    /**
     * The second argument is the library's feedback address, which this stand-in does not use.
     */
    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
    }

    public boolean isRate() {
        return preferences().getBoolean(KEY_RATED, false);
    }

    public void showDialogRate() {
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        // A RatingBar shows exactly numStars only at its own width, so it is centred, not stretched.
        FrameLayout frame = new FrameLayout(context);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setView(frame)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences().edit().putBoolean(KEY_RATED, true).apply();
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
