/*
 * Drives the search bar, its suggestion list and two list helpers, reading every outcome from
 * views or from the calls list. setUp puts a CommonSearchBarView in a FrameLayout that becomes the
 * activity's content and adds the children it needs by id. It then calls onFinishInflate by hand,
 * in place of the call a layout inflater would make, and hands the FrameLayout over as the
 * container. Each listener callback is logged as one string, so a test can check both which
 * callbacks came and in what order. A test feeds answers through setSearchRecommendLists and reads
 * the list back through shown() and row().
 */
package com.zalvivia.league.view.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivia.league.CleanStart;
import com.zalvivia.league.R;
import com.zalvivia.league.data.SearchThinkRecommendInfo;
import com.zalvivia.league.data.SearchThinkRecommendItemInfo;
import com.zalvivia.league.ui.phone.activity.SearchVideoActivity;
import com.zalvivia.league.util.RandomListUtil;
import com.zalvivia.league.util.UiUtils;
import com.zalvivia.league.util2.ListUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21-J23 (search). SearchVideoActivity stops while its layout inflates (hidden system-service names, see
 * j21), so the search bar's part of J22/J23 runs here in a plain activity with a listener in the
 * activity's place.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private Activity host;
    private FrameLayout container;
    private CommonSearchBarView bar;
    private EditText box;
    /**
     * Each callback adds one entry: "search:<content>:<fromHistory>", "clean" or
     * "recommend:<content>". JUnit makes a new test object for each test, so each test starts with
     * an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        bar = new CommonSearchBarView(host);
        container.addView(bar);
        host.setContentView(container);
        // These children are added before the onFinishInflate call below; box is kept because
        // tests type into it and read it back.
        box = add(new EditText(host), R.id.search_song_name);
        add(new ImageView(host), R.id.search_clean_all);
        add(new ImageView(host), R.id.topbar_left_action_image);
        add(new TextView(host), R.id.search_title_tv);
        bar.onFinishInflate();
        // The suggestion list appears inside this container, which shown() reads as its last
        // child.
        bar.setContainerView(container);
        bar.setmSearchListener(new CommonSearchBarView.ISearchListener() {
            public void onSearchClick(String content, boolean fromHistory) { calls.add("search:" + content + ":" + fromHistory); }
            public void onCleanClick() { calls.add("clean"); }
            public void searchRecommend(String content) { calls.add("recommend:" + content); }
        });
    }

    private <V extends View> V add(V view, int id) {
        view.setId(id);
        bar.addView(view);
        return view;
    }

    /**
     * Builds a lookup answer with one item per word, in order; only the request id and the
     * suggestion text are set.
     */
    private static SearchThinkRecommendInfo suggestions(String requestId, String... words) {
        SearchThinkRecommendInfo info = new SearchThinkRecommendInfo();
        info.setRequestId(requestId);
        List<SearchThinkRecommendItemInfo> items = new ArrayList<>();
        for (String word : words) {
            SearchThinkRecommendItemInfo item = new SearchThinkRecommendItemInfo();
            item.setSuggestion(word);
            items.add(item);
        }
        info.setSuggestions(items);
        return info;
    }

    private SearchRecommendView shown() {
        // Runs what the bar posted to the main looper, so the list is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        SearchRecommendView view = (SearchRecommendView) container.getChildAt(container.getChildCount() - 1);
        // A RecyclerView makes its rows only when laid out, so without this measure and layout
        // pass getChildAt would find no rows; 1080 × 1920 gives room for every row.
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1920);
        return view;
    }

    private static CharSequence row(SearchRecommendView view, int i) {
        // The CharSequence is returned as is, so it keeps its spans, which the tests read through
        // a cast to Spanned.
        return ((TextView) view.getChildAt(i).findViewById(R.id.search_title)).getText();
    }

    /** J21: the search screen opens from SearchVideoActivity.start and stops while its layout inflates. */
    @Test
    public void j21_searchHomeStopsInflatingItsTabs() {
        // start launches through host, so the shadow catches the intent instead of a screen
        // opening.
        SearchVideoActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), intent.getComponent().getClassName());
        try {
            Robolectric.buildActivity(SearchVideoActivity.class, intent).setup();
            fail("SearchVideoActivity got past its layout");
        } catch (RuntimeException e) {
            // The root cause must be a NullPointerException whose top stack frame is in UiUtils
            // itself, not one that merely passes through it.
            Throwable cause = CleanStart.rootCause(e);
            assertTrue(cause instanceof NullPointerException);
            assertEquals(UiUtils.class.getName(), cause.getStackTrace()[0].getClassName());
        }
    }

    /** J22: typing asks for suggestions; the answer shows "search for" plus the suggestions, keyword marked. */
    @Test
    public void j22_typingShowsSuggestions() {
        box.setText("cat");
        // One setText gives exactly one recommend call with the typed text.
        assertEquals(Arrays.asList("recommend:cat"), calls);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.search_clean_all).getVisibility());

        bar.setSearchRecommendLists("cat", suggestions("r1", "cat toys", "big cat"));
        SearchRecommendView list = shown();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two suggestions plus the "Go" line make three rows.
        assertEquals(3, list.getChildCount());
        assertEquals("Go “cat”", row(list, 0).toString());
        Spanned second = (Spanned) row(list, 1);
        assertEquals("cat toys", second.toString());
        ForegroundColorSpan[] marks = second.getSpans(0, second.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        // The single span covers characters 0 to 3, the typed "cat" at the start of "cat toys".
        assertEquals(0, second.getSpanStart(marks[0]));
        assertEquals(3, second.getSpanEnd(marks[0]));

        // Text of only a space hides the list and asks for nothing: calls stays at the single
        // entry from "cat".
        box.setText(" ");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(1, calls.size());
    }

    /** J22: a suggestion shows as written, whatever its characters; the typed keyword is still marked. */
    @Test
    public void j22_suggestionShowsAsWritten() {
        bar.setSearchRecommendLists("cat", suggestions("r1", "cat.toys (big)+"));
        Spanned row = (Spanned) row(shown(), 1);
        assertEquals("cat.toys (big)+", row.toString());
        ForegroundColorSpan[] marks = row.getSpans(0, row.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        // The span still ends at 3, just after "cat", while the dots, brackets and plus stay as
        // written.
        assertEquals(3, row.getSpanEnd(marks[0]));
    }

    /** J22 rules: a failed lookup shows only the "search for" line; at most 10 suggestions show. */
    @Test
    public void j22_fallbackAndLimit() {
        bar.setSearchRecommendLists("dog", null);
        SearchRecommendView list = shown();
        // With null for the answer, only the "Go" row is made.
        assertEquals(1, list.getChildCount());
        assertEquals("Go “dog”", row(list, 0).toString());

        String[] many = new String[14];
        for (int i = 0; i < many.length; i++) many[i] = "dog " + i;
        bar.setSearchRecommendLists("dog", suggestions("r2", many));
        // The second answer fills the same list view rather than adding a new one.
        assertSame(list, shown());
        // Fourteen suggestions are cut to ten, plus the "Go" row: 11. The adapter count counts
        // rows whether or not they are laid out.
        assertEquals(11, list.getAdapter().getItemCount());

        bar.setSearchRecommendLists("dogs", null);
        shown();
        // A failed lookup for "dogs" keeps the eleven items, but the first row now names the new
        // keyword.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Go “dogs”", row(list, 0).toString());
    }

    /** J23 start: a suggestion tap fills the box and searches with the suggestion's request id; so do "search" and the IME key. */
    @Test
    public void j23_searchStartsFromBar() {
        bar.setSearchRecommendLists("cat", suggestions("r1", "cat toys"));
        SearchRecommendView list = shown();
        // Child 1 is the first suggestion; child 0 is the "Go" row.
        list.getChildAt(1).performClick();
        assertEquals("cat toys", box.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        // The listener's first argument here is the suggestion's request id, r1, not its text.
        assertEquals("search:r1:false", calls.get(calls.size() - 1));

        bar.findViewById(R.id.search_title_tv).performClick();
        // After the suggestion search, a tap on the title passes null where r1 was, and so does
        // the IME search key below.
        assertEquals("search:null:false", calls.get(calls.size() - 1));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("search:null:false", calls.get(calls.size() - 1));
        // Drains what the searches posted before the clear button is tested.
        shadowOf(Looper.getMainLooper()).idle();

        bar.findViewById(R.id.search_clean_all).performClick();
        assertEquals("", box.getText().toString());
        // Clear empties the box and reports "clean" as the last call.
        assertEquals("clean", calls.get(calls.size() - 1));
    }

    /** J21/J23 lists: random picks are distinct and as many as asked; a page appended to no results comes whole. */
    @Test
    public void recommendPicksAndAppendedPages() {
        List<Integer> ten = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        // Ten picks out of ten distinct values: a set of size 10 shows that none repeats.
        assertEquals(10, new HashSet<>(RandomListUtil.randomList(ten, 10)).size());
        // The difference of an empty list and [a, b] is [a, b], whole and in order.
        assertEquals(Arrays.asList("a", "b"), ListUtils.difference(new ArrayList<String>(), Arrays.asList("a", "b")));
    }
}
