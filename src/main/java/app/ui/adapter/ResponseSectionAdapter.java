package app.ui.adapter;

import bitmap.CenterCrop;
import bitmap.CenterInside;
import bitmap.DownsampleStrategy;
import bitmap.FitCenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleRegistry;

import cache.DiskCacheStrategy;

import collection.ArrayMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.O00O00Oo_2;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.LifecycleRequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.SectionItem2;
import com.tellalia.httpinterceptor.models.OkHttpResponse;
import com.tellalia.httpinterceptor.ui.custom.FastJsonTextView;

import java.util.ArrayList;
import java.util.List;

import misc.IndentStringUtils;

import types.ContentType;
import types.HttpMethod;

import util.Utils;
import util.Preconditions;

import recycler.RecyclerAdapter;
import recycler.ViewHolder;

import activity.HostActivity;

import request.BaseRequestOptions;
import request.RequestOptions;

import target.ImageViewTarget;

/**
 * Adapter for the sections of one captured call. Each row has a header and a content area whose
 * layout depends on the item type. Stable ids come from SectionItem2.id, so ids must be unique
 * within the list.
 */
public final class ResponseSectionAdapter extends RecyclerAdapter {

    //  toggle
    public static final Object PAYLOAD_TOGGLE = new Object();

    public final ArrayList items = new ArrayList();

    /**
     * The caller's list is copied, so later changes to it do not reach the adapter.
     */
    public ResponseSectionAdapter(List<SectionItem2> items) {
        this.items.addAll(items);
        enableStableIds();
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_section, parent, false);
        return new SectionViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        SectionViewHolder vh = (SectionViewHolder) holder;
        SectionItem2 item = (SectionItem2) items.get(position);

        String temp;
        int type = item.type;
        // Only types 1 to 6 have a title. Any other type makes the throw statement raise a
        // NullPointerException and fails the bind.
        switch (type) {
            case 1:
                temp = "Overview";
                break;
            case 2:
                temp = "Request headers";
                break;
            case 3:
                temp = "Request body";
                break;
            case 4:
                temp = "Response headers";
                break;
            case 5:
                temp = "Stacktrace";
                break;
            case 6:
                temp = "Response body";
                break;
            default:
                throw null;
        }
        vh.headerTitle.setText(temp);

        //  Inflate content
        int nowType = item.type;
        FrameLayout contentHost = vh.contentHost;
        int expandedState = vh.expandedState;
        // The content layout is inflated again only when this holder last inflated a different
        // type or its host is empty. A recycled holder showing the same type keeps its views, so
        // expandedState must always hold the type that was last inflated.
        if (expandedState != nowType || contentHost.getChildCount() <= 0) {
            contentHost.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(contentHost.getContext());
            // The layout is chosen by category: 0 is the overview, 1 and 3 are headers, and 2, 4
            // and 5 are bodies. View fields the chosen layout lacks are set to null, so the
            // binding step can tell which views exist.
            int category = IndentStringUtils.categoryOf(nowType);
            switch (category) {
                case 0:
                    inflater.inflate(R.layout.item_section_info, contentHost, true);
                    vh.summaryView = (TextView) contentHost.findViewById(R.id.url);
                    vh.titleView = (TextView) contentHost.findViewById(R.id.method);
                    vh.countView = (TextView) contentHost.findViewById(R.id.code);
                    TextView remoteAddressView = (TextView) contentHost.findViewById(R.id.remote_address);
                    vh.bodyView = null;
                    vh.footerView = null;
                    break;
                case 2:
                case 4:
                case 5:
                    inflater.inflate(R.layout.item_section_body, contentHost, true);
                    vh.icon = (ImageView) contentHost.findViewById(R.id.body_img);
                    vh.footerView = (FastJsonTextView) contentHost.findViewById(R.id.response_body);
                    vh.summaryView = null;
                    vh.bodyView = null;
                    break;
                case 1:
                case 3:
                    inflater.inflate(R.layout.item_section_headers, contentHost, true);
                    vh.bodyView = (FastJsonTextView) contentHost.findViewById(R.id.tvHeaders);
                    vh.summaryView = null;
                    vh.footerView = null;
                    break;
            }
            // This is recorded only after inflation succeeds, so an exception above leaves the
            // holder marked for another inflate.
            vh.expandedState = nowType;
        }

        //  Bind data
        OkHttpResponse data = item.response;
        String cachedRequestBody = data.requestBodyString(true);
        String responseBodyString = data.responseBodyString(true);

        //  Update icon
        vh.sectionImage.setImageResource(item.iconRes);

