/*
 * Covers the wallpaper tab under Robolectric. Its banner, colour and type lists open list and
 * details screens through started intents, and the details screen saves, collects and asks for
 * storage access. Expected list contents come from the app's own assets (lines of wallpaper text
 * files, files under img/), and each screen is built from the intent the previous one started.
 * RecyclerViews are laid out by hand before rows are read or clicked. Saved files are read from
 * App.getImgPath(), collection state from LitePal, and storage permission is switched through the
 * shadow AppOpsManager.
 */
package com.galtatra.income.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtatra.income.call.activity.MainActivity;
import com.galtatra.income.call.activity.WallpaperDetailsActivity;
import com.galtatra.income.call.activity.WallpaperListActivity;
import com.galtatra.income.call.entity.CollectionModel;
import com.galtatra.income.call.fragment.WallpaperFragment;
import com.galtatra.income.call.view.WallpaperBanner;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Prefix of the asset URIs that wallpaper lists and intents carry.
     */
    static final String ASSET = "file:///android_asset/";

    /** MainActivity with the tab at index selected through the tab bar; returns that tab's fragment view. */
    static View tab(MainActivity main, int index, Class<? extends Fragment> cls) {
        ((QMUITabSegment) main.findViewById(R.id.tabSegment)).selectTab(index);
        // Idling runs the queued tab switch so the pager and its fragment are current. The
        // fragment is then found by class among those attached, and the test fails if none
        // matches.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, ((QMUIViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no " + cls);
    }

    static List<Object> items(RecyclerView list) {
        List<Object> out = new ArrayList<>();
        // Copies the adapter's data so it can be compared with a plain expected List.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) out.add(item);
        return out;
    }

    static List<String> lines(String asset) {
        try {
            // Reads the whole asset as UTF-8 and splits it on newlines; split drops trailing empty
            // strings, so a final newline adds no empty entry. IOException becomes AssertionError
            // so callers need not declare it.
            return Arrays.asList(new String(App.getContext().getAssets().open(asset).readAllBytes(), "UTF-8").split("\n"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the list out so its item views exist; returns the item view at position. */
    static View row(RecyclerView list, int position) {
        // Nothing lays the list out in these tests, so no view holder exists until the list is
        // measured and placed on a 1080 x 1920 area. A position outside the laid-out rows still
        // gives null, and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent next(Activity from, Class<?> cls) {
        // Takes the next started intent and fails unless it targets cls.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens a details screen and lets whatever it starts on opening finish. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A new dialog during setup means the screen started work on opening; the helper waits
        // until that dialog's text contains 下载 before handing back the activity.
        Dialog before = ShadowDialog.getLatestDialog();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        if (ShadowDialog.getLatestDialog() != before) TestSupport.waitFor(() -> TestSupport.dialogText().contains("下载"));
        return activity;
    }

    static <T extends Activity> T open(Class<T> cls, String path) {
        return open(cls, new Intent(App.getContext(), cls).putExtra("path", path));
    }

    static File saved(String name) {
        return new File(App.getContext().getImgPath(), name);
    }

    /** Leaves a stale copy in the Pictures folder, taps download and waits for the tip. */
    static void download(Activity details, String name, String tip) throws java.io.IOException {
        // Writing "old" first means the later byte comparison proves the file was replaced and not
        // left from before.
        Files.write(saved(name).toPath(), "old".getBytes());
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.qib_download).performClick();
        // Matches only a dialog newer than the one present before the tap, whose whole text is the
        // tip followed by |.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && TestSupport.dialogText().equals(tip + "|"));
    }

    static void setStorageManager(int mode) {
        App app = App.getContext();
        // Sets the all-files-access app-op for this app's uid and package. In the second test this
        // decides whether download saves the file or opens the settings screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** Collection toggles, is stored by path, is shown again on reopening and is removed by a second tap. */
    static void checkCollection(Class<? extends Activity> cls, String path) {
        Activity details = open(cls, path);
        View button = details.findViewById(R.id.qib_collection);
        // A fresh path starts uncollected. One tap stores exactly one CollectionModel row whose
        // collection column equals the path, and the path + "x" query shows the match is exact.
        assertFalse(button.isSelected());
        button.performClick();
        assertTrue(button.isSelected());
        assertEquals(1, LitePal.where("collection=?", path).find(CollectionModel.class).size());
        assertTrue(LitePal.where("collection=?", path + "x").find(CollectionModel.class).isEmpty());

        // Reopening reads the stored row back, so the button starts selected; a second tap deletes
        // the row, and a third opening shows it unselected.
        View again = open(cls, path).findViewById(R.id.qib_collection);
        assertTrue(again.isSelected());
        again.performClick();
        assertFalse(again.isSelected());
        assertTrue(LitePal.where("collection=?", path).find(CollectionModel.class).isEmpty());
        assertFalse(open(cls, path).findViewById(R.id.qib_collection).isSelected());
    }

    @Test
    public void tabOpensBannerColourAndTypeListsAndSavesAnImage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = tab(main, 1, WallpaperFragment.class);
        RecyclerView colors = root.findViewById(R.id.recycler_color), types = root.findViewById(R.id.recycler_type);
        // Types fill in after setup, so the test waits for four of them; the five colours are
        // checked straight after.
        TestSupport.waitFor(() -> types.getAdapter().getItemCount() == 4);
        assertEquals(5, colors.getAdapter().getItemCount());
        assertEquals("简约|5|", TestSupport.texts(row(types, 1)));
        // The type's cover image loads later, and each poll lays the list out again.
        TestSupport.waitFor(() -> ((ImageView) row(types, 1).findViewById(R.id.qiv2_item)).getDrawable() != null);
        // Colour rows tint their image with a colour filter.
        assertNotNull(((ImageView) row(colors, 1).findViewById(R.id.iv_item)).getColorFilter());

        ViewPager2 pages = ((WallpaperBanner) root.findViewById(R.id.banner_wallpaper)).getViewPager2();
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child. Clicking the
        // current page opens details for the first line of banner.txt.
        row((RecyclerView) pages.getChildAt(0), pages.getCurrentItem()).performClick();
        assertEquals(lines("wallpaper/banner.txt").get(0), next(main, WallpaperDetailsActivity.class).getStringExtra("path"));

        // Colour row 1 opens a list titled 橙色, with its colour icon and three images in three
        // columns.
        row(colors, 1).performClick();
        WallpaperListActivity byColour = Robolectric.buildActivity(WallpaperListActivity.class,
                next(main, WallpaperListActivity.class)).setup().get();
        assertEquals("橙色", ((TextView) byColour.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) byColour.findViewById(R.id.iv_color)).getDrawable());
        RecyclerView grid = byColour.findViewById(R.id.recycler_wallpaper);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList(ASSET + "img/p2.png", ASSET + "img/p3.png", ASSET + "img/p8.png"), items(grid));

        // Type row 1 opens a list with no colour icon. Once loaded, its items equal the lines of
        // wallpaper/简约.txt.
        row(types, 1).performClick();
        WallpaperListActivity byType = Robolectric.buildActivity(WallpaperListActivity.class,
                next(main, WallpaperListActivity.class)).setup().get();
        assertEquals("简约", ((TextView) byType.findViewById(R.id.tv_title)).getText().toString());
        assertNull(((ImageView) byType.findViewById(R.id.iv_color)).getDrawable());
        RecyclerView typeGrid = byType.findViewById(R.id.recycler_wallpaper);
        TestSupport.waitFor(() -> typeGrid.getAdapter().getItemCount() > 0);
        assertEquals(lines("wallpaper/简约.txt"), items(typeGrid));
        assertEquals(3, ((GridLayoutManager) typeGrid.getLayoutManager()).getSpanCount());

        row(typeGrid, 2).performClick();
        Intent intent = next(byType, WallpaperDetailsActivity.class);
        String path = lines("wallpaper/简约.txt").get(2);
        assertEquals(path, intent.getStringExtra("path"));
        WallpaperDetailsActivity details = open(WallpaperDetailsActivity.class, intent);
        ImageView image = details.findViewById(R.id.iv_wallpaper);
        TestSupport.waitFor(() -> image.getDrawable() != null);

        // The file name is the last path segment. The saved copy must equal the asset img/<name>,
        // so the listed paths point into img/.
        String name = path.substring(path.lastIndexOf('/') + 1);
        download(details, name, "下载成功");
        assertEquals(new File(android.os.Environment.getExternalStoragePublicDirectory("Pictures"),
                App.getContext().getString(R.string.app_name) + "/" + name), saved(name));
        assertArrayEquals(App.getContext().getAssets().open("img/" + name).readAllBytes(),
                Files.readAllBytes(saved(name).toPath()));
        // The saved file is also handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved(name).getPath()));
    }

    @Test
    public void downloadAsksForStorageFirstAndReportsAMissingImage() throws Exception {
        // Storage access is denied: tapping download must open the all-files-access settings and
        // save nothing.
        setStorageManager(AppOpsManager.MODE_ERRORED);
        WallpaperDetailsActivity details = open(WallpaperDetailsActivity.class, ASSET + "img/p4.png");
        assertFalse(saved("p4.png").exists());
        details.findViewById(R.id.qib_download).performClick();
        // Idling runs the click's queued work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(details).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertFalse(saved("p4.png").exists());

        setStorageManager(AppOpsManager.MODE_ALLOWED);
        // Returning from settings with access now allowed continues the download with no second
        // tap.
        shadowOf(details).receiveResult(settings, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> saved("p4.png").exists() && TestSupport.dialogText().equals("下载成功|"));

        // An asset that does not exist: the download reports 下载失败.
        download(open(WallpaperDetailsActivity.class, ASSET + "img/none.png"), "none.png", "下载失败");
    }

    @Test
    public void collectionIsStoredAndRemoved() {
        checkCollection(WallpaperDetailsActivity.class, ASSET + "img/p3.png");
    }
}
