package com.mitaren.imusic.playermusic.radiomusic.base;

import android.support.v4.app.Fragment;

/**
 * Class dong goi chuc nang dac trung cua fragment
 */
public class BaseFragment extends Fragment {
    

  }
