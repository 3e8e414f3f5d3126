/*
 * Feeds a list view with videos, binding each row from adapter_item_video to the video's cover
 * bitmap, display name and duration text. Rows are recycled through a view holder kept in the
 * row's tag.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor, so the adapter reads the caller's list
     * directly.
     */
    private List<VideoInfo> videos = new ArrayList<>();

    public VideoAdapter(List<VideoInfo> videos) {
        this.videos = videos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder viewHolder = null;
        // Only a fresh row pays for inflation and lookups; a recycled row reuses its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_video, parent, false);
            viewHolder = new VideoViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoViewHolder) convertView.getTag();
        }
        VideoInfo video = videos.get(position);
        viewHolder.nameView.setText(video.getDisplayName());
        viewHolder.coverView.setImageBitmap(video.getBitmap());
        // The duration is shown exactly as stored in VideoInfo, with no formatting here.
        viewHolder.durationView.setText(video.getDuration());
        return convertView;
    }

    @Override
    public VideoInfo getItem(int i) {
        return videos.get(i);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int i) {
        // The id follows VideoInfo's hashCode, so equal hashes give equal ids.
        return videos.get(i).hashCode();
    }

    private class VideoViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView durationView;

        public VideoViewHolder(View view) {
            coverView = view.findViewById(R.id.iv_vid_cover);
            nameView = view.findViewById(R.id.tv_vid_name);
            durationView = view.findViewById(R.id.tv_vid_duration);
        }
    }
}
