/*
 * Shows the locations in EcobeeWrap.locations as a list or a single-column grid, chosen by
 * EcobeeWrap.newLayout, and passes each adapter the current location ID. For non-pro users it adds
 * an ad banner. The activity and refresh listener are taken in onAttach and dropped in onDetach.
 * onCreateView looks up both views before calling updateLayout, which needs them, and
 * setCurrentLocation refreshes whichever adapter exists.
 */
package app.thermostat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.MainActivity;
import com.pridalix.ecobeewrap.R;

import java.util.ArrayList;

public class LocationsFragment extends Fragment {
    public String locationId;
    public MainActivity activity;
    public ThermostatListAdapter listAdapter = null;
    public ThermostatGridAdapter gridAdapter = null;
    public AdAndTaskListener refreshListener = null;
    public ListView listView = null;
    public RecyclerView recyclerView = null;

    public MaxAdView adView = null;

    @Override
    public final void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Only the grid layout is rebuilt on a configuration change; the list keeps its adapter.
        if (EcobeeWrap.newLayout) {
            this.updateLayout();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) this.getActivity();
        // Created once per attach and handed to each adapter built in updateLayout.
        this.refreshListener = new AdAndTaskListener(this, 6);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.getArguments() != null) {
            // Without arguments, locationId stays null until setCurrentLocation is called.
            this.locationId = this.getArguments().getString("currentLocID");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_locations, viewGroup, false);
        RelativeLayout relativeLayout = view.findViewById(R.id.location_fragment);
        if (EcobeeWrap.useImageNotColor) {
            // A transparent colour lets the image background show through.
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            relativeLayout.setBackgroundColor(EcobeeWrap.backgroundColor);
        }
        if (!EcobeeWrap.isPro) {
            LinearLayout linearLayout = view.findViewById(R.id.LinearLayout1);
            // A new banner is made when none exists or the current one is not found in this layout
            // by its tag, as after the view is inflated again.
            if (this.adView == null || linearLayout.findViewWithTag(this.adView.getTag()) == null) {
                this.adView = new MaxAdView("YOUR_AD_UNIT_ID", this.requireContext());
                // Converts 50 dp to pixels, rounding to nearest. Density 2.0 gives 100.5,
                // truncated to 100; density 2.625 gives 131.75, truncated to 131.
                int height = (int)(this.getResources().getDisplayMetrics().density * 50.0f + 0.5f);
                linearLayout.addView(this.adView);
                this.adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                this.adView.loadAd();
                this.adView.setVisibility(View.VISIBLE);
            }
        } else if (this.adView != null) {
            // INVISIBLE hides the banner but keeps its space in the layout.
            this.adView.setVisibility(View.INVISIBLE);
        }
        this.listView = view.findViewById(R.id.location_list_view);
        this.recyclerView = view.findViewById(R.id.grid_recycler_view);
        // This call must follow the two lookups above, since updateLayout uses both views.
        this.updateLayout();
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        this.activity = null;
        this.refreshListener = null;
    }

    public final void updateLayout() {
        if (EcobeeWrap.newLayout) {
            // A fresh adapter is built on each call, and the view not in use is set to GONE so
            // only one takes space.
            this.gridAdapter = new ThermostatGridAdapter(this.activity, EcobeeWrap.locations, this.locationId, this.refreshListener);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 1));
            this.recyclerView.setAdapter(this.gridAdapter);
            this.recyclerView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        } else {
            this.listAdapter = new ThermostatListAdapter(this.activity, EcobeeWrap.locations, this.locationId, this.refreshListener);
            this.listView.setAdapter(this.listAdapter);
            this.recyclerView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates whichever adapter exists in place, checking the list adapter first. The list adapter
     * shares EcobeeWrap.locations; the grid gets a shallow copy. With no adapter, it builds the layout
     * only while the activity is alive.
     */
    public final void setCurrentLocation(String locID) {
        this.locationId = locID;
        if (this.listAdapter != null) {
            this.listAdapter.groups = EcobeeWrap.locations;
            this.listAdapter.currentId = locID;
            this.listAdapter.rebuildRows();
        } else if (this.gridAdapter != null) {
            this.gridAdapter.locations = (ArrayList)EcobeeWrap.locations.clone();
            this.gridAdapter.currentId = locID;
            this.gridAdapter.rebuildRows();
        } else {
            Activity activity = this.activity;
            if (activity != null && !activity.isFinishing()) {
                this.updateLayout();
            }
        }
    }
}
