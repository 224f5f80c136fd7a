/*
 * A two-page ViewFlipper for choosing a folder. Page 0 holds a breadcrumb row of
 * FolderPathButtonView inside a horizontal scroll, flanked by hidden root and edit buttons; page 1
 * holds a path EditText with a go button. navigateTo checks the directory, rebuilds the
 * breadcrumbs, remembers scroll positions, updates the editor text and reports the choice to
 * folderObserver, while setPath only rebuilds the breadcrumbs. flipState mirrors the shown page
 * and is written by setEnabled and by the long-press handler in FolderPathButtonView.
 */
package video.player.audio.player.music.video.widget;

import android.content.Context;
import android.os.Environment;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.dialog2.EditorActionListener;
import app.storage.DelayedAction;

import app.model.ScrollPosition;

import media.ObjectPool;

import java.io.File;
import java.util.HashMap;

import video.player.audio.player.music.R;

public class FolderPathView extends ViewFlipper {
    public File currentDir = null;
    public int flipState = 1; // 1: button state, 2: editor state
    public File homeDir = null;
    /**
     * Scroll positions keyed by absolute directory path; navigateTo stores one under the parent of
     * the directory being opened and hands back the one saved for the target.
     */
    public final HashMap folderStates = new HashMap();
    public ImageButton editButton = null;
    public FolderPathButtonView pathButtons = null;


    public HorizontalScrollView pathScroll = null;
    public ImageButton goButton = null;

    public FolderSelectListener folderObserver = new ObjectPool(5);

    public FolderPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentDir = Environment.getExternalStorageDirectory();
        homeDir = Environment.getExternalStorageDirectory();
        setInAnimation(getContext(), R.anim.ani_fade_in);
        setOutAnimation(getContext(), R.anim.ani_fade_out);

        RelativeLayout rButtonLayout = new RelativeLayout(getContext());
        rButtonLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                     ViewGroup.LayoutParams.MATCH_PARENT));
        addView (rButtonLayout);

        editButton = new ImageButton(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editButton.setLayoutParams(params);
        editButton.setId(R.id.folder_edit_btn);
        editButton.setVisibility(GONE);
        rButtonLayout.addView(editButton);

        ImageButton rootButton = new ImageButton(getContext());
        params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootButton.setLayoutParams(params);
        rootButton.setId(R.id.folder_root_btn);
        rootButton.setImageResource(R.drawable.ico_home);
        rootButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rootButton.setOnClickListener(new FolderClickListener(this, 1));
        rootButton.setVisibility(GONE);
        rButtonLayout.addView(rootButton);

        pathScroll = new HorizontalScrollView(getContext());
        params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // Both anchor buttons get their ids above before these rules refer to them. Since both
        // start GONE, alignWithParent makes the scroll run from the parent's left edge to its
        // right edge.
        params.addRule(RelativeLayout.LEFT_OF, editButton.getId());
        params.addRule(RelativeLayout.RIGHT_OF, rootButton.getId());
        params.alignWithParent = true;
        pathScroll.setLayoutParams(params);
        pathScroll.setHorizontalScrollBarEnabled(false);
        pathScroll.setHorizontalFadingEdgeEnabled(true);
        rButtonLayout.addView(pathScroll);

        // The one-argument constructor skips the XML constructor's setup, so orientation, the
        // long-click listener and the home icon are applied here; pathView must point at this view
        // before any rebuildPath call.
        pathButtons= new FolderPathButtonView(getContext())       ;
        pathButtons.pathView = null;


        pathButtons.setOrientation(LinearLayout.HORIZONTAL);
        pathButtons.setOnLongClickListener(pathButtons);
        FolderPathButtonView.iconByPath.put("/", R.drawable.ico_home);

        pathButtons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
               ViewGroup.LayoutParams.MATCH_PARENT));
        pathButtons.pathView = this;
        pathScroll.addView(pathButtons);


        RelativeLayout rEditorLayout = new RelativeLayout(getContext());
        rEditorLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                     ViewGroup.LayoutParams.MATCH_PARENT));
        addView (rEditorLayout);

        goButton = new ImageButton(getContext());
        params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        goButton.setLayoutParams(params);
        goButton.setId(R.id.folder_go_btn);
        goButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        goButton.setOnClickListener(new FolderClickListener(this, 2));
        rEditorLayout.addView(goButton);

        pathEditor = new EditText (getContext());
        params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.alignWithParent = true;
        // The editor fills the space left of goButton, whose id is set beforehand; the keyboard's
        // Go action reaches the EditorActionListener.
        params.addRule(RelativeLayout.LEFT_OF, goButton.getId());
        pathEditor.setLayoutParams(params);
        pathEditor.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        pathEditor.setImeOptions(EditorInfo.IME_ACTION_GO);
        pathEditor.setId(R.id.folder_editext);
        pathEditor.setOnEditorActionListener(
            new EditorActionListener(1, this));
        rEditorLayout.addView(pathEditor);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Enabled shows the breadcrumb page. Disabled shows the editor page, but with the editor
        // disabled and go hidden; flipState follows the page either way.
        if (enabled) {
            setDisplayedChild(0);
            flipState = 1;
        } else {
            setDisplayedChild(1);
            flipState = 2;
        }
        pathEditor.setEnabled(enabled);
        goButton.setVisibility(enabled ? VISIBLE : GONE);
        super.setEnabled(enabled);
    }

    public final boolean navigateTo(File dir, ScrollPosition pos) {
        // Both checks always run, and navigation state changes only for an existing directory.
        boolean signal = dir.exists() & dir.isDirectory();
        if (signal) {
            currentDir = dir;
            pathButtons.rebuildPath(dir);
            // For example, opening /a/b with a position stores it under /a, so a later
            // navigateTo(/a) passes that position to the observer.
            if(pos!=null)  folderStates.put(dir.getParentFile().getAbsolutePath(), pos);
            // The DelayedAction is posted to the scroll view's queue rather than run at once, so
            // it runs after rebuildPath has added the new buttons.
            pathScroll.post(new DelayedAction(10, this));
            pathEditor.setText(dir.getAbsolutePath());
        }
        // The observer is called even when dir is not a valid directory, with the position saved
        // for that path or null.
        FolderSelectListener observer = folderObserver;
        ScrollPosition spos= folderStates.get(dir.getAbsolutePath())!=null? (ScrollPosition) folderStates.get(dir.getAbsolutePath()):null;
        observer.onPathSelected(dir,spos);

        return signal;
    }

    public final void setPath(String path) {
        // Unlike navigateTo, this leaves the editor text, saved positions and observer untouched;
        // a path that is not an existing directory is ignored.
        File dir = new File(path);

        if (dir.exists()& dir.isDirectory()) {
            currentDir = dir;
            pathButtons.rebuildPath(dir);
        }
    }




    /**
     * Instance initializers run before the constructor body whatever their position, so this null
     * is written first and the constructor's assignment stands.
     */
    public EditText pathEditor = null;
}
