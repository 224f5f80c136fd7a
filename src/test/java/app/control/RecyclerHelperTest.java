/*
 * Builds a five-row RecyclerView in a bare Robolectric activity and attaches a RecyclerHelper
 * whose item-click listener records each reported position. It lays the list out by hand, clicks
 * the third row's view and expects exactly one recorded position, 2.
 */
package app.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tap on a list row reaches the screen's listener with that row's position. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerHelperTest {

    @Test
    public void tapOnRowReportsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // plain TextView.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }
            @Override
            public int getItemCount() {
                return 5;
            }
        });
        List<Integer> taps = new ArrayList<>();
        RecyclerHelper helper = RecyclerHelper.getOrCreate(list);
        helper.itemClickListener = taps::add;
        // The listener above only counts if a later getOrCreate on the same list hands back this
        // same helper.
        assertEquals(helper, RecyclerHelper.getOrCreate(list));
        activity.setContentView(list);
        // Rows exist as child views only after a measure and layout pass; without it,
        // getChildAt(2) would have nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing has scrolled, so child index 2 is the view bound to adapter position 2.
        list.getChildAt(2).performClick();
        assertEquals(List.of(2), taps);
    }
}
