/*
 * Tests ProfileDownloadAlbumFragment hosted in a plain FragmentActivity, along with the
 * AlbumSelectAdapter rows it shows. setUp creates a DownloadTestBed, brings the host up and adds
 * the fragment synchronously, so each test can read the fragment's view at once. tearDown stops
 * the bed after every test. The tests cover three things: rebuilding the view while the fragment
 * is kept, rebinding one recycled row to a different album, and the edit toggle plus the unlock
 * gate in front of settings.
 */
package com.zalvivia.league.ui.phone.fragment;

import com.zalvivia.league.GateFixture;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvivia.league.R;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.download.DownloadTestBed;
import com.zalvivia.league.ui.phone.activity.SettingActivity;
import com.zalvivia.league.ui.phone.adapter.AlbumSelectAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42: ProfileDownloadAlbumFragment, which nothing creates, hosted in a plain FragmentActivity as its code expects. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDownloadAlbumFragmentTest {
    /**
     * Created first in setUp and stopped in tearDown, so each test gets its own bed.
     */
    private DownloadTestBed bed;
    private FragmentActivity host;
    private View view;

    private ProfileDownloadAlbumFragment fragment;

    @Before
    public void setUp() throws Exception {
        bed = new DownloadTestBed();
        // setup() drives the activity through create, start and resume, so the fragment
        // transaction below attaches to a running host.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ProfileDownloadAlbumFragment();
        // commitNow runs the transaction before returning, so getView() on the next line already
        // has a view; a plain commit would only post it to the looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Captured once per test; viewMadeAgainWithTheFragmentKept reads fragment.getView() afresh
        // because detaching drops this view.
        view = fragment.getView();
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    @Test
    public void viewMadeAgainWithTheFragmentKept() {
        // as a back stack or pager does
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Detach destroys the view and attach builds a new one, so the empty image is checked on
        // the rebuilt view rather than the captured one.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.img_profile_list_empty).getVisibility());
    }

    @Test
    public void recycledRowShowsOnlyItsOwnDescription() {
        AlbumSelectAdapter rows = new AlbumSelectAdapter(host);
        // Gson parses this JSON leniently, accepting unquoted names and single quotes; the second
        // album has no detail, which is the case the rebind below tests.
        rows.setItems(Arrays.asList(new Gson().fromJson("[{id:1,name:'Sun',detail:'Bright'},{id:2,name:'Moon'}]", Album[].class)));
        // View type 0 and a throwaway FrameLayout parent are enough to inflate one row holder,
        // which is then reused for both bindings.
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(host), 0);
        rows.bindViewHolder(row, 0);
        TextView desc = row.itemView.findViewById(R.id.tv_item_category_list_desc);
        assertEquals("Bright", desc.getText().toString());
        // The same holder and TextView are bound to the second album; the empty-text check shows
        // the bind writes the description even when the album has none, instead of leaving
        // "Bright" from the first bind.
        rows.bindViewHolder(row, 1);
        assertEquals("", desc.getText().toString());
    }

    @Test
    public void editModeAndGatedSettings() {
        // no albums: the local database can't be opened (its name is hidden)
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_profile_list_empty).getVisibility());
        TextView edit = view.findViewById(R.id.cache_clean);
        edit.performClick();
        assertEquals(host.getString(R.string.cancel), edit.getText().toString());
        // Advances the main looper by one second so delayed work posted by the first click runs
        // before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // "cancel" leaves edit mode and posts its event, but all event names are one hidden name,
        // which the fragment reads as "show the edit frame": it stays in edit mode
        edit.performClick();
        assertEquals(host.getString(R.string.cancel), edit.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        // The wrong answer "1" must leave the gate open with nothing started; only
        // GateFixture.answer with true lets SettingActivity start.
        view.findViewById(R.id.setting).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        String question = ((TextView) gate.findViewById(R.id.dialog_message)).getText().toString();
        ((EditText) gate.findViewById(android.R.id.edit)).setText("1");
        gate.findViewById(R.id.button_ok).performClick();
        assertTrue(gate.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
        GateFixture.answer(ShadowDialog.getLatestDialog(), true);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }
}
