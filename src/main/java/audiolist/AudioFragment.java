/*
 * Builds the tab row by hand rather than with the SlidingTabLayout's own set-up: one bold TextView
 * per TITLES entry is added to its strip, and a tap on a tab selects that page. Each page change
 * writes selectedTab, scrolls the strip and recolours every tab. onMessageEvent recolours the tabs
 * again when "thmclr" arrives.
 */
package audiolist;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.fragment.CacheFragment;
import app.media.list.MediaListFragment;
import app.playlist.PlaylistsFragment;
import app.tracklist.TrackListFragment;
import app.ui.songlist.SongListFragment;
import ui.tracklist.ArtistSelectionListener;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.widgets.SlidingTabLayout;

/**
 * The music page of the main screen: a pager of songs, albums, artists, genres and playlists under
 * a row of tabs. Each page loads its own list.
 */
public class AudioFragment extends CacheFragment {
    /** When set, the pages do not start their first load on their own. */
    public static boolean skipInitialLoad;

    /**
     * Entry i labels the page that createFragment returns for position i. The array's length is
     * both the page count and the tab count, so an added title needs a matching case.
     */
    public static final int[] TITLES = {R.string.songs, R.string.album, R.string.artist, R.string.genres, R.string.playlists};

    public ViewPager2 viewPager;
    public SlidingTabLayout tabLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_tabs, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        // FragmentStateAdapter creates each page only when the pager needs it and ties it to this
        // fragment's lifecycle.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return new TrackListFragment();
                    case 1:
                        return new SongListFragment();
                    case 2:
                        return new ArtistSelectionListener();
                    case 3:
                        return new MediaListFragment();
                    // Position 4 and any higher position fall through to this page.
                    default:
                        return new PlaylistsFragment();
                }
            }

            @Override
            public int getItemCount() {
                return TITLES.length;
            }
        });
        tabLayout.viewPager = viewPager;
        for (int i = 0; i < TITLES.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            // Each side gets half of tabPadding, using integer division: 24 gives 12, and 25 also
            // gives 12.
            tab.setPadding(tabLayout.tabPadding / 2, tabLayout.tabPadding / 2, tabLayout.tabPadding / 2, tabLayout.tabPadding / 2);
            // A final copy of the loop index for the click lambda to capture.
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            if (tabLayout.expandTabs) {
                // Width 0 with weight 1 shares the strip equally, so each of the five tabs gets a
                // fifth of it.
                tabLayout.tabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabLayout.tabStrip.addView(tab);
            }
            // tabViews is keyed by the same index as the page.
            tabLayout.tabViews.put(i, tab);
        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // selectedTab is written before colorTabs, which reads it to pick the highlighted
                // tab.
                tabLayout.selectedTab = position;
                tabLayout.scrollToTab(position, 0);
                colorTabs();
            }
        });
        // Colours the tabs once here; the page callback only fires on later page changes.
        colorTabs();
        return view;
    }

    /** The selected tab takes the theme colour, the others stay plain. */
    public final void colorTabs() {
        for (int i = 0; i < tabLayout.tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.tabStrip.getChildAt(i);
            // The child index is compared with the page index, so the strip must hold only these
            // tabs, in TITLES order.
            boolean selected = i == tabLayout.selectedTab;
            tab.setSelected(selected);
            tab.setAlpha(selected ? 1f : 0.6f);
            // Passing null as the theme resolves the colour without a theme.
            tab.setTextColor(selected ? MyApplication.accentColor : tabLayout.getResources().getColor(R.color.textColorPrimary, null));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // The null check skips an event that arrives before onCreateView has built the tabs.
        if ("thmclr".equals(event) && tabLayout != null) {
            colorTabs();
        }
    }
}
