package com.zalvivia.league.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivia.league.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Views and dialogs of view/ that no screen reaches here: their screens stop on hidden strings first. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private static List<String> column(ViewGroup list, int id) {
        ViewGroup items = list.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            texts.add(((TextView) items.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    /** Both search lists show their texts, the first half in the left column. */
    @Test
    public void searchListsShowTheirTextsInTwoEvenColumns() {
        SearchHotView hot = new SearchHotView(host);
        hot.renderItems(Arrays.asList("a", "b", "c", "d"));
        assertEquals(Arrays.asList("a", "b"), column(hot, R.id.item_container_left));
        assertEquals(Arrays.asList("c", "d"), column(hot, R.id.item_container_right));

        SearchHistoryView history = new SearchHistoryView(host);
        history.renderItems(Arrays.asList("x", "y", "z"));
        assertEquals(Arrays.asList("x", "y"), column(history, R.id.item_container_left));
        assertEquals(Arrays.asList("z"), column(history, R.id.item_container_right));
    }

    /** What the builder sets for a touch outside (it sets false unless asked) still holds once shown. */
    @Test
    public void okCancelDialogKeepsItsTouchOutsideSettingWhenShown() {
        ZZOkCancelDialog dialog = new ZZOkCancelDialog(host, "Title", "Message", "Yes", "No", true,
                R.layout.dialog_content, null, null, false, null, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }
}
