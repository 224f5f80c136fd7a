/*
 * Builds the queue without a layout file. A RecyclerView is given a DraggableListAdapter over the
 * passed paths, an ItemTouchHelper that moves rows through that adapter, and a click listener on
 * the list.
 */
package app.video.queue;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.control.RecyclerHelper;
import app.licenses.AdsHandle;
import app.video.browse.DraggableListAdapter;
import ui.drag.ItemMoveCallback;

/**
 * The player's queue: the playlist ("paths") with the playing item ("currentpos") marked. Rows
 * are dragged by their handle to reorder the list, and a tap plays the row.
 */
public class DragHelper extends DialogFragment {
    public FragmentActivity activity;
    public ItemTouchHelper itemTouchHelper;
    public DraggableListAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so activity is already set when the adapter is built;
        // a host that is not a FragmentActivity throws ClassCastException here.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the list is null and the playing position falls back to 0.
        ArrayList<String> paths = args != null ? args.getStringArrayList("paths") : null;
        int current = args != null ? args.getInt("currentpos", 0) : 0;
        RecyclerView rv = new RecyclerView(inflater.getContext());
        // ARGB black with alpha 0xE6 (230 of 255), so the list is about 90% opaque.
        rv.setBackgroundColor(0xE6000000);
        rv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        this.adapter = new DraggableListAdapter(this.activity, paths, this);
        // Marks the playing row before the adapter is attached.
        this.adapter.selectedPosition = current;
        rv.setAdapter(this.adapter);
        // ItemMoveCallback wraps the same adapter, so each drag step is applied to the list shown.
        this.itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback(this.adapter));
        this.itemTouchHelper.attachToRecyclerView(rv);
        // Row taps go to AdsHandle kind 13, which is given this fragment.
        RecyclerHelper.getOrCreate(rv).itemClickListener = new AdsHandle(13, this);
        // Opens the list scrolled so the playing item is in view.
        rv.scrollToPosition(current);
        this.recyclerView = rv;
        return rv;
    }
}
