package com.mitaren.imusic.playermusic.radiomusic.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;

import java.util.ArrayList;

/**
 * Activity để custom fragment co chưc han sau day
 * 1.replace fragment
 * 2.switch activity
 */

@SuppressLint("Registered")
public class BaseActivityFragment extends FragmentActivity {

    /**
     * @param idFrame        id container want to replace
     * @param fragmentShow   Fragment want to replace Fragment might be added
     * @param isAddToBackTack false - fragment will replace have no back to fragment before ,
     *                        true - fragment will replace will back to fragment before
     * @param tab             name of the back stack entry
     */
    public void showFragment(int idFrame, Fragment fragmentShow,boolean isAddToBackTack, String tab) {
        // replace removes whatever fragments are in the container before adding the new one.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(idFrame, fragmentShow);
        // Without the back stack, Back does not return to the replaced fragment.
        if (isAddToBackTack)
            fragmentTransaction.addToBackStack(tab);
        // The commit runs later on the main thread. Committing after the activity has saved its
        // state throws IllegalStateException.
        fragmentTransaction.commit();
    }


    // method dùng phương thức put extras
    public void switchActivity(Class<? extends FragmentActivity> myClass, Bundle bundle, MyData myData) {
        // Only a null check is made here; the MyData object itself is not put into the intent.
        if (myData!=null){
            Intent intent = new Intent(this, myClass);
            if (bundle != null)
                intent.putExtras(bundle);
            startActivity(intent);
        }
        else {
            Toast.makeText(this,"List Music Empty",Toast.LENGTH_SHORT).show();
        }
    }

    public void switchActivity(Class<? extends FragmentActivity> myClass, Bundle bundle, ArrayList songList) {
        // A null or empty list shows a toast instead of starting the activity. The list is only
        // checked, not sent.
        if (songList != null && !songList.isEmpty()) {
            Intent intent = new Intent(this, myClass);
            if (bundle != null)
                intent.putExtras(bundle);
            startActivity(intent);
        }
        else {
            Toast.makeText(this,"List Music Empty",Toast.LENGTH_SHORT).show();
        }

    }
}
