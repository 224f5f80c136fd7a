/*
 * Holds the genre list shared by MediaListFragment's adapter and its loader.
 */
package app.media.list;

import androidx.lifecycle.ViewModel;

import app.control.TrackRef;

import java.util.ArrayList;

public class MediaListViewModel extends ViewModel {
    public final ArrayList<TrackRef> items = new ArrayList<>();
}
