/*
 * Runs the owner's subtitle work in two modes. Mode 0 logs the owner's client out and touches no
 * views. Any other mode, started as 1 by startSearch, logs in on first use, searches by name or by
 * video file, and puts the results in the owner's adapter. Setup and result steps act only for
 * mode 1: setup shows the progress bar and clears the list, and the result step hides the bar and,
 * unless the task was flagged through started, updates the warning and the list.
 */
package app.dialog2;

import android.view.View;
import android.widget.TextView;

import app.background.BackgroundTask;

import com.github.subsrt.impl.OpenSubtitlesClientImpl;
import com.github.subsrt.response.SubtitleInfo;

import java.io.File;
import java.net.URL;
import java.util.List;

public final class SubtitleSearchTask extends BackgroundTask
{
    public final int mode;
    public final SubtitleDialog owner;

    public SubtitleSearchTask(final SubtitleDialog owner, final int mode)
    {        
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public final Object doInBackground(final Object[] par1)
    {
        // Stays null for mode 0 and whenever login or search fails.
        List<SubtitleInfo> subs = null;
        switch(this.mode)
        {
            case 0: try
            {
                if(this.owner.client != null){this.owner.client.logout();}
            }
            catch(Exception x)
            {
                x.printStackTrace();
            }
            break;
            default:
            final SubtitleDialog owner = this.owner;
            final String[] args = (String[])par1;
            try
            {
                // One client is created on the first search and stored on the owner; if login
                // throws it is not stored, so the next search tries again.
                final URL url = new URL("https","api.opensubtitles.org",443,"/xml-rpc");
                if(owner.client == null)
                {                
                    final OpenSubtitlesClientImpl client = new OpenSubtitlesClientImpl(url);
                    // The login uses owner.language as it is at this moment.
                    client.login("", "", owner.language, "YOUR_APP_USER_AGENT");
                    owner.client = client;
                }
                // args[0] is the video path passed by startSearch.
                final String videoPath = args[0];
                final File subtitleFile = new File(videoPath);
                final String name = owner.nameInput.getText().toString().trim();
                // A name search sends the trimmed field text; otherwise the client is given the
                // video file itself.
                if(owner.searchByName)
                {                
                    subs = owner.client.searchSubtitles(owner.language, name, "", "");
                }
                else
                {
                    subs = owner.client.searchSubtitles(owner.language, subtitleFile);
                }
            }
            catch(Exception x1)
            {
                x1.printStackTrace();
            }
            catch(Throwable x2)
            {
                x2.printStackTrace();
            }
            break;
        }
        return subs;
    }
    @Override
    public void onPreExecute()
    {
        switch (this.mode)
        {
            case 1:
            final SubtitleDialog owner = this.owner;
            owner.progressBar.setVisibility(View.VISIBLE);
            // Old results vanish as soon as a new search starts.
            owner.adapter.subtitles = null;
            owner.adapter.notifyDataSetChanged();
            break;
            default:
                break;
        }
    }
    @Override
    public void onResult(final Object par2)
    {
        switch(this.mode)
        {
            case 1:
            final List<SubtitleInfo> subtitles = (List<SubtitleInfo>)par2;
            final SubtitleDialog owner = this.owner;
            if(owner.progressBar != null)
            {
                owner.progressBar.setVisibility(View.INVISIBLE);
            }
            // A flagged task leaves the list and warning as they are.
            if(this.started){break;}
            final TextView warnText;
            try
            {
                warnText = owner.warnText;
                int wv;
                if(subtitles == null)
                {
                    wv = View.VISIBLE;
                }
                else
                {
                    wv = View.GONE;
                }
                warnText.setVisibility(wv);
                // This call sets the final state: the warning shows only for a non-null empty
                // list, while a null result or any results hide it.
                warnText.setVisibility((subtitles != null ? subtitles.size() < 1 : false)?View.VISIBLE:View.GONE);
                // Results replace the list only when there is at least one; otherwise it stays
                // cleared from setup.
                if(subtitles != null && subtitles.size()>0)
                {                
                    owner.adapter.subtitles = subtitles;
                    owner.adapter.notifyDataSetChanged();
                }
            }
            catch(Exception x)
            {
                x.printStackTrace();
            }
            break;
            default:
                break;
        }
    }
}
