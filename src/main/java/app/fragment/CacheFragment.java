/*
 * Fragment base that stays registered with the default EventBus from attach to detach. It gets its
 * CacheViewModel in onCreate, so the model's flags outlive configuration changes.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.greenrobot.eventbus.EventBus;

public class CacheFragment extends Fragment {
    public CacheViewModel viewModel;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CacheViewModel.class);
    }

    @Override
    public final void onDetach() {
        // Unregistering mirrors onAttach; both methods are final, so a subclass cannot break the
        // pairing.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

}
