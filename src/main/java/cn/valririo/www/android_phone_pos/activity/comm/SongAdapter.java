/*
 * Feeds a list view with songs, binding each row from adapter_item_song to the song's title,
 * singer and a duration formatted by AdActivity.formatDuration. Rows are recycled: the first
 * inflation creates a view holder and stores it in the row's tag, and later calls reuse it.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.setting.AdActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Song;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial list with the caller's list reference, so changes the
     * caller makes show up after notifyDataSetChanged.
     */
    private List<Song> songs = new ArrayList<>();

    public SongAdapter(List<Song> songs) {
        this.songs = songs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder viewHolder = null;
        // A new row is inflated with attachToRoot false because the list view attaches rows
        // itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_song, parent, false);
            viewHolder = new SongViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SongViewHolder) convertView.getTag();
        }
        Song song = songs.get(position);
        viewHolder.titleView.setText(song.getTitle());
        viewHolder.authorView.setText(song.getSinger());
        viewHolder.durationView.setText(AdActivity.formatDuration(song.getDuration()));
        return convertView;
    }

    @Override
    public Song getItem(int i) {
        return songs.get(i);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the song's hashCode, so two songs with equal hashes share an id.
        return songs.get(i).hashCode();
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private class SongViewHolder {
        public ImageView checkView;
        public TextView titleView;
        public TextView authorView;
        public TextView durationView;

        public SongViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_song_name);
            authorView = view.findViewById(R.id.tv_song_author);
            durationView = view.findViewById(R.id.tv_song_duration);
            checkView = view.findViewById(R.id.check_iv);
        }
    }
}
