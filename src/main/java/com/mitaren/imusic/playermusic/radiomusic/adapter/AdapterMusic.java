/*
 * Shows the songs on the device in a sticky-header list, grouped by the first character of each
 * title, with a fast-scroll index and a name filter. The constructor and every
 * notifyDataSetChanged rebuild two parallel arrays from the list now shown: where each group
 * starts and which character heads it. The filter replaces the shown list with a subset of the
 * full list kept in arrFilter, then calls notifyDataSetChanged. That call rebuilds the arrays, so
 * headers and section lookups match the filtered rows.
 */
package com.mitaren.imusic.playermusic.radiomusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter hiển thị danh sách nhạc trong máy
 */
public class AdapterMusic extends ArrayAdapter<RowListSong> implements SectionIndexer, StickyListHeadersAdapter {

    /**
     * The list now shown. getView, getCount, headers and sections all read it, and the filter
     * replaces it.
     */
    private ArrayList<RowListSong> arrSongs;
    private Context context;
    /**
     * Full list that filtering searches. It starts as the same list passed in, so an empty query
     * brings back every song.
     */
    private  ArrayList<RowListSong> arrFilter;
    /**
     * Both section arrays are built from the list shown, in the constructor and on each change; on
     * an empty list both are null.
     */
    private int[] mSectionIndices;                    // Vị trí bắt đầu của mỗi section
    private Character[] mSectionLetters;

    public AdapterMusic(Context context, int resource, ArrayList<RowListSong> objects) {
        super(context, resource, objects);
        this.context = context;
        arrSongs = objects;
        this.arrFilter=objects;
        mSectionIndices = getmSectionIndices();
        mSectionLetters = getmSectionLetters();
    }

    /**
     * Walks the shown list once and records index 0 plus each index where the title's first
     * character differs from the one before. Titles "Anh", "Ai", "Bai", "Cau" give [0, 2, 3]. Only
     * neighbours are compared, so a list ordered by title gets one section per character, while
     * titles "A", "B", "A" give three sections.
     */
    private int[] getmSectionIndices() {
        int[] sectionIndices;
        if (arrSongs.size() > 0) {  // chỉ thực hiện khi mảng có dữ liệu
            ArrayList<Integer> sectionIndicesArray = new ArrayList<Integer>();
            char lastFirstChar = arrSongs.get(0).getTitleSong().substring(0, 1).charAt(0);
            sectionIndicesArray.add(0);  // tạo 1 đôi tượng mới với gía trị là 0
            // Starting at 0 compares the first title with itself, so no second 0 is added.
            for (int i = 0; i < arrSongs.size(); i++) { // kiểm tra kí tự đầu tiên của bài hát có giống trước
                // không, nếu khác chuyển sang kí tự mới
                // đồng thời xác định vị trí của kí tự đâu tiên
                if (arrSongs.get(i).getTitleSong().substring(0, 1).charAt(0) != lastFirstChar) {  // kiểm tra
                    lastFirstChar = arrSongs.get(i).getTitleSong().substring(0, 1).charAt(0);
                    sectionIndicesArray.add(i);
                }
            }
            // Copies the boxed list into a primitive array for the SectionIndexer lookups.
            sectionIndices = new int[sectionIndicesArray.size()];
            for (int i = 0; i < sectionIndicesArray.size(); i++) {
                sectionIndices[i] = sectionIndicesArray.get(i);
            }
        } else {
            sectionIndices = null;
        }
        return sectionIndices;
    }

    /**
     * Takes the first character of the title at each section start, so letters pair one to one
     * with the indices. For [0, 2, 3] above this gives A, B, C.
     */
    private Character[] getmSectionLetters() {
        Character[] letters;
        try {
            letters = new Character[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = arrSongs.get(mSectionIndices[i]).getTitleSong().charAt(0);
            }
        } catch (Exception e) {
            letters = null;
        }
        return letters;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_song, parent, false);
            holder.songName = convertView.findViewById(R.id.tv_item_name);
            holder.songTitle = convertView.findViewById(R.id.tv_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads from the shown list, so after filtering a position refers to the filtered rows,
        // not the full list.
        holder.songName.setText(arrSongs.get(position).getName());
        holder.songTitle.setText(arrSongs.get(position).getTitleSong());
        return convertView;
    }

    @Override
    public int getCount() {
        return arrSongs.size();
    }

    @Override
    public RowListSong getItem(int i) {
        return arrSongs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
// class giữ ID layout
    class ViewHolder {
        TextView songName, songTitle;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<RowListSong> listFilter = new ArrayList<RowListSong>();
                // A null full list is rebuilt as a copy of the shown list before searching.
                if (arrFilter == null) {
                    arrFilter = new ArrayList<RowListSong>(arrSongs);

                }
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = arrFilter.size();
                    // An empty or null query returns the full list itself, not a copy.
                    filterResults.values = arrFilter;
                } else {
                    // Matching ignores case and checks the start of the song's name, not its
                    // title: query "ba" keeps a song named "Ban" but not "Aba".
                    constraint=constraint.toString().toLowerCase();
                    for (int i = 0; i < arrFilter.size(); i++) {
                        if (arrFilter.get(i).getName().toLowerCase().startsWith(constraint.toString())) {
                            listFilter.add(arrFilter.get(i));
                        }
                    }

                    filterResults.count = listFilter.size();
                    filterResults.values = listFilter;


                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list; notifyDataSetChanged rebuilds the section arrays.
                arrSongs= (ArrayList<RowListSong>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sections are rebuilt before the list view is told to refresh, so the views and indices
        // it asks for next match the new list.
        mSectionIndices = getmSectionIndices();
        mSectionLetters = getmSectionLetters();
        super.notifyDataSetChanged();
    }

    // SectionIndexer methods
    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Clamps the section index into range. With three sections, section 5 returns the start of
        // section 2, and -1 returns the start of section 0.
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }

        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after the position and returns the one before it.
        // With starts [0, 2, 3], position 1 gives section 0, and position 4 falls through to the
        // last section, 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder.headerText = convertView.findViewById(R.id.tvHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Header text is the first character of the title at this position, the same character
        // getHeaderId groups by.
        CharSequence headerChar = arrSongs.get(position).getTitleSong().subSequence(0, 1);
        holder.headerText.setText(headerChar);
        return convertView;
    }

    /**
     * The header id is the first character of the title, so songs
     * starting with the same character share one header.
     */
    @Override
    public long getHeaderId(int position) {
        // The char widens to a long holding its character code, so equal first characters give
        // equal ids.
        return arrSongs.get(position).getTitleSong().subSequence(0, 1).charAt(0);
    }

    class HeaderViewHolder {
        TextView headerText;
    }
}
