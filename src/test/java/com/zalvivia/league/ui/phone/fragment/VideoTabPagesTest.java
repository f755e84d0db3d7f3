/*
 * Opens MainActivity through HostSupport, takes VideoFragmentV3 as its first fragment and waits
 * until the category request's failure shows the error image. Tests then push responses in with
 * deliver, naming a handler method, a response class and a JSON body. They check the tabs, the
 * pages, the home feed list and the download state driven by an EventBus event. pages waits for
 * the child pages to exist. homePage delivers a single Home category and waits for that page's own
 * requests to fail before a test feeds it data.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.data.AlbumCategoryV1;
import com.zalvivia.league.data.HomeRecommendInfo;
import com.zalvivia.league.data.video.VideoModelV1;
import com.zalvivia.league.model.BusEvent;
import com.zalvivia.league.ui.phone.activity.MainActivity;
import com.zalvivia.league.ui.phone.activity.VideoAlbumActivity;
import com.zalvivia.league.view.CustomSmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.zalvivia.league.ui.phone.HostSupport.assertShown;
import static com.zalvivia.league.ui.phone.HostSupport.deliver;
import static com.zalvivia.league.ui.phone.HostSupport.freshApp;
import static com.zalvivia.league.ui.phone.HostSupport.headerStops;
import static com.zalvivia.league.ui.phone.HostSupport.idle;
import static com.zalvivia.league.ui.phone.HostSupport.openMain;
import static com.zalvivia.league.ui.phone.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 category tabs and J16 home feed, in VideoFragmentV3 on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabPagesTest {

    private MainActivity main;
    private VideoFragmentV3 videoTab;
    private View tabEmptyImage;

    @Before
    public void setUp() throws Exception {
        freshApp();
        main = openMain(true).get();
        // Relies on the video tab being the first fragment the manager lists.
        videoTab = (VideoFragmentV3) main.getSupportFragmentManager().getFragments().get(0);
        // onResume asked for the categories; the request stops on the hidden header names in
        // RetrofitNewAdapter's interceptor, which OkHttp hands back as a failure.
        tabEmptyImage = videoTab.getView().findViewById(R.id.img_network_error_default);
        // waitFor polls until the condition holds; the error image turning visible marks the end
        // of the failed category request.
        waitFor(() -> tabEmptyImage.getVisibility() == View.VISIBLE);
    }

    private List<Fragment> pages(int count) throws Exception {
        // Waits until at least count child pages exist, then returns all of them.
        waitFor(() -> videoTab.getChildFragmentManager().getFragments().size() >= count);
        return videoTab.getChildFragmentManager().getFragments();
    }

    /** The home page of a single "Home" category, after its own requests stopped (empty image shown). */
    private VideoCollectionFragment homePage() throws Exception {
        // With one category the pager has one page, and that page is the home
        // VideoCollectionFragment.
        deliver(videoTab, "handleAlbumCategories", AlbumCategoryV1.class, "{code:'200',data:{data:[{id:-1,name:'Home'}]}}");
        VideoCollectionFragment home = (VideoCollectionFragment) pages(1).get(0);
        // media/index and media/lists stop in the interceptor; the list's failure shows the empty image.
        View empty = home.getView().findViewById(R.id.img_network_error_default);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        return home;
    }

    @Test
    public void failedCategoryRequestShowsTheEmptyImage() {
        View root = videoTab.getView();
        // After the failure the pager, tab bar and loading bar all stay hidden, leaving only the
        // error image.
        assertShown(root.findViewById(R.id.pager_fragment_video_container), false);
        assertShown(root.findViewById(R.id.smart_top_bar), false);
        assertShown(root.findViewById(R.id.pbar_network_error_loading), false);
    }

    @Test
    public void categoriesBecomeTabsAndPages() throws Exception {
        deliver(videoTab, "handleAlbumCategories", AlbumCategoryV1.class,
                "{code:'200',data:{data:[{id:-1,name:'Home'},{id:5,name:'Cartoons'},{id:6,name:'Songs'}]}}");
        // Three categories but only two pages are awaited: ViewPager by default builds the current
        // page and its neighbour, so the third page appears only later.
        List<Fragment> pages = pages(2);
        assertShown(tabEmptyImage, false);
        ViewPager pager = videoTab.getView().findViewById(R.id.pager_fragment_video_container);
        assertShown(pager, true);
        CustomSmartTabLayout tabs = videoTab.getView().findViewById(R.id.smart_top_bar);
        assertEquals("Songs", ((TextView) tabs.getTabAt(2).findViewById(R.id.tv_tab_title)).getText());
        // Lets delayed tab-layout work run so the first tab is marked selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(tabs.getTabAt(0).findViewById(R.id.tv_tab_title).isSelected());

        assertTrue(pages.get(0) instanceof VideoCollectionFragment);
        VideoAlbumFragment cartoons = (VideoAlbumFragment) pages.get(1);
        assertEquals("Cartoons", cartoons.getArguments().getString(VideoAlbumFragment.PARMS_PLAYLIST_NAME));
        // id and name go under the same hidden key: the page gets the name and loses the id
        assertEquals(0, cartoons.getArguments().getInt(VideoAlbumFragment.PARMS_PLAYLIST_ID));

        // Clicking the third tab must move the pager to item 2; idle runs the resulting page
        // change.
        tabs.getTabAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
    }

    /** A page listener built on ViewPager's simple listener hears the tab changes too. */
    @Test
    public void simplePageListenerHearsTheTabs() throws Exception {
        deliver(videoTab, "handleAlbumCategories", AlbumCategoryV1.class,
                "{code:'200',data:{data:[{id:-1,name:'Home'},{id:5,name:'Cartoons'}]}}");
        pages(2);
        CustomSmartTabLayout tabs = videoTab.getView().findViewById(R.id.smart_top_bar);
        List<Integer> selected = new ArrayList<>();
        // The listener is set on the tab layout and records only onPageSelected positions.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        tabs.getTabAt(1).performClick();
        idle();
        // Exactly one selection, for position 1, is expected from the single tap.
        assertEquals(Arrays.asList(1), selected);
    }

    @Test
    public void homeFeedShowsRecommendationsAndVideosAfterAFailedLoad() throws Exception {
        VideoCollectionFragment home = homePage();
        RecyclerView list = home.getView().findViewById(R.id.rv_video_collection_list);
        // Before any data arrives, the list stays hidden behind the error image.
        assertShown(list, false);

        deliver(home, "handleHomeRecommend", HomeRecommendInfo.class, "{code:'200',data:{p2:[{id:3,name:'Dino',count:4}]}}");
        // One recommendation block plus two videos give three rows: the recommendation header at
        // child 0 and the videos at children 1 and 2.
        deliver(home, "handleVideoModels", VideoModelV1.class, "{code:'200',data:{data:[{id:11,name:'Sun'},{id:12,name:'Moon'}]}}");
        // each layout pass of the page stops in its pull-to-refresh header (hidden window-manager name)
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(headerStops > 0);
        assertShown(list, true);
        assertShown(home.getView().findViewById(R.id.img_network_error_default), false);
        // The second video's name cell is expected to read "2Moon": its number followed by its
        // name.
        assertEquals("2Moon", ((TextView) list.getChildAt(2).findViewById(R.id.tv_item_video_name)).getText());

        RecyclerView recommended = list.getChildAt(0).findViewById(R.id.recommend_list);
        assertEquals("Dino", ((TextView) recommended.getChildAt(0).findViewById(R.id.txt_remmend_header_frist)).getText());
        // Tapping the first recommended album starts VideoAlbumActivity.
        recommended.getChildAt(0).findViewById(R.id.rlayout_remmend_header_frist).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoAlbumActivity.class.getName(), album.getComponent().getClassName());
    }

    @Test
    public void homeFeedKeepsItsVideosWhenAFurtherPageIsEmpty() throws Exception {
        VideoCollectionFragment home = homePage();
        RecyclerView list = home.getView().findViewById(R.id.rv_video_collection_list);
        deliver(home, "handleVideoModels", VideoModelV1.class, "{code:'200',data:{data:[{id:11,name:'Sun'},{id:12,name:'Moon'}]}}");
        // The extra false delivers an empty further page; the two rows already shown must stay, so
        // the list remains visible.
        deliver(home, "handleVideoModels", VideoModelV1.class, "{code:'200',data:{data:[]}}", false);
        waitFor(() -> list.getChildCount() == 2);
        assertShown(list, true);
        assertShown(home.getView().findViewById(R.id.img_network_error_default), false);
    }

    @Test
    public void homeFeedRowsShowDownloadProgressAndStopOnTap() throws Exception {
        VideoCollectionFragment home = homePage();
        RecyclerView list = home.getView().findViewById(R.id.rv_video_collection_list);
        deliver(home, "handleVideoModels", VideoModelV1.class, "{code:'200',data:{data:[{id:11,name:'Sun'}]}}");
        waitFor(() -> list.getChildCount() == 1);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertShown(row.findViewById(R.id.img_item_video_download), true);

        // The event carries video id 11, matching the row's video, and turns that row from the
        // download icon to the progress bar.
        EventBus.getDefault().post(new BusEvent(11, "sun", 100, 40, 0));
        waitFor(() -> list.getChildCount() == 1);
        // Re-reads child 0 because the rebind after the event may hand the row a different view.
        row = (ViewGroup) list.getChildAt(0);
        assertShown(row.findViewById(R.id.cpbar_item_video_download), true);
        assertShown(row.findViewById(R.id.img_item_video_download), false);

        // Tapping a video: its mobile-data check reads a boolean from the one preference entry, which
        // MainActivity filled with the tab number.
        try {
            row.performClick();
            fail("isMobileDataWarningOn read the tab's int entry");
        } catch (ClassCastException stop) {
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
