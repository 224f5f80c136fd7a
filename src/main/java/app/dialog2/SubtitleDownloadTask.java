/*
 * Downloads one chosen subtitle and reports the outcome. Setup shows the owner's progress bar and
 * deletes earlier subtitle files for the same video from the subtitle folder on external storage.
 * The background step fetches the subtitle through the owner's logged-in client. The result step
 * hides the bar, posts an event, shows a toast and closes the owner dialog. Setting started, as
 * the owner does for a stale task, cuts the work short and skips every result step after hiding
 * the bar.
 */
package app.dialog2;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import app.background.BackgroundTask;
import app.control.FileUtils2;
import app.dialog.AppUtils;

import com.github.subsrt.response.SubtitleFile;
import com.github.subsrt.response.SubtitleInfo;

import java.io.File;
import java.util.List;

import video.player.audio.player.music.R;

public final class SubtitleDownloadTask extends BackgroundTask
{
    public final SubtitleInfo subtitleInfo;
    public final String videoPath;    
    public final SubtitleDialog owner;

    public SubtitleDownloadTask(final SubtitleDialog owner,final SubtitleInfo subtitleInfo,final String videoPath)
    {
        this.subtitleInfo = subtitleInfo;
        this.videoPath = videoPath;
		this.owner = owner;        
    }
    @Override
	public final Object doInBackground(final Object[] par1)
    {
        final SubtitleInfo subtitle = this.subtitleInfo;
        Boolean downloadedSubtitle = null;
        try
        {
            // started is checked before and after the network call, so a flagged task stops before
            // the next step.
            if(this.started){return downloadedSubtitle;}
            final List<SubtitleFile> downloadedSubtitles = this.owner.client.downloadSubtitles(subtitle.getSubtitleFileId());
            if(this.started){return downloadedSubtitle;}
            final String subtitleFileLabel = subtitle.getFileName();
            final String subtitleFormat = subtitle.getFormat();
            // Only the first file of the reply is used; it is given the video path and the
            // subtitle's format before its content is read.
            downloadedSubtitles.get(0).setVideoPath(this.videoPath);
            downloadedSubtitles.get(0).setSubtitleFormat(subtitleFormat);
            final SubtitleFile subtitleDownloadedFirstFile = (downloadedSubtitles.get(0));
            downloadedSubtitle = subtitleDownloadedFirstFile.getContent().getContent();
        }
        catch(Exception x)
        {
            x.printStackTrace();
        }
        return downloadedSubtitle;
    }
    @Override
    public final void onPreExecute()
    {
        this.owner.progressBar.setVisibility(View.VISIBLE);
        final String path = this.videoPath;
        final String a = AppUtils.externalStoragePath;
        try
        {
            // For a base name movie this removes movie_dwn.srt, movie.srt, movie.ssa and so on
            // through movie.smi, so no older file for that video remains.
            final String[] fileExtensions = {"_dwn.srt",
                ".srt", ".ssa", ".ass", ".scc", ".stl", ".ttml", ".txt", ".smi"};
            for(int i=0;i<fileExtensions.length;i++)
            {
                File subtitleFile = new File(Environment.getExternalStorageDirectory()+"/subtitle/"+FileUtils2.getBaseName(path) + fileExtensions[i]);
                if(subtitleFile.exists()){subtitleFile.delete();}
            }
        }
        catch(Exception x)
        {
            x.printStackTrace();
        }
    }
    @Override
    public final void onResult(final Object par2)
    {
        // A null result, from a failed or flagged download, counts as failure.
        final Boolean answer = (Boolean)par2;
        final SubtitleDialog dialog = this.owner;
        try
        {
            if(dialog.progressBar != null)
            {
                // The bar is hidden even for a flagged task.
                dialog.progressBar.setVisibility(4);
            }
            if(this.started){return;}
            // Subscribers get this plain string event whatever the outcome.
            EventBus.getDefault().post("subtitle_dwmld");
            if(answer != null && answer)
            {
                Toast.makeText(dialog.getContext(), R.string.subtitle_downlded, 1).show();
            }
            else
            {
                Toast.makeText(dialog.getContext(), R.string.no_service, 1).show();
            }        
            // Closes the dialog; if it is no longer attached, the failure is caught below.
            dialog.getActivity().getSupportFragmentManager().beginTransaction().remove(dialog).commit();
        }
        catch(Exception x)
        {
            x.printStackTrace();
        }
    }
}
