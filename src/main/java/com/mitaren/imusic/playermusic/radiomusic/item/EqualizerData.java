/*
 * Holds one equalizer setting: a preset code from NORMAL to ROCK, a custom flag, and five band
 * levels as shorts. Every value comes from the constructor or a setter. Nothing here checks that
 * the preset code is in range or limits the levels.
 */
package com.mitaren.imusic.playermusic.radiomusic.item;

public class EqualizerData {
	/**
	 * Preset codes 0 to 9, stored in mTypeDefault.
	 */
	public final static int NORMAL = 0, CLASSICAL = 1, DANCE = 2, FLAT = 3, FOLK = 4, HEAVY_METAL = 5, HIPHOP = 6,
		JAZZ = 7, POP = 8, ROCK = 9;
	/**
	 * String constants that this class itself never reads.
	 */
	public final static String KEY_EQUALIZER = "key_equalizer";
	public final static String NAME_SHARE_EQUALIZER = "name_share_equalizer";
	private boolean isCustom = false;
	private int mTypeDefault = NORMAL;

	/**
	 * Each level is named by its band frequency and stays 0 until its setter is called.
	 */
	private short value_60hz, value_230hz, value_910hz, value_3600hz, value_14000hz;

	public EqualizerData(boolean isCustom, int typeDefault){
		this.isCustom = isCustom;
		this.mTypeDefault = typeDefault;
	}
	public boolean isCustom() {
		return isCustom;
	}

	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}

	public int getmTypeDefault() {
		return mTypeDefault;
	}

	public void setmTypeDefault(int mTypeDefault) {
		this.mTypeDefault = mTypeDefault;
	}

	public short getValue_60hz() {
		return value_60hz;
	}

	public void setValue_60hz(short value_60hz) {
		this.value_60hz = value_60hz;
	}

	public short getValue_230hz() {
		return value_230hz;
	}

	public void setValue_230hz(short value_230hz) {
		this.value_230hz = value_230hz;
	}

	public short getValue_910hz() {
		return value_910hz;
	}

	public void setValue_910hz(short value_910hz) {
		this.value_910hz = value_910hz;
	}

	public short getValue_3600hz() {
		return value_3600hz;
	}

	public void setValue_3600hz(short value_3600hz) {
		this.value_3600hz = value_3600hz;
	}

	public short getValue_14000hz() {
		return value_14000hz;
	}

	public void setValue_14000hz(short value_14000hz) {
		this.value_14000hz = value_14000hz;
	}
}
