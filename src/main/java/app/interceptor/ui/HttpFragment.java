/*
 * Displays one captured HTTP exchange as a scrolling list of sections. onCreate takes the response
 * from the static ElectronMarker.selectedResponse and loads its request and response bodies.
 * onViewCreated resolves the child views, wraps them in a MultiModeDelegate, fills the list and
 * wires the close and menu buttons. onDestroy clears both body arrays again, so the selected
 * response must be set before this fragment is created and is the same object for its whole
 * lifetime.
 */
package app.interceptor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.OkHttpResponse;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.config.MultiModeDelegate;

import app.ui.adapter.ResponseSectionAdapter;

import app.tabs.ClickDispatcher;

import app.dispatch.DispatchAdapter;

import app.util.AppUtils;

import android.widget.PopupMenu;

import state.ElectronMarker;

/**
 * Shows the sections of the response held in ElectronMarker.selectedResponse when this fragment is created.
 */
public class HttpFragment extends Fragment {

    public OkHttpResponse response;
    public MultiModeDelegate binding;

    public HttpFragment() {
        super(R.layout.http_fragment);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static field is read once here; if it is null, the load calls below throw a
        // NullPointerException, so the caller must set it before adding this fragment.
        response = ElectronMarker.selectedResponse;
        response.loadResponseBody();
        response.loadRequestBody();
    }

    @Override
    public final void onDestroy() {
        // Frees the body arrays that onCreate loaded, so the bodies do not stay in memory after
        // the screen closes.
        response.clearRequestBodyArray();
        response.clearResponseBodyArray();
        System.gc();
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // look up every required child view; the last id tried is reported if one is missing
        int missingId = R.id.app_list_top_card;
        // Each step sets missingId before its lookup, so a null result falls through to the throw
        // naming exactly that view; for example, if btnClose is absent, missingId is
        // R.id.btnClose.
        if ((CardView) AppUtils.findDescendantViewById(view, R.id.app_list_top_card) != null) {
            missingId = R.id.btnClose;
            ImageButton closeButton = (ImageButton) AppUtils.findDescendantViewById(view, R.id.btnClose);
            if (closeButton != null) {
                missingId = R.id.http_fragment_menu_btn;
                ImageButton menuButton = (ImageButton) AppUtils.findDescendantViewById(view, R.id.http_fragment_menu_btn);
                if (menuButton != null) {
                    // The cast requires the root of http_fragment to be a ConstraintLayout; any
                    // other root type fails here with a ClassCastException.
                    ConstraintLayout root = (ConstraintLayout) view;
                    missingId = R.id.section_list;
                    RecyclerView sectionList = (RecyclerView) AppUtils.findDescendantViewById(view, R.id.section_list);
                    if (sectionList != null) {
                        binding = new MultiModeDelegate(closeButton, menuButton, sectionList);
                        binding.cancelButton.setOnClickListener(new app.ui.ClickDispatcher(11, this));
                        var animator = ((RecyclerView) binding.extra).getItemAnimator();
                        // Change animations are turned off only when the list uses
                        // SimpleItemAnimator. Any other animator is left as it is.
                        if (animator instanceof SimpleItemAnimator) ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                        // Sections are computed once from the response loaded in onCreate, so the
                        // list shows the bodies as they were at that point.
                        ResponseSectionAdapter adapter = new ResponseSectionAdapter(response.sections(response));
                        ((RecyclerView) binding.extra).setAdapter(adapter);

                        // The popup is anchored to binding.target and built once per view; icons
                        // are forced on and the http_item_menu items are inflated before the
                        // button listener can open it.
                        PopupMenu popupMenu = new PopupMenu(requireContext(), (ImageButton) binding.target);
                        popupMenu.setForceShowIcon(true);
                        popupMenu.getMenuInflater().inflate(R.menu.http_item_menu, popupMenu.getMenu());
                        ((ImageButton) binding.target).setOnClickListener(new ClickDispatcher(popupMenu, 5));
                        // Menu selections are routed to a DispatchAdapter bound to this fragment.
                        popupMenu.setOnMenuItemClickListener(new DispatchAdapter(26, this));
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the integer id into its
        // full package:type/name form for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


}
