/*
 * Lists subtitle search results, one row per SubtitleInfo, showing its file name and language.
 */
package app.video.browse;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.subsrt.response.SubtitleInfo;

import java.util.List;

import video.player.audio.player.music.R;

public final class SubtitleAdapter extends RecyclerView.Adapter {
    /**
     * Set directly by the owner, and a null value shows no rows. A replaced or changed list shows
     * only after the adapter is notified. Elements must be SubtitleInfo, because each bind casts
     * them.
     */
    public List subtitles;

    @Override
    public final int getItemCount() {
        List subtitles = this.subtitles;
        if (subtitles != null)
            return subtitles.size();
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        SubtitleViewHolder subtitleHolder = (SubtitleViewHolder) holder;
        // Uses the given index i directly, where the other adapters here read
        // getBindingAdapterPosition.
        SubtitleInfo info = (SubtitleInfo) subtitles.get(i);
        subtitleHolder.title.setText(info.getFileName());
        subtitleHolder.subtitle.setText(info.getLanguage());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subtle, parent, false);
        return new SubtitleViewHolder(view);
    }
}
