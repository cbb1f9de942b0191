/*
 * Edits the playback equalizer held statically by ServicePlaySong, alongside an EqualizerData
 * object stored as JSON in shared preferences. onCreate must find views first, then load the
 * stored setting and wire the five band seek bars, and only then fill the preset spinner, because
 * the spinner code reads that object. In preset mode the spinner picks an equalizer preset, its
 * band levels are copied into the object, and the bars are disabled. In custom mode the bars are
 * live, and each move sets a band level and records it. Save, the back icon and the back key all
 * write the object back as JSON and close.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import static com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong.mEqualizer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.customview.VerticalSeekBar;
import com.mitaren.imusic.playermusic.radiomusic.item.EqualizerData;
import com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SettingEqulizer extends AppCompatActivity{
    /**
     * The five bars map to equalizer bands 0 to 4 in this order, both in listVerticalSeekBar and
     * in setDataToOjectEqulizerData.
     */
    private VerticalSeekBar sb60hz,sb230hz,sb910hz,sb3600hz,sb14000hz;
    private ArrayList<VerticalSeekBar> listVerticalSeekBar;
    private Spinner spinnerPreset;
    /**
     * Stays null when the service has no equalizer, because setupEqualizerFxAndUI loads it only
     * then; every save path checks for null.
     */
    private EqualizerData equalizerData;
    private ImageView tvSwipeEnableOrNot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_equlizer);
        findViews();
        setupVisualizerFxAndUI();
        setupEqualizerFxAndUI();
        setSpinner();
    }

    private void findViews() {
        ImageView imBack=findViewById(R.id.im_back1);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER, MODE_PRIVATE).edit();
                Gson gson = new Gson();
                String json = gson.toJson(equalizerData);
                if (equalizerData != null) editor.putString(EqualizerData.KEY_EQUALIZER, json).apply();
                finish();
            }
        });
         tvSwipeEnableOrNot=findViewById(R.id.tvSwipeEnableOrNot);
        tvSwipeEnableOrNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle does nothing until a setting has been loaded.
                if (equalizerData == null) return;
                // Leaving custom mode greys the bars and re-applies the last chosen preset, which
                // also overwrites the recorded band levels with that preset's levels.
                if (equalizerData.isCustom()){
                    equalizerData.setCustom(false);

                    tvSwipeEnableOrNot.setImageResource(R.drawable.switch_off);
                    disableAllTheViewSeekBar();
                    spinnerPreset.setSelection(equalizerData.getmTypeDefault());
                    // setSelection fires no event when the position is unchanged, so the preset is
                    // applied through the listener here.
                    spinnerPreset.getOnItemSelectedListener().onItemSelected(spinnerPreset, null, equalizerData.getmTypeDefault(), 0);
                }else {
                    // Entering custom mode keeps the current band levels as the starting point.
                    // Moving the spinner to 0 changes nothing, because the listener ignores
                    // selections once custom is true.
                    equalizerData.setCustom(true);
                    tvSwipeEnableOrNot.setImageResource(R.drawable.switch_on);
                    enableAllTheViewSeekBar();
                    spinnerPreset.setSelection(0);
                }
            }
        });
        spinnerPreset=findViewById(R.id.spinnerPreset);
        sb60hz=findViewById(R.id.sb_60hz);
        sb230hz=findViewById(R.id.sb_230hz);
        sb910hz=findViewById(R.id.sb_910hz);
        sb3600hz=findViewById(R.id.sb_3600hz);
        sb14000hz=findViewById(R.id.sb_14000hz);
        // The list index is the band index used by the loops in setupEqualizerFxAndUI.
        listVerticalSeekBar=new ArrayList<>();
        listVerticalSeekBar.add(sb60hz);
        listVerticalSeekBar.add(sb230hz);
        listVerticalSeekBar.add(sb910hz);
        listVerticalSeekBar.add(sb3600hz);
        listVerticalSeekBar.add(sb14000hz);
        TextView tvSave=findViewById(R.id.tvSave);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER, MODE_PRIVATE).edit();
                Gson gson = new Gson();
                String json = gson.toJson(equalizerData);
                if (equalizerData != null) editor.putString(EqualizerData.KEY_EQUALIZER, json).apply();
                finish();
            }
        });
        TextView tvPrivacy=findViewById(R.id.tvPrivacy);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uriUrl = Uri.parse("https://privacy-policy.example/");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });
    }

    private void setupEqualizerFxAndUI() {

        // Without an equalizer from the service nothing is loaded, and the bars keep their layout
        // defaults.
        if (mEqualizer!=null) {
            mEqualizer.setEnabled(true);
            SharedPreferences sharedPreferences=getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER,MODE_PRIVATE);
            String json=sharedPreferences.getString(EqualizerData.KEY_EQUALIZER,"");
            // Empty JSON means nothing is stored; MainActivity writes a default on first run, so
            // this is normally present.
            if (!json.equals("")){
                Type type = new TypeToken<EqualizerData>() {
                }.getType();
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
               equalizerData =gson.fromJson(json, type);
                if (!equalizerData.isCustom()){
                    tvSwipeEnableOrNot.setImageResource(R.drawable.switch_off);
                    // In preset mode the preset is applied and the bars show its levels. Listeners
                    // are attached after setProgress, so this first fill does not write back.
                    mEqualizer.usePreset((short) equalizerData.getmTypeDefault());
                    // seek bar progress is the band level shifted by the minimum level
                    final short minEqualizer = mEqualizer.getBandLevelRange()[0];
                    final short maxEqualizer = mEqualizer.getBandLevelRange()[1];
                    // Exactly five bands are wired, one per bar, and the loop index is used as the
                    // band index.
                    for (short i = 0; i < 5; i++) {
                        final short bandIndex = i;
                        // For example, a range of -1500 to 1500 millibels gives a max of 3000. A
                        // band at 300 shows as progress 1800, and progress 0 sets -1500.
                        listVerticalSeekBar.get(i).setMax(maxEqualizer - minEqualizer);
                        listVerticalSeekBar.get(i).setProgress(mEqualizer.getBandLevel(bandIndex) - minEqualizer);
                        listVerticalSeekBar.get(i).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                // Progress is mapped back to a level, which is applied to the
                                // equalizer and recorded in the object, so the saved setting
                                // follows the bar.
                                mEqualizer.setBandLevel(bandIndex, (short) (minEqualizer + i));
                                setDataToOjectEqulizerData(bandIndex, ((short) (minEqualizer + i)));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                    }
                    // In preset mode the bars are read-only; only the spinner changes levels.
                    disableAllTheViewSeekBar();
                }else {
                    tvSwipeEnableOrNot.setImageResource(R.drawable.switch_on);
                    // Custom mode also applies the stored preset first, giving every band a base
                    // level before the saved values are laid over it.
                    mEqualizer.usePreset((short) equalizerData.getmTypeDefault());
                    final short minEqualizer = mEqualizer.getBandLevelRange()[0];
                    final short maxEqualizer = mEqualizer.getBandLevelRange()[1];
                    for (short i = 0; i < 5; i++) {
                        final short bandIndex = i;
                        listVerticalSeekBar.get(i).setMax(maxEqualizer - minEqualizer);
                        // The bar first shows the preset's level, so any stored level that differs
                        // from it moves the bar.
                        listVerticalSeekBar.get(i).setProgress(mEqualizer.getBandLevel(bandIndex) - minEqualizer);
                        listVerticalSeekBar.get(i).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                mEqualizer.setBandLevel(bandIndex, (short) (minEqualizer + i));
                                setDataToOjectEqulizerData(bandIndex, ((short) (minEqualizer + i)));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                    }
                    // Each setProgress here that changes a bar fires the listener attached above,
                    // which pushes the saved level into the equalizer. The listeners must
                    // therefore be attached before this call.
                    setProgressForSeekbarWithDataGetFromObject();
                    enableAllTheViewSeekBar();
                }
            }
        }

    }

    /**
     * Band indices outside 0 to 4 are ignored. The value is a band level, not seek bar progress.
     */
    private void setDataToOjectEqulizerData(short bandIndex, short i) {
        switch (bandIndex){
            case 0:
                equalizerData.setValue_60hz(i);
                break;
            case 1:
                equalizerData.setValue_230hz(i);
                break;
            case 2:
                equalizerData.setValue_910hz(i);
                break;
            case 3:
                equalizerData.setValue_3600hz(i);
                break;
            case 4:
                equalizerData.setValue_14000hz(i);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER, MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(equalizerData);
        // commit() writes synchronously, so the value is stored before finish(). With no equalizer
        // nothing was loaded, and the stored setting is kept.
        if (equalizerData != null) editor.putString(EqualizerData.KEY_EQUALIZER, json).commit();
        finish();
    }

    /**
     * Only enables the service's visualizer when one exists; nothing else on this screen uses it.
     */
    private void setupVisualizerFxAndUI() {
        if (ServicePlaySong.mVisualizer!=null)
            ServicePlaySong.mVisualizer.setEnabled(true);

    }


    /**
     * The bars and the spinner are always set opposite to each other: this method disables the
     * bars and enables the spinner, and enableAllTheViewSeekBar does the reverse.
     */
    public void disableAllTheViewSeekBar() {

        sb60hz.setAlpha(0.5f);
        sb60hz.setEnabled(false);

        sb230hz.setAlpha(0.5f);
        sb230hz.setEnabled(false);

        sb910hz.setAlpha(0.5f);
        sb910hz.setEnabled(false);

        sb3600hz.setAlpha(0.5f);
        sb3600hz.setEnabled(false);

        sb14000hz.setAlpha(0.5f);
        sb14000hz.setEnabled(false);

        spinnerPreset.setAlpha(1.0f);
        spinnerPreset.setEnabled(true);
    }

    public void enableAllTheViewSeekBar() {
        sb60hz.setAlpha(1.0f);
        sb60hz.setEnabled(true);

        sb230hz.setAlpha(1.0f);
        sb230hz.setEnabled(true);

        sb910hz.setAlpha(1.0f);
        sb910hz.setEnabled(true);

        sb3600hz.setAlpha(1.0f);
        sb3600hz.setEnabled(true);

        sb14000hz.setAlpha(1.0f);
        sb14000hz.setEnabled(true);

        spinnerPreset.setAlpha(0.5f);
        spinnerPreset.setEnabled(false);
    }

    public void setSpinner(){
        List<String> presets = new ArrayList<>();

        // Spinner positions equal preset indices, so a position can be passed straight to
        // usePreset. With no equalizer from the service the list stays empty.
        for (short i = 0; ServicePlaySong.mEqualizer != null && i < ServicePlaySong.mEqualizer.getNumberOfPresets(); i++) {
            presets.add(ServicePlaySong.mEqualizer.getPresetName(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, presets);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerPreset.setAdapter(adapter);
        spinnerPreset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections are ignored in custom mode. Otherwise the preset is applied,
                // remembered as the default, shown on the bars and copied into the object.
                if (!equalizerData.isCustom()){
                    ServicePlaySong.mEqualizer.usePreset((short) position);
                    equalizerData.setmTypeDefault(position);
                    setProgressForSeekbarWith();
                    setProgressWhenUsingDefault();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {



            }
        });

        // Restores the stored preset in preset mode. In custom mode position 0 is shown, which the
        // listener ignores.
        if (equalizerData!=null){
            if (!equalizerData.isCustom())
                spinnerPreset.setSelection(equalizerData.getmTypeDefault());
            else
                spinnerPreset.setSelection(0);
        }

    }
    public void setProgressForSeekbarWith() {
        // Converts live levels to progress by subtracting the range minimum, the same shift the
        // band listeners undo.
        final short minEQ = ServicePlaySong.mEqualizer.getBandLevelRange()[0];

        sb60hz.setProgress(mEqualizer.getBandLevel((short) 0) - minEQ);

        sb230hz.setProgress(mEqualizer.getBandLevel((short) 1) - minEQ);

        sb910hz.setProgress(mEqualizer.getBandLevel((short) 2) - minEQ);

        sb3600hz.setProgress(mEqualizer.getBandLevel((short) 3) - minEQ);

        sb14000hz.setProgress(mEqualizer.getBandLevel((short) 4) - minEQ);

    }

    public void setProgressWhenUsingDefault(){
        // Stores raw levels, not progress. For example, with a minimum of -1500, a stored 300
        // later becomes progress 1800 in setProgressForSeekbarWithDataGetFromObject.
        equalizerData.setValue_60hz(mEqualizer.getBandLevel((short) 0));
        equalizerData.setValue_230hz(mEqualizer.getBandLevel((short) 1));
        equalizerData.setValue_910hz(mEqualizer.getBandLevel((short) 2));
        equalizerData.setValue_3600hz(mEqualizer.getBandLevel((short) 3));
        equalizerData.setValue_14000hz(mEqualizer.getBandLevel((short) 4));
    }

    /**
     * Called only from the custom branch at load, to put the saved levels back over the preset.
     */
    public void setProgressForSeekbarWithDataGetFromObject() {
        final short minEQ = ServicePlaySong.mEqualizer.getBandLevelRange()[0];
        sb60hz.setProgress(equalizerData.getValue_60hz() - minEQ);
        sb230hz.setProgress(equalizerData.getValue_230hz()-minEQ);
        sb910hz.setProgress(equalizerData.getValue_910hz()-minEQ);
        sb3600hz.setProgress(equalizerData.getValue_3600hz()-minEQ);
        sb14000hz.setProgress(equalizerData.getValue_14000hz()-minEQ);
    }
}
