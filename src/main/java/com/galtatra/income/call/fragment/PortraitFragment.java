/*
 * Shows a vertical list of portrait groups read from a bundled JSON asset. lazyLoad() builds the
 * adapter and sends taps on a row's title area to a list screen by title, and taps on its three
 * images to a details screen. It then attaches the adapter and, once the RecyclerView's posted
 * task runs, parses the asset on a new thread and hands the list back on the UI thread. Views are
 * found through findCachedView(), whose id-to-view map is emptied in onDestroyView() so a
 * recreated layout is never served old views.
 */
package com.galtatra.income.call.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.activity.PortraitDetailsActivity;
import com.galtatra.income.call.activity.PortraitListActivity;
import com.galtatra.income.call.adapter.PortraitListAdapter;
import com.galtatra.income.call.base.BaseFragment;
import com.galtatra.income.call.entity.PortraitModel;
import com.galtatra.income.call.permission.AssetUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

public final class PortraitFragment extends BaseFragment {
    /**
     * Created on first lookup; its keys are view ids boxed as Integer.
     */
    private HashMap viewCache;
    private PortraitListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_portrait;
    }

    @Override
    protected void lazyLoad() {
        adapter = new PortraitListAdapter();
        // Only these four child ids reach the listener; any other click falls to the empty default
        // branch.
        adapter.addChildClickViewIds(R.id.qib_item, R.id.qiv2_item1, R.id.qiv2_item2, R.id.qiv2_item3);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
                PortraitModel model = adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.qib_item:
                        PortraitListActivity.Companion.start(context, model.getTitle());
                        return;
                    case R.id.qiv2_item1:
                        PortraitDetailsActivity.Companion.start(context, model.getImg1());
                        return;
                    case R.id.qiv2_item2:
                        PortraitDetailsActivity.Companion.start(context, model.getImg2());
                        return;
                    case R.id.qiv2_item3:
                        PortraitDetailsActivity.Companion.start(context, model.getImg3());
                        return;
                    default:
                }
            }
        });
        // findCachedView() returns null while the fragment has no view, so lazyLoad() must run
        // after the view exists, or the next line throws.
        RecyclerView recyclerView = (RecyclerView) findCachedView(ResIds.recycler_portrait);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                // Parse the bundled portrait list on a background thread, then hand it to the adapter on the UI thread.
                ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
                    public final void load() {
                        String json = AssetUtils.readAssetText(context, "portrait/0_portrait.json");
                        // The TypeToken subclass keeps the generic element type that erasure would
                        // lose, so Gson builds PortraitModel items. A parse failure throws on this
                        // thread, and setList is then never called.
                        final ArrayList portraits = new Gson().fromJson(json, new PortraitListTypeToken().getType());
                        // Adapter data must change on the UI thread. The activity kept when the
                        // view was made serves even if the fragment has been detached since.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                adapter.setList(portraits);
                            }
                        });
                    }

                    // Run by the thread started above, which starts at once and is not a daemon.
                    // No name or class loader is set, and priority -1 leaves the default priority.
                    @Override
                    public Unit invoke() {
                        load();
                        return Unit.INSTANCE;
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the base call so that lookups for the next view go to the new root.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A lookup that found nothing stores null, so the same id is searched again next time.
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                // Without a root view, nothing is cached.
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
