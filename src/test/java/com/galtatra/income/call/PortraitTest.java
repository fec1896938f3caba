/*
 * Robolectric tests of the avatar ("portrait") screens, using helpers and the ASSET prefix from
 * WallpaperTest. The third home tab lists seven groups. A thumbnail opens the details screen with
 * an asset path. A group's button opens a list screen whose category tabs each load a grid from
 * "portrait/<category>.txt". Downloading from the details screen copies the asset into the image
 * folder and registers the file with the media scanner. Because loading runs off the main thread,
 * each test waits with TestSupport.waitFor before it checks the screen.
 */
package com.galtatra.income.call;

import static com.galtatra.income.call.WallpaperTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtatra.income.call.activity.MainActivity;
import com.galtatra.income.call.activity.PortraitDetailsActivity;
import com.galtatra.income.call.activity.PortraitListActivity;
import com.galtatra.income.call.adapter.SelectableAdapter;
import com.galtatra.income.call.fragment.PortraitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PortraitTest {

    /**
     * The category row view is cast to TextView directly, so each row of the types list has to be
     * a TextView itself and not a container around one.
     */
    static int textColor(RecyclerView types, int position) {
        return ((TextView) row(types, position)).getCurrentTextColor();
    }

    @Test
    public void groupRowOpensItsCategoryListAndDetailsSavesUnderItsName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView groups = tab(main, 2, PortraitFragment.class).findViewById(R.id.recycler_portrait);
        // The group list fills asynchronously, so the test advances the main looper until all
        // seven rows are bound.
        TestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 7);
        View group = row(groups, 1);
        assertEquals(R.mipmap.ic_portrait_title2,
                shadowOf(((ImageView) group.findViewById(R.id.iv_item)).getDrawable()).getCreatedFromResId());
        // The test waits for all three thumbnails of the second row before clicking one. It looks
        // the row up again on each poll rather than using the captured group view.
        for (int id : new int[] {R.id.qiv2_item1, R.id.qiv2_item2, R.id.qiv2_item3}) {
            TestSupport.waitFor(() -> ((ImageView) row(groups, 1).findViewById(id)).getDrawable() != null);
        }
        group.findViewById(R.id.qiv2_item3).performClick();
        assertEquals(ASSET + "img/p4.png", next(main, PortraitDetailsActivity.class).getStringExtra("path"));

        group.findViewById(R.id.qib_item).performClick();
        // The Intent that the button produced is passed to buildActivity, so the list activity
        // gets the same extras the app sent.
        PortraitListActivity list = Robolectric.buildActivity(PortraitListActivity.class,
                next(main, PortraitListActivity.class)).setup().get();
        RecyclerView types = list.findViewById(R.id.recycler_type), grid = list.findViewById(R.id.recycler_portrait);
        assertEquals(Arrays.asList("最新头像", "热门头像", "女生头像", "男生头像", "个性头像", "唯美头像", "动漫头像"), items(types));
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Opening from the second group preselects tab 1, the same index as the group row.
        assertEquals(1, ((SelectableAdapter<?, ?>) types.getAdapter()).getSelectedPosition());
        assertEquals(Color.WHITE, textColor(types, 1));
        assertEquals(Color.BLACK, textColor(types, 0));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Tab 1 is "热门头像"; without its "头像" suffix it names the file "portrait/热门.txt" whose lines
        // the grid shows.
        assertEquals(lines("portrait/热门.txt"), items(grid));

        row(types, 4).performClick();
        // Clicking a tab reloads the grid asynchronously, so the test waits until the grid matches
        // the new file before it compares colours.
        TestSupport.waitFor(() -> items(grid).equals(lines("portrait/个性.txt")));
        assertEquals(Color.WHITE, textColor(types, 4));
        assertEquals(Color.BLACK, textColor(types, 1));

        row(grid, 2).performClick();
        Intent intent = next(list, PortraitDetailsActivity.class);
        assertEquals(ASSET + "img/p7.png", intent.getStringExtra("path"));
        PortraitDetailsActivity details = open(PortraitDetailsActivity.class, intent);
        ImageView image = details.findViewById(R.id.qiv_portrait);
        TestSupport.waitFor(() -> image.getDrawable() != null);
        // The image must not exist before the download, otherwise the byte check below could pass
        // on a stale file.
        assertFalse(saved("p7.png").exists());
        download(details, "p7.png", "下载成功");
        assertArrayEquals(App.getContext().getAssets().open("img/p7.png").readAllBytes(),
                Files.readAllBytes(saved("p7.png").toPath()));
        // The image folder must hold exactly this one file, so the download writes nothing else
        // there.
        assertEquals(Arrays.asList("p7.png"), Arrays.asList(new File(App.getContext().getImgPath()).list()));
        // The saved path also has to reach MediaScannerConnection for the image to appear in the
        // gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved("p7.png").getPath()));
    }

    @Test
    public void groupsParsedAfterTheFragmentIsRemovedStillReachItsList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PortraitFragment fragment = new PortraitFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView groups = fragment.getView().findViewById(R.id.recycler_portrait);
        // The fragment is removed right away, before its groups have loaded; getActivity then
        // returns null, yet the adapter must still reach seven rows.
        main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNull(fragment.getActivity());
        TestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 7);
    }

    @Test
    public void categoryOfTheFirstGroupAndEveryCategoryFileLoad() {
        // The "最新" title selects tab 0, the first group's category.
        Intent intent = new Intent(App.getContext(), PortraitListActivity.class).putExtra("title", "最新");
        PortraitListActivity list = Robolectric.buildActivity(PortraitListActivity.class, intent).setup().get();
        RecyclerView types = list.findViewById(R.id.recycler_type), grid = list.findViewById(R.id.recycler_portrait);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(Color.WHITE, textColor(types, 0));
        // The loop runs from 6 down to 0 because tab 0 is already selected. Each click then
        // changes the selection, and the grid has to reload. For example, i = 6 gives "动漫头像" →
        // "portrait/动漫.txt".
        for (int i = 6; i >= 0; i--) {
            String category = items(types).get(i).toString().replace("头像", "");
            row(types, i).performClick();
            TestSupport.waitFor(() -> items(grid).equals(lines("portrait/" + category + ".txt")));
        }
    }

    @Test
    public void missingImageReportsFailure() throws Exception {
        // The asset img/none.png does not exist, so download must show the failure tip "下载失败" and
        // not the success tip.
        download(open(PortraitDetailsActivity.class, ASSET + "img/none.png"), "none.png", "下载失败");
    }

    @Test
    public void collectionIsStoredAndRemoved() {
        checkCollection(PortraitDetailsActivity.class, ASSET + "img/p5.png");
    }
}
