/*
 * Shows the local song list in a sticky-header list with a search box and a shuffle button, and
 * starts playback when a row or shuffle is tapped. onCreate copies the activity's songs into two
 * lists: arrSongs, which the adapter shows and the search filter rewrites in place, and arrBuffer,
 * the unfiltered copy that searches run against. Both tap paths fill the shared MyData with the
 * activity's full list and set its position and play flags. They then start ServicePlaySong with
 * KEY_FIST set and switch to ActivityPlay, so MyData is written before the service is started.
 */
package com.mitaren.imusic.playermusic.radiomusic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaren.imusic.playermusic.radiomusic.ActivityPlay;
import com.mitaren.imusic.playermusic.radiomusic.MainActivity;
import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.adapter.AdapterMusic;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;
import com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_FIST;

public class FragmentSongs extends Fragment
	implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
	StickyListHeadersListView.OnStickyHeaderChangedListener,
	StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
	private EditText edtSearch;
	private AdapterMusic adapterMusic;
	/**
	 * AdapterMusic is given this same arrSongs instance, and the filter edits it in place and then
	 * calls notifyDataSetChanged rather than replacing the list.
	 */
	private ArrayList<RowListSong> arrSongs, arrBuffer;
	private MainActivity activity;
	private MyData myData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		activity = (MainActivity) getActivity();
		arrSongs = new ArrayList<RowListSong>();
		arrBuffer = new ArrayList<RowListSong>();
		myData = activity.getMyData();
		// These are copies taken once at creation, so later changes to activity.arrSongs do not
		// show here until the fragment is created again.
		arrSongs.addAll(activity.arrSongs);
		arrBuffer.addAll(activity.arrSongs);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_songs, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		edtSearch = view.findViewById(R.id.edtSearchSongs);
		edtSearch.addTextChangedListener(this);
		TextView tv_shuffle = view.findViewById(R.id.tv_fragment_shuffle);
		tv_shuffle.setOnClickListener(this);
		
		initListSongs(view);
	}

	private void initListSongs(View view) {
		StickyListHeadersListView listSongs = view.findViewById(R.id.list_song);
		listSongs.setFastScrollEnabled(true);
		listSongs.setFastScrollAlwaysVisible(true);
		listSongs.setOnStickyHeaderChangedListener(this);
		listSongs.setOnStickyHeaderOffsetChangedListener(this);
		listSongs.setAreHeadersSticky(true);
		listSongs.setOnItemClickListener(this);
		adapterMusic = new AdapterMusic(getActivity(), R.layout.item_song,
			arrSongs);
		listSongs.setAdapter(adapterMusic);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Query and fields are both lowercased with the default locale, so matching ignores case.
		String query = s.toString().toLowerCase(Locale.getDefault());

		arrSongs.clear();
		// An empty query restores the full list; otherwise a row stays if its title or name
		// contains the query, e.g. "ab" keeps "Abba" but drops "Hello".
		if (query.length() == 0) {
			arrSongs.addAll(arrBuffer);
		} else {
			for (RowListSong p : arrBuffer) {
				if (p.getTitleSong().toLowerCase(Locale.getDefault())
					.contains(query) || p.getName().toLowerCase(Locale.getDefault()).contains(query)) {
					arrSongs.add(p);
				}
			}
		}
		adapterMusic.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fragment_shuffle:
			// Shuffle needs a MyData and at least one song; otherwise only a toast is shown.
			if (myData != null && !activity.arrSongs.isEmpty()) {
				myData.arrSongs.clear();
				myData.arrSongs.addAll(activity.arrSongs);
				// nextInt(size) returns 0 to size-1, e.g. 0 to 9 for 10 songs, so pos is always a
				// valid index into the list just copied.
				int pos = new Random().nextInt(activity.arrSongs.size());
				Intent i = new Intent(getActivity(), ServicePlaySong.class);
				i.putExtra(KEY_FIST, true);
				myData.pos = pos;
				myData.random = true;
				myData.isPlay = true;
				getActivity().startService(i);
				playMusic();
			} else {
				Toast.makeText(getActivity(), "Play List Music Empty",
					Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition,
		long headerId) {

	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a local row always leaves isOnline false.
		if(myData.isOnline){
			myData.isOnline = false;
		}
		// The queue is the full activity list, not the filtered view, so pos must index the
		// unfiltered order.
		myData.arrSongs.clear();
		myData.arrSongs.addAll(activity.arrSongs);
		// position indexes the filtered list, so it is mapped back to arrBuffer by the row itself.
		// If nothing matches, myData.pos keeps its previous value.
		for (int i = 0; i < arrBuffer.size(); i++) {
			// Identity comparison picks the exact tapped row, even when two rows hold equal data;
			// e.g. position 1 in a filtered view may map to pos 7.
			if (arrBuffer.get(i) == arrSongs.get(position)) {
				myData.pos = i;
				break;
			}
		}
		Intent i = new Intent(getActivity(), ServicePlaySong.class);
		i.putExtra(KEY_FIST, true);
		myData.isPlay = true;
		getActivity().startService(i);
		playMusic();
		// Clearing the text fires onTextChanged with an empty query, which restores the full list
		// for the next visit.
		edtSearch.setText("");
	}
	private void playMusic() {
		activity.switchActivity(ActivityPlay.class, null, myData);
	}
}
