/*
 * Robolectric tests cover the album lists: the category screen with its VideoAlbumFragment, the
 * album tab's AlbumFragment inside MainActivity, and VideoAlbumActivity. Requests stop in the
 * interceptor, so each test first waits for the network-error image. It then feeds JSON replies
 * straight into the screen's handlers with HostSupport.deliver, lays the list out, and checks
 * rows, counts and started intents. Paging is checked by scrolling past the end and counting
 * toasts, one for each failed request for the next page. The last tests check the album screen's
 * error state, the history header's play intent, and a row tap while offline.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.AlbumV1;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.ui.phone.activity.MainActivity;
import com.zalvivia.league.ui.phone.activity.VideoAlbumActivity;
import com.zalvivia.league.ui.phone.activity.VideoCategoryActivity;
import com.zalvivia.league.ui.phone.adapter.AlbumListAdapter;
import com.zalvivia.league.ui.phone.adapter.VideoDownloadAdapter;
import com.zalvivia.league.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.zalvivia.league.ui.phone.player.VideoPlayerActivityV5;
import com.zalvivia.league.view.CommonHistoryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static com.zalvivia.league.ui.phone.HostSupport.assertShown;
import static com.zalvivia.league.ui.phone.HostSupport.deliver;
import static com.zalvivia.league.ui.phone.HostSupport.freshApp;
import static com.zalvivia.league.ui.phone.HostSupport.idle;
import static com.zalvivia.league.ui.phone.HostSupport.layOut;
import static com.zalvivia.league.ui.phone.HostSupport.openMain;
import static com.zalvivia.league.ui.phone.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J52 VideoCategoryActivity with J17 VideoAlbumFragment, J18 AlbumFragment, J19 VideoAlbumActivity. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so app state is reset between tests.
        freshApp();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // Child indexes are laid-out positions, so this helper is only meaningful after layOut.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static RecyclerView shownList(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.rv_songlist_fragment_lists);
        // The list is laid out before it is returned, so its children exist when read.
        layOut(list);
        return list;
    }

    @Test
    public void categoryScreenListsTheAlbumsOfItsCategory() throws Exception {
        // The title extra's key is read by reflection from the activity's static field, so the
        // intent uses exactly the key the activity reads.
        Field titleKey = VideoCategoryActivity.class.getDeclaredField("extraTitle");
        titleKey.setAccessible(true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoCategoryActivity.class)
                .putExtra((String) titleKey.get(null), "Cartoons");
        VideoCategoryActivity screen = Robolectric.buildActivity(VideoCategoryActivity.class, start).create().start().resume().get();
        assertEquals("Cartoons", ((TextView) screen.findViewById(R.id.topbar_title)).getText());
        // The category screen's first fragment is the album page.
        VideoAlbumFragment page = (VideoAlbumFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // media/categories/{id}/albums stops in the interceptor: the failure shows the empty image
        View empty = page.getView().findViewById(R.id.img_network_error_default);
        // Waiting for the error image ensures the first request's failure was handled before any
        // reply is delivered.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        deliver(page, "handleAlbumResult", AlbumV1.class, "{code:'200',data:{data:[{id:21,name:'Sun',count:3},{id:22,name:'Moon'}]}}");
        // This call passes false, and its rows are added to the first reply's rows instead of
        // replacing them. The refresh test, whose calls omit it, gets a replaced list.
        deliver(page, "handleAlbumResult", AlbumV1.class, "{code:'200',data:{data:[{id:22,name:'Moon'},{id:23,name:'Star',detail:'Bright'}]}}", false);
        assertShown(empty, false);
        RecyclerView list = shownList(page);
        assertEquals(3, list.getChildCount()); // the second page's Moon is not added twice
        String star = rowText(list, 2, R.id.tv_item_category_list_name); // index + hidden separator + name
        // Star is the third row, so its name text starts with its index 3 and ends with the name.
        assertTrue(star, star.startsWith("3") && star.endsWith("Star"));
        // Sun's count of 3 is shown as "3 videos".
        assertEquals("3 videos", rowText(list, 0, R.id.tv_item_category_list_counts));
        // An album's detail field is shown as the row description.
        assertEquals("Bright", rowText(list, 2, R.id.tv_item_category_list_desc));
        list.getChildAt(2).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoAlbumActivity.class.getName(), album.getComponent().getClassName());
    }

    @Test
    public void albumTabListsAllAlbums() throws Exception {
        // Setting last tab 4 makes Main open on the album tab, so its first fragment is
        // AlbumFragment.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setLastTab(4);
        MainActivity main = openMain(false).get();
        AlbumFragment tab = (AlbumFragment) main.getSupportFragmentManager().getFragments().get(0);
        View empty = tab.getView().findViewById(R.id.img_network_error_default);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        deliver(tab, "handleAlbums", AlbumV1.class, "{code:'200',data:{data:[{id:31,name:'Farm',count:2},{id:32,name:'Sea'}]}}");
        RecyclerView list = shownList(tab);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoAlbumActivity.class.getName(), album.getComponent().getClassName());
    }

    /** A page of albums with ids from..to. */
    private static String albums(int from, int to) {
        StringBuilder data = new StringBuilder();
        // For from=1, to=3, this builds {id:1,name:'A1'},{id:2,name:'A2'},{id:3,name:'A3'}. Every
        // entry after the first is preceded by a comma.
        for (int id = from; id <= to; id++) data.append(id > from ? "," : "").append("{id:").append(id).append(",name:'A").append(id).append("'}");
        return "{code:'200',data:{data:[" + data + "]}}";
    }

    /** Scrolls to the end twice: each time the list asks for its next page, which stops in the interceptor (a toast). */
    private static void nextPageIsAskedForAfterAFailedOne(RecyclerView list) throws Exception {
        layOut(list);
        // The toast count is taken as a baseline, so toasts from earlier failures are not counted.
        int toasts = ShadowToast.shownToastCount();
        // A scroll far larger than the list reaches its end and triggers a request for the next
        // page.
        list.scrollBy(0, 100000);
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        // Scrolling back and to the end again must trigger a second request, which shows that a
        // failed page does not stop paging.
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
    }

    @Test
    public void categoryRefreshReplacesItsAlbumsAndPagingGoesOnAfterAFailedPage() throws Exception {
        VideoCategoryActivity screen = Robolectric.buildActivity(VideoCategoryActivity.class).create().start().resume().get();
        VideoAlbumFragment page = (VideoAlbumFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> page.getView().findViewById(R.id.img_network_error_default).getVisibility() == View.VISIBLE);
        deliver(page, "handleAlbumResult", AlbumV1.class, albums(1, 40));
        // pull to refresh: album 1 is gone from the server's first page
        deliver(page, "handleAlbumResult", AlbumV1.class, albums(2, 41));
        RecyclerView list = shownList(page);
        List<Album> shown = ((AlbumListAdapter) list.getAdapter()).getItems();
        // The refresh replaced the list: 40 albums, ids 2 to 41, starting at 2. A merge would have
        // kept album 1 and given 41 items.
        assertEquals(40, shown.size());
        assertEquals(2, shown.get(0).getId());
        nextPageIsAskedForAfterAFailedOne(list);
    }

    @Test
    public void albumTabPagingGoesOnAfterAFailedPage() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setLastTab(4);
        AlbumFragment tab = (AlbumFragment) openMain(false).get().getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> tab.getView().findViewById(R.id.img_network_error_default).getVisibility() == View.VISIBLE);
        deliver(tab, "handleAlbums", AlbumV1.class, albums(1, 40), false);
        nextPageIsAskedForAfterAFailedOne(shownList(tab));
    }

    private static Intent albumIntent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Album album = new Gson().fromJson("{id:21,name:'Sun',count:3}", Album.class);
        // as AlbumListAdapter does from the album tab (its type is the hidden "")
        VideoAlbumActivity.launchWithTitles(host, album, "Sun", 3, "", "Sun");
        // The intent launchWithTitles recorded is returned, and the tests build VideoAlbumActivity
        // from it.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void albumScreenAsksForItsAlbumAndCannotHandItOn() throws Exception {
        VideoAlbumActivity screen = Robolectric.buildActivity(VideoAlbumActivity.class, albumIntent()).create().start().resume().get();
        // The five extras share one hidden key, so the album JSON is lost; the album request stops in the
        // interceptor and the screen shows its network error.
        View error = screen.findViewById(R.id.img_network_error_default);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The error title is shown and the loading bar is hidden.
        assertShown(screen.findViewById(R.id.network_error_title), true);
        assertShown(screen.findViewById(R.id.pbar_network_error_loading), false);

        // A loaded album goes to VideoAlbumNormalFragment as a Serializable under the fragment's hidden
        // ALBUM key, which the two strings after it overwrite.
        try {
            deliver(screen, "onAlbumLoaded", Album.class, "{code:'200',data:{id:21,name:'Sun'}}");
            fail("the album argument was overwritten");
        } catch (ClassCastException stop) {
            // The ClassCastException is expected. The catch requires that VideoAlbumNormalFragment
            // was already added when it was thrown.
            assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof VideoAlbumNormalFragment);
        }
    }

    @Test
    public void albumScreenClosesOnAReplyWithoutAlbum() throws Exception {
        VideoAlbumActivity screen = Robolectric.buildActivity(VideoAlbumActivity.class, albumIntent()).create().start().resume().get();
        // A reply with code 200 but no album data finishes the album screen.
        deliver(screen, "onAlbumLoaded", Album.class, "{code:'200'}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void historyHeaderPlaysTheLastWatchedVideo() throws Exception {
        // Only create runs, which is enough because the header is inflated on its own below.
        VideoAlbumActivity screen = Robolectric.buildActivity(VideoAlbumActivity.class, albumIntent()).create().get();
        View header = LayoutInflater.from(screen).inflate(R.layout.layout_history_header, null, false);
        CommonHistoryView history = header.findViewById(R.id.history_view);
        history.renderView(new Gson().fromJson("{id:41,name:'Rain'}", VideoModel.class));
        assertEquals("Rain", ((TextView) history.findViewById(R.id.tv_item_video_name)).getText());
        history.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivityV5.class.getName(), play.getComponent().getClassName());
        // The player intent carries the rendered video under EXTRA_VIDEO_IN_ALBUM, with id 41.
        assertEquals(41, ((VideoModel) play.getSerializableExtra("EXTRA_VIDEO_IN_ALBUM")).getId());
    }

    @Test
    public void albumRowTapWhileOfflineLeavesTheAlbum() throws Exception {
        VideoAlbumActivity screen = Robolectric.buildActivity(VideoAlbumActivity.class, albumIntent()).create().start().resume().get();
        Album album = new Gson().fromJson("{id:21,name:'Sun'}", Album.class);
        List<VideoModel> videos = Arrays.asList(new Gson().fromJson("[{id:51,name:'One'},{id:52,name:'Two'}]", VideoModel[].class));
        // as VideoAlbumNormalFragment builds and fills its list (createAdapter, showVideoList)
        VideoDownloadAdapter adapter = new VideoDownloadAdapter(screen, "Sun", 21, album, 103, null, null);
        adapter.setShowIndex(true);
        adapter.replaceVideos(videos);
        // The same videos go through replaceVideos and then setItemsSilently, in the order the
        // comment above describes.
        adapter.setItemsSilently(videos);
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new WrapContentLinearLayoutManager(screen, WrapContentLinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
        ((FrameLayout) screen.findViewById(R.id.fl_container)).addView(list);
        layOut(list);
        // With setShowIndex(true), the second row's name is its index 2 joined directly to "Two".
        assertEquals("2Two", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_video_name)).getText());

        // Wi-Fi and mobile checks ask the hidden connectivity service: offline, so the row posts the
        // "go offline" event instead of VideoPlayerLauncher.playAlbum, and the album screen goes back.
        list.getChildAt(1).performClick();
        // Running the looper lets the posted offline event reach the screen before the checks.
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
