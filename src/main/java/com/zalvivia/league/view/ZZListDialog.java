package com.zalvivia.league.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.util.EyeModeUtil;

import java.util.List;

/**
 * A list to pick one item from: shows the labels, hands the picked position and its value to the listener.
 */
public class ZZListDialog extends Dialog {

    private final List<String> values;
    private final DialogOnItemClickLister listener;

    public interface DialogOnItemClickLister {
        void onClick(int position, String value);
    }

    public ZZListDialog(Context context, String title, List<String> labels, List<String> values,
                        DialogOnItemClickLister listener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.values = values;
        this.listener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (ZZListDialog.this.listener != null) {
                    ZZListDialog.this.listener.onClick(position, ZZListDialog.this.values.get(position));
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }
}
