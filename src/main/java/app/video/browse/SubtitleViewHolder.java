/*
 * Caches the two text views of a subtitle row from row_subtle; when SubtitleAdapter binds, title
 * gets the subtitle file name and subtitle gets its language.
 */
package app.video.browse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class SubtitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subtitle;

    public SubtitleViewHolder(View view) {
        super(view);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        this.title = (TextView) itemView.findViewById(R.id.ad_headline);
        this.subtitle = (TextView) itemView.findViewById(R.id.txt_subtitle);
    }
}
