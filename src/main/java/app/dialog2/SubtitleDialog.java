/*
 * Presents a dialog for finding and downloading subtitles for the video at the shared static path.
 * startSearch and startDownload first check for a Wi-Fi, cellular or Ethernet network. They then
 * flag any unfinished earlier task of the same kind through its started field and launch a fresh
 * SubtitleSearchTask or SubtitleDownloadTask. Those tasks read and write this dialog's public
 * fields: the lazily created client, the language, the name input, the adapter, the progress bar
 * and the warning text. onCreate must run before any search so the adapter exists, and
 * onCreateView wires the views the tasks touch; teardown flags both tasks and runs a mode 0 search
 * task that logs the client out.
 */
package app.dialog2;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.control.CallbackRouter;
import app.control.RecyclerHelper;
import app.dialog.AppUtils;
import app.control.FileUtils2;
import app.video.browse.SubtitleAdapter;

import com.github.subsrt.impl.OpenSubtitlesClientImpl;
import com.github.subsrt.response.SubtitleInfo;

import video.player.audio.player.music.R;

public class SubtitleDialog extends DialogFragment
{
    /**
     * Language code sent at login and again with each search.
     */
    public String language = "eng";
    /**
     * Created and logged in by the first search task that succeeds, then reused by later searches
     * and downloads; a mode 0 search task logs it out.
     */
    public OpenSubtitlesClientImpl client;
    /**
     * Static, so one path is shared by every instance; it prefills the name field and is the file
     * a search by file reads.
     */
    public static String currentFilePath;
    public EditText nameInput;
    /**
     * Selects how a search task queries: by the trimmed text of nameInput when true, otherwise by
     * the video file; true also makes startSearch hide the keyboard first.
     */
    public Boolean searchByName = false;
    public SubtitleAdapter adapter;
    public TextView warnText;
    public ProgressBar progressBar;
    /**
     * Latest tasks launched, kept so a newer launch or cancelTasks can flag them through started.
     */
    public SubtitleSearchTask searchTask;
    public SubtitleDownloadTask downloadTask;

    /**
     * Launches a search for the current video. The task gets the path as its only argument and
     * reads the query mode and name from owner while it runs. Without a usable network it only
     * shows a toast, and any earlier task is left running unflagged.
     */
    public static void startSearch(final SubtitleDialog owner)
    {
        if(owner.searchByName)
        {
            final Context context = owner.getActivity();
            final View nameInput = owner.nameInput;
            final String a = AppUtils.externalStoragePath;
            ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        }
        final String videoPath = SubtitleDialog.currentFilePath;
        final Context context = owner.getContext();
        System.out.println();
        // Connectivity counts only when the active network reports Wi-Fi, cellular or Ethernet
        // transport; a null network or null capabilities falls through to the toast.
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network activeNetwork = connMgr.getActiveNetwork();
        if(activeNetwork != null)
        {
            final NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(activeNetwork);
            if(capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))
            {
                // flag a previous, unfinished search as stale
                if(owner.searchTask != null && owner.searchTask.status != 3)
                {owner.searchTask.started = true;}        
                // The new task replaces the stored reference before it runs, so only the newest
                // search can be flagged later; mode 1 is the value its setup and result steps act
                // on.
                final SubtitleSearchTask task = owner.searchTask = new SubtitleSearchTask(owner, 1);
                task.execute(new String[]{videoPath});
                return;
            }
        }
        Toast.makeText(owner.getContext(),R.string.no_connection,1).show();
    }
    /**
     * Same connectivity gate as startSearch, then downloads one chosen subtitle for videoPath. The
     * download task calls owner.client directly, so a search must already have logged in.
     */
    public static void startDownload(final SubtitleDialog owner, final SubtitleInfo subtitle, final String videoPath)
    {
        final Context context = owner.getContext();
        System.out.println();
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network activeNetwork = connMgr.getActiveNetwork();
        if(activeNetwork != null)
        {
            final NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(activeNetwork);
            if(capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))
            {
                // flag a previous, unfinished download as stale
                if(owner.downloadTask != null && owner.downloadTask.status != 3)
                {
                    owner.downloadTask.started = true;
                }        
                final SubtitleDownloadTask task = owner.downloadTask = new SubtitleDownloadTask(owner, subtitle, videoPath);
                // The download takes its inputs from the constructor, so it is given an empty
                // argument array.
                task.execute(new String[0]);
                return;
            }
        }
        Toast.makeText(owner.getContext(),R.string.no_connection,1).show();
    }
    /**
     * Flags each unfinished task so its checks of started skip remaining work and its result
     * handling, then drops the reference; a task whose status is 3 keeps its reference.
     */
    public final void cancelTasks()
    {
        if(this.searchTask != null && this.searchTask.status != 3)
        {
            this.searchTask.started = true;
            this.searchTask = null;
        }
        if(this.downloadTask != null && this.downloadTask.status != 3)
        {
            this.downloadTask.started = true;
            this.downloadTask = null;
        }
    }
    public SubtitleDialog()
    {
        super();
    }
    @Override
    public final void onCreate(final Bundle par1)
	{
        super.onCreate(par1);
        (this.adapter = new SubtitleAdapter()).subtitles = null;
    }
    @Override
	public final View onCreateView(final LayoutInflater inflater, 
                                   final ViewGroup container, 
                                   final Bundle savedInstanceState)
    {
        // warnText and progressBar are stored here because the tasks show and hide them.
        final View v = inflater.inflate(R.layout.dialog_subtitle_downloader_page, container, false);
        this.warnText = (TextView)v.findViewById(R.id.txt_warn);
        this.progressBar = (ProgressBar)v.findViewById(R.id.progressBar2);
		
        final RecyclerView recyclerView = (RecyclerView)v.findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(super.getContext()));
        recyclerView.setAdapter(this.adapter);
		
        final EditText nameInput = this.nameInput = (EditText)v.findViewById(R.id.txt_name);
		// Prefills the query with the base name of the shared video path.
		nameInput.setText(FileUtils2.getBaseName(SubtitleDialog.currentFilePath));
        nameInput.addTextChangedListener(new SearchTextWatcher(this));
        nameInput.setOnEditorActionListener(new EditorActionListener(0, this));
		nameInput.setImeOptions(3);
		nameInput.setRawInputType(1);
		((ImageView)v.findViewById(R.id.img_cleartxt)).setOnClickListener(new DialogClickListener(this, 0));		

        RecyclerHelper.getOrCreate(recyclerView).itemClickListener = new CallbackRouter(4, this);
        
        final TypedArray languageValues = this.getResources().obtainTypedArray(R.array.sub_vals);
        ((Spinner)v.findViewById(R.id.spinner_lang)).setOnItemSelectedListener(new LanguageSelectListener(this, languageValues));
        super.getDialog().setTitle(R.string.downsub);
        ((Button)v.findViewById(R.id.btn_ok)).setOnClickListener(new DialogClickListener(this, 1));
        ((Button)v.findViewById(R.id.btn_cancel)).setOnClickListener(new DialogClickListener(this, 2));
        return v;
    }
    @Override
    public final void onDestroyView()
    {
        // Flag both tasks before the views they touch go away, then log the client out with a mode
        // 0 task.
        this.cancelTasks();
        new SubtitleSearchTask(this, 0).execute();
        super.onDestroyView();
    }
    @Override
    public final void onDestroy()
    {
        this.cancelTasks();
        // Repeats the teardown; the mode 0 task only calls logout when a client is set.
        new SubtitleSearchTask(this, 0).execute();
        super.onDestroy();
    }
}
