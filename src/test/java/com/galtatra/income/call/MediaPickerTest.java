/*
 * Tests the wallpaper and ringtone screens and the media picker they start. A static in-memory
 * provider registered as "media" answers each content uri with rows set by media(). start() clears
 * the call config and those rows, makes every media player source report a one-second duration,
 * then opens the home screen. pick() takes the caller's pending request, runs the picker on it,
 * clicks rows, confirms and passes the answer back. stored() reads the saved config into a new
 * model, while App.getCallConfig gives the in-memory one.
 */
package com.galtatra.income.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.galtatra.income.call.activity.MainActivity;
import com.galtatra.income.call.activity.RingtonesActivity;
import com.galtatra.income.call.activity.WallpaperActivity;
import com.galtatra.income.call.entity.CallConfigModel;
import com.galtatra.income.call.permission.Base64ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.picker.MediaPickerActivity;
import app.media.picker.adapter.MediaPickerAdapter;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /** The media store the pickers query: rows of {path, name, duration} per content uri. */
    public static class Media extends ContentProvider {
        /**
         * Static so rows set by the test reach whichever provider instance is queried; cleared in
         * start().
         */
        static final Map<Uri, List<Object[]>> rows = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows are looked up by exact uri, and an unknown uri gives an empty cursor;
            // Arrays.copyOf fits each row to the projection, so a {path, name} row under three
            // columns gets null in the third.
            for (Object[] row : rows.getOrDefault(uri, new ArrayList<>())) cursor.addRow(Arrays.copyOf(row, projection.length));
            return cursor;
        }
    }

    /** Forgets the call settings, gives the pickers an empty media store and opens the home tab. */
    static MainActivity start() throws Exception {
        // Same reset as in the caller-info tests: the static config is set to null so this test
        // starts without a cached one.
        java.lang.reflect.Field config = App.class.getDeclaredField("callConfig");
        config.setAccessible(true);
        config.set(null, null);
        Media.rows.clear();
        // Registered under the MediaStore authority so picker queries on media content uris reach
        // Media.
        ShadowContentResolver.registerProviderInternal("media", new Media());
        // Any data source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a home tile, checks that the intended screen was started, and builds it from that
     * intent so its extras are kept.
     */
    static <T extends Activity> T openFromHome(MainActivity main, int tile, Class<T> cls) {
        main.findViewById(tile).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * A fixed 1080 by 5000 layout makes the rows exist as view holders; a position outside the
     * laid-out rows has no holder and throws here.
     */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void sure(Activity activity) {
        activity.findViewById(R.id.top_bar_right_image).performClick();
        idle();
    }

    /**
     * A new model after refresh(), used where a test checks what was saved rather than App's
     * cached instance.
     */
    static CallConfigModel stored() {
        CallConfigModel config = new CallConfigModel();
        config.refresh();
        return config;
    }

    static int res(Drawable drawable) {
        // The resource id Robolectric recorded when the drawable was created, so icons can be
        // compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Replaces, not adds to, the rows for that uri.
     */
    static void media(Uri uri, Object[]... rows) {
        Media.rows.put(uri, Arrays.asList(rows));
    }

    /**
     * A real 4 by 4 PNG, so a saved image can be checked by its width of 4.
     */
    static File png(String dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks rows of the picker that the caller started and hands the picker's answer back to it. */
    static void pick(Activity caller, int... positions) {
        // Takes the caller's pending for-result request; the picker's result code and intent are
        // handed back unchanged.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), intent.getComponent().getClassName());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.media_list);
        // Waits for the picker to list at least one row before any is clicked.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (int p : positions) row(list, p).findViewById(R.id.media_thumbnail).performClick();
        sure(picker);
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = start();
    }

    @Test
    public void wallpaperNeedsAPickAndADecodableImage() throws Exception {
        // Makes BitmapFactory fail on bytes that are not an image, so bad.png cannot be decoded.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String dir = App.getContext().getImgPath();
        File bad = new File(dir, "bad.png");
        Files.write(bad.toPath(), "not an image".getBytes());
        File good = png(dir, "good.png");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new Object[] {good.getPath(), "good.png"}, new Object[] {bad.getPath(), "bad.png"});
        WallpaperActivity wallpaper = openFromHome(main, R.id.iv_wallpaper, WallpaperActivity.class);
        sure(wallpaper);
        // Confirming before anything is picked shows only the unchanged-wallpaper prompt and keeps
        // the screen open.
        assertEquals("未修改壁纸|", TestSupport.dialogText());
        assertFalse(wallpaper.isFinishing());

        wallpaper.findViewById(R.id.qib_wallpaper).performClick();
        // Picks both rows; the confirm below must show the image-error dialog and leave the saved
        // wallpaper empty.
        pick(wallpaper, 0, 1);
        sure(wallpaper);
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("请检查图片是否异常"));
        assertFalse(TestSupport.showing(""));
        assertFalse(wallpaper.isFinishing());
        assertEquals("", App.getCallConfig().getWallpaper());

        wallpaper.findViewById(R.id.qib_wallpaper).performClick();
        pick(wallpaper, 0);
        ImageView preview = wallpaper.findViewById(R.id.iv_wallpaper);
        TestSupport.waitFor(() -> preview.getDrawable() != null);
        sure(wallpaper);
        TestSupport.waitFor(wallpaper::isFinishing);
        // The saved wallpaper is Base64 image text; decoding gives back the 4-pixel-wide picture.
        Bitmap saved = Base64ImageUtils.decodeBitmap(stored().getWallpaper());
        assertEquals(4, saved.getWidth());

        wallpaper = openFromHome(main, R.id.iv_wallpaper, WallpaperActivity.class);
        assertEquals(4, ((BitmapDrawable) ((ImageView) wallpaper.findViewById(R.id.iv_wallpaper)).getDrawable()).getBitmap().getWidth());
        // With a wallpaper saved, the reopened screen shows the change icon on its pick button.
        assertEquals(R.mipmap.ic_wallpaper_change, res(((ImageView) wallpaper.findViewById(R.id.qib_wallpaper)).getDrawable()));
    }

    /**
     * Choosing the built-in option, then custom audio, starts the picker for type 3; the picked
     * file's name and path are saved with ringing off and vibration on, and survive a reopen and a
     * second confirm.
     */
    @Test
    public void ringtoneCustomAudioIsPickedSavedWithItsPathAndKeptOnReopen() {
        RingtonesActivity ring = openFromHome(main, R.id.iv_ringtones, RingtonesActivity.class);
        File song = new File(App.getContext().getAudioPath(), "song.mp3");
        // The third value is the duration column, 3000 ms.
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new Object[] {song.getPath(), "song.mp3", 3000L});
        ring.findViewById(R.id.ll_xiaomi).performClick();
        ring.findViewById(R.id.ll_custom).performClick();
        assertEquals(3, ((MediaPickerParameter) shadowOf(ring).peekNextStartedActivity().getSerializableExtra("MediaPickerParameter")).mediaType);
        pick(ring, 0);
        assertEquals("song.mp3", ((TextView) ring.findViewById(R.id.tv_custom)).getText().toString());
        // Picking custom audio deselects the option chosen before it.
        assertFalse(ring.findViewById(R.id.iv_xiaomi).isSelected());
        // This click sets ring to false in the saved config, as the next assertion shows.
        ring.findViewById(R.id.qib_ring).performClick();
        sure(ring);
        assertTrue(ring.isFinishing());
        CallConfigModel config = App.getCallConfig();
        assertEquals(Arrays.asList("song.mp3", song.getPath(), false, true), Arrays.asList(
                config.getRingtones(), config.getRingtonesPath(), config.getRingtonesRing(), config.getRingtonesVibrate()));

        ring = openFromHome(main, R.id.iv_ringtones, RingtonesActivity.class);
        assertEquals("song.mp3", ((TextView) ring.findViewById(R.id.tv_custom)).getText().toString());
        // The reopened screen shows ringing off, matching what was saved.
        assertFalse(ring.findViewById(R.id.qib_ring).isSelected());
        sure(ring);
        assertTrue(ring.isFinishing());
        assertEquals(Arrays.asList("song.mp3", song.getPath()), Arrays.asList(stored().getRingtones(), stored().getRingtonesPath()));
    }

    /**
     * Binding each row to the other row's item must clear what the first binding set: the image
     * and the audio tint.
     */
    @Test
    public void reboundRowShowsOnlyWhatItsNewItemHas() throws Exception {
        MediaPickerParameter parameter = new MediaPickerParameter();
        parameter.audioIconColorRes = android.R.color.black;
        Intent intent = new MediaPickerContract().createIntent(App.getContext(), parameter);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> picker.findViewById(R.id.media_empty).isShown());
        RecyclerView list = picker.findViewById(R.id.media_list);
        MediaPickerAdapter adapter = (MediaPickerAdapter) list.getAdapter();
        // Type 1 is an image and type 3 an audio item lasting 3000 ms, matching the media types
        // used above.
        adapter.setList(Arrays.asList(new MediaModel(png(App.getContext().getImgPath(), "a.png").getPath(), "a.png", 1, 0),
                new MediaModel("x.mp3", "x.mp3", 3, 3000)));
        View image = row(list, 0), audio = row(list, 1);
        ImageView photo = image.findViewById(R.id.media_thumbnail), sound = audio.findViewById(R.id.media_thumbnail);
        TestSupport.waitFor(() -> photo.getDrawable() != null);
        // The audio row's thumbnail is tinted from audioIconColorRes.
        assertNotNull(sound.getColorFilter());

        // as RecyclerView does with a recycled holder: each row is bound to the other's item
        adapter.onBindViewHolder((BaseViewHolder) list.getChildViewHolder(image), 1);
        adapter.onBindViewHolder((BaseViewHolder) list.getChildViewHolder(audio), 0);
        assertNull(photo.getDrawable());
        assertNull(sound.getColorFilter());
        // The audio state view is hidden once the row holds the image item.
        assertEquals(View.GONE, audio.findViewById(R.id.media_audio_state).getVisibility());
    }

    /**
     * With max 2, a third pick is refused with a toast and left unchecked; after unchecking row 2
     * and checking row 1, the result lists a then b.
     */
    @Test
    public void pickerRefusesPicksPastItsMaximumAndReturnsThemInOrder() throws Exception {
        String dir = App.getContext().getImgPath();
        String a = png(dir, "a.png").getPath(), b = png(dir, "b.png").getPath();
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new Object[] {a, "a"}, new Object[] {b, "b"}, new Object[] {png(dir, "c.png").getPath(), "c"});
        Intent intent = new MediaPickerContract().createIntent(App.getContext(), new MediaPickerParameter().max(2));
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.media_list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Rows 2 and 0 are accepted; row 1 is the third pick and is refused.
        for (int p : new int[] {2, 0, 1}) row(list, p).findViewById(R.id.media_thumbnail).performClick();
        assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.media_check_box)).isChecked());
        row(list, 2).findViewById(R.id.media_thumbnail).performClick();
        row(list, 1).findViewById(R.id.media_thumbnail).performClick();
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.media_check_box)).isChecked());
        sure(picker);
        MediaPickerResult result = new MediaPickerContract().parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // a then b is both the order they were chosen and their list order.
        assertEquals(Arrays.asList(a, b), result.getPathData());
    }
}