        String requestHeaders;
        int category = IndentStringUtils.categoryOf(nowType);
        // The binding switch uses the same categories as inflation. Each branch may only touch the
        // views that its layout set.
        switch (category) {
            case 0:
                vh.summaryView.setText(data.getUri());
                HttpMethod method = data.getMethod();
                vh.titleView.setText(method.name());
                vh.titleView.setTextColor(method.color);
                vh.countView.setText(String.valueOf(data.getCode()));
                vh.countView.setTextColor(O00O00Oo_2.O0Oo0O0O(data.getCode()));
                break;
            case 1:
                if (vh.bodyView != null) {
                    requestHeaders = data.getReqHeaders();
                    vh.bodyView.setJson(requestHeaders);
                }
                break;
            case 2:
                FastJsonTextView requestBodyView = vh.footerView;
                if (requestBodyView != null) {
                    requestBodyView.setJson(cachedRequestBody);
                }
                break;
            case 3:
                if (vh.bodyView != null) {
                    vh.bodyView.setJson(data.getResHeaders());
                }
                break;
            case 4:
                String stacktrace = data.getStacktrace();
                // The stacktrace shares the body layout, so the image is hidden explicitly in case
                // a recycled body row left it visible.
                vh.icon.setVisibility(View.GONE);
                vh.footerView.setVisibility(View.VISIBLE);
                vh.footerView.setJson(stacktrace);
                break;
            case 5:
                byte[] responseBodyBinary = data.getResponseBody();
                // An image preview needs both raw bytes and an IMAGE content type. Everything else
                // falls through to the text view.
                if (responseBodyBinary != null && data.getContentTypeEnum() == ContentType.IMAGE) {
                    //  Pick the request manager for the image view: fragment, activity or application scope
                    View view = vh.icon;
                    Context context = view.getContext();
                    Preconditions.checkNotNull(context,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                    RequestManagerRetriever retriever = Glide.get(context).requestManagerRetriever;
                    RequestManager requestManager;
                    // Off the main thread the load is tied to the application. Otherwise the
                    // owning fragment, then the activity, is looked for so the load follows that
                    // lifecycle.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        requestManager = retriever.get(view.getContext().getApplicationContext());
                    } else {
                        Preconditions.checkNotNull(view.getContext(),
                            "Unable to obtain a request manager for a view without a Context");
                        Activity activity = RequestManagerRetriever.findActivity(view.getContext());
                        if (activity == null) {
                            requestManager = retriever.get(view.getContext().getApplicationContext());
                        } else if (activity instanceof HostActivity) {
                            HostActivity hostActivity = (HostActivity) activity;
                            ArrayMap<View, Fragment> viewToFragment = retriever.tempViewToSupportFragment;
                            // This scratch map belongs to the retriever and is shared. It is
                            // cleared before filling so entries from another lookup cannot match,
                            // and cleared again after use so it holds no views.
                            viewToFragment.clear();
                            RequestManagerRetriever.findAllSupportFragmentsWithViews(
                                hostActivity.getSupportFragmentManager().mFragmentStore.getFragments(), viewToFragment);
                            View activityRoot = hostActivity.findViewById(android.R.id.content);
                            Fragment fragment = null;
                            //  Walk up from the image view to find the fragment that owns it
                            for (; !view.equals(activityRoot); view = (View) view.getParent()) {
                                fragment = viewToFragment.get(view);
                                if (fragment != null || !(view.getParent() instanceof View)) {
                                    break;
                                }
                            }
                            viewToFragment.clear();
                            if (fragment != null) {
                                Preconditions.checkNotNull(fragment.getContext(),
                                    "You cannot start a load on a fragment before it is attached or after it is destroyed");
                                // The thread is checked again because the fragment branch can also
                                // pick application scope.
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    requestManager = retriever.get(fragment.getContext().getApplicationContext());
                                } else {
                                    if (fragment.getActivity() != null) {
                                        retriever.frameWaiter.registerSelf(fragment.getActivity());
                                    }
                                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                                    Context fragmentContext = fragment.getContext();
                                    Glide glide = Glide.get(fragmentContext.getApplicationContext());
                                    LifecycleRequestManagerRetriever lifecycleRetriever = retriever.lifecycleRequestManagerRetriever;
                                    LifecycleRegistry lifecycle = fragment.mLifecycleRegistry;
                                    View fragmentView;
                                    boolean fragmentVisible;
                                    // The fragment counts as visible only when it is added, not
                                    // hidden, and its view is attached to a window and VISIBLE.
                                    if (fragment.isAdded() && !fragment.isHidden()
                                        && (fragmentView = fragment.mView) != null
                                        && fragmentView.getWindowToken() != null
                                        && fragment.mView.getVisibility() == View.VISIBLE) {
                                        fragmentVisible = true;
                                    } else {
                                        fragmentVisible = false;
                                    }
                                    requestManager = lifecycleRetriever.getOrCreate(fragmentContext, glide, lifecycle,
                                        childFragmentManager, fragmentVisible);
                                }
                            } else {
                                // No fragment owns the view, so the host activity's lifecycle
                                // scopes the load.
                                requestManager = retriever.get(hostActivity);
                            }
                        } else {
                            requestManager = retriever.get(view.getContext().getApplicationContext());
                        }
                    }

                    //  Load the bytes without disk or memory caching
                    RequestBuilder<Drawable> requestBuilder = new RequestBuilder<Drawable>(requestManager.glide,
                        requestManager, Drawable.class, requestManager.context).oOOOO00O(responseBodyBinary);
                    // Each default below is applied only when its flag is unset, so an option
                    // already on the builder is kept.
                    if (!BaseRequestOptions.isSet(requestBuilder.fields, 4)) {
                        requestBuilder = requestBuilder.apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE));
                    }
                    if (!BaseRequestOptions.isSet(requestBuilder.fields, 256)) {
                        // The skip-memory-cache options are built once and shared. Locking them
                        // with auto-clone on makes later changes work on a copy instead of the
                        // shared instance.
                        if (RequestOptions.skipMemoryCacheTrueOptions == null) {
                            RequestOptions skipMemoryOptions = new RequestOptions().skipMemoryCache(true);
                            if (skipMemoryOptions.isLocked && !skipMemoryOptions.isAutoCloneEnabled) {
                                throw new IllegalStateException("You cannot auto lock an already locked options object, try clone() first");
                            }
                            skipMemoryOptions.isAutoCloneEnabled = true;
                            skipMemoryOptions.isLocked = true;
                            RequestOptions.skipMemoryCacheTrueOptions = skipMemoryOptions;
                        }
                        requestBuilder = requestBuilder.apply(RequestOptions.skipMemoryCacheTrueOptions);
                    }

                    //  Match the transformation to the image view's scale type
                    ImageView imageView = vh.icon;
                    Utils.assertMainThread();
                    Preconditions.checkNotNull(imageView);
                    BaseRequestOptions<?> options;
                    // A transformation is derived from the scale type only when its flag is unset.
                    // The builder is cloned so the builder itself stays untransformed. CENTER,
                    // MATRIX and other scale types get no transformation.
                    if (!BaseRequestOptions.isSet(requestBuilder.fields, 2048) && imageView.getScaleType() != null) {
                        switch (imageView.getScaleType()) {
                            case CENTER_CROP:
                                options = requestBuilder.clone()
                                    .optionalTransform(DownsampleStrategy.CENTER_OUTSIDE, new CenterCrop());
                                break;
                            case CENTER_INSIDE:
                                options = requestBuilder.clone()
                                    .optionalTransform(DownsampleStrategy.CENTER_INSIDE, new CenterInside());
                                options.isScaleOnlyOrNoTransform = true;
                                break;
                            case FIT_CENTER:
                            case FIT_START:
                            case FIT_END:
                                options = requestBuilder.clone()
                                    .optionalTransform(DownsampleStrategy.FIT_CENTER, new FitCenter());
                                options.isScaleOnlyOrNoTransform = true;
                                break;
                            // FIT_XY reuses the center-inside transformation.
                            case FIT_XY:
                                options = requestBuilder.clone()
                                    .optionalTransform(DownsampleStrategy.CENTER_INSIDE, new CenterInside());
                                options.isScaleOnlyOrNoTransform = true;
                                break;
                            default:
                                options = requestBuilder;
                                break;
                        }
                    } else {
                        options = requestBuilder;
                    }

                    Class transcodeClass = requestBuilder.transcodeClass;
                    ImageViewTarget imageTarget;
                    // The target kind follows the transcode class: 0 for Bitmap, 1 for any
                    // Drawable. Any other class is rejected.
                    if (Bitmap.class.equals(transcodeClass)) {
                        imageTarget = new ImageViewTarget(imageView, 0);
                    } else {
                        if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                            throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                                + ", try .as*(Class).transcode(ResourceTranscoder)");
                        }
                        imageTarget = new ImageViewTarget(imageView, 1);
                    }
                    requestBuilder.ooo0Oooo(imageTarget, options);

                    // The image is shown and the text is hidden after the load starts, so a
                    // recycled row does not keep showing the old text.
                    vh.icon.setVisibility(View.VISIBLE);
                    vh.footerView.setVisibility(View.GONE);
                } else if (vh.footerView != null) {
                    vh.icon.setVisibility(View.GONE);
                    vh.footerView.setVisibility(View.VISIBLE);

                    vh.footerView.setJson(responseBodyString);
                }
                break;
        }

        //  Animate expand state
        SectionViewHolder holder2 = vh;
        boolean expanded = item.expanded;
        // Here the expand state is applied with false. The payload path passes true for its
        // animated toggle.
        holder2.animateExpand(expanded, false);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position, List payloads) {
        SectionViewHolder vh = (SectionViewHolder) holder;
        SectionItem2 item = (SectionItem2) items.get(position);

        // Only the toggle payload takes the short path. Any other payload, or none, gets a full
        // bind.
        if (!payloads.isEmpty() && payloads.contains(PAYLOAD_TOGGLE)) {
            //  only animate expand/collapse
            vh.animateExpand(item.expanded, true);
            return;
        }

        //  fall back to full bind
        onBindViewHolder(vh, position);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // This must stay stable for an item across notifications, or expand animations land on the
        // wrong row.
        return ((SectionItem2) items.get(position)).id;
    }
}
