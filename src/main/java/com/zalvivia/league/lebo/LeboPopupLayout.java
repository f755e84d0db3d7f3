/*
 * Shows a right-side popup panel that lists cast devices. setDevices fills the list, and the
 * adapter draws each row with a check mark when the row equals the selection held by LeboHelper. A
 * row click reports a new device to the OnDeviceSelectedListener but does not store it. Taps on
 * the area outside the panel or on the close icon go to the OnPopCloseListener, and the help text
 * opens DlnaHelpActivity.
 */
package com.zalvivia.league.lebo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.common.utils.LeLog;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.ui.phone.activity.DlnaHelpActivity;
import com.zalvivia.league.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LeboPopupLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private DeviceAdapter mAdapter;
    private ImageView mCloseIV;
    private OnPopCloseListener mCloseListener;
    private Context mContext;
    /**
     * Backing list for the adapter; it is refilled in place, so the adapter keeps reading the same
     * instance.
     */
    private List<LelinkServiceInfo> mDeviceList;
    private TextView mDlnaHelpTV;
    private View mFooterView;
    private ListView mListView;
    private OnDeviceSelectedListener mOnDeviceSelectedListener;

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(LelinkServiceInfo lelinkServiceInfo, boolean byUser);
    }

    public interface OnPopCloseListener {
        void onClose();
    }

    private static class ViewHolder {
        TextView deviceTV;
        ImageView selectedIV;

        private ViewHolder() {
        }
    }

    private class DeviceAdapter extends BaseAdapter {
        private DeviceAdapter() {
        }

        public int getCount() {
            return LeboPopupLayout.this.mDeviceList.size();
        }

        public Object getItem(int position) {
            return LeboPopupLayout.this.mDeviceList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            LelinkServiceInfo info = (LelinkServiceInfo) getItem(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dlna_device, null);
                viewHolder.deviceTV = convertView.findViewById(R.id.tv_device);
                viewHolder.selectedIV = convertView.findViewById(R.id.iv_selected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.deviceTV.setText(info.getName());
            // The check mark shows only when LeboHelper holds a selection equal to this row's
            // device; INVISIBLE rather than GONE keeps its space, so names line up on every row.
            viewHolder.selectedIV.setVisibility((LeboHelper.getInstance(LeboPopupLayout.this.mContext).getSelectInfo() == null || !LeboHelper.getInstance(LeboPopupLayout.this.mContext).getSelectInfo().equals(info)) ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }
    }

    /**
     * Matches by uid when both sides have one and they are equal; otherwise both ip and name must
     * match, and TextUtils.equals counts two nulls as equal. For example, uids "a" and "b" do not
     * settle the check, so ip and name decide. Any exception from the getters is logged and
     * reported as no match.
     */
    public static boolean isContains(LelinkServiceInfo info, LelinkServiceInfo other) {
        if (info == null || other == null) {
            return false;
        }
        try {
            if (other.getUid() != null && info.getUid() != null && TextUtils.equals(other.getUid(), info.getUid())) {
                return true;
            }
            return TextUtils.equals(other.getIp(), info.getIp()) && TextUtils.equals(other.getName(), info.getName());
        } catch (Exception e) {
            LeLog.w(StringDecryptor.decrypt(""), e);
            return false;
        }
    }

    public LeboPopupLayout(Context context) {
        super(context);
        this.mContext = context;
        this.mDeviceList = new ArrayList<>();
        // The panel takes one third of the screen width at full height, pinned to the right edge;
        // on a 1080 px wide screen that is 360 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth() / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pop_video_player_dlna, null);
        view.setLayoutParams(params);
        // A clickable panel consumes its own taps, so only taps outside it reach this layout's
        // click listener, which closes the popup.
        view.setClickable(true);
        this.mCloseIV = view.findViewById(R.id.iv_close);
        this.mCloseIV.setOnClickListener(this);
        this.mDlnaHelpTV = view.findViewById(R.id.tv_dlna_help);
        this.mDlnaHelpTV.setOnClickListener(this);
        this.mFooterView = LayoutInflater.from(context).inflate(R.layout.footer_dlna_device, null);
        this.mListView = view.findViewById(R.id.lv_device);
        // The footer is added before setAdapter, the order that older ListView versions require.
        this.mListView.addFooterView(this.mFooterView);
        this.mAdapter = new DeviceAdapter();
        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setOnItemClickListener(this);
        addView(view);
        setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v == this || v == this.mCloseIV) {
            if (this.mCloseListener != null) {
                this.mCloseListener.onClose();
            }
        } else if (v == this.mDlnaHelpTV) {
            this.mContext.startActivity(new Intent(this.mContext, DlnaHelpActivity.class));
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the ListView's wrapping adapter, which includes the footer. The footer row
        // yields null, so with three devices a tap on position 3 is dropped by the null check.
        LelinkServiceInfo info = (LelinkServiceInfo) parent.getAdapter().getItem(position);
        if (info != null) {
            boolean sameDevice = LeboHelper.getInstance(this.mContext).getSelectInfo() != null && LeboHelper.getInstance(this.mContext).getSelectInfo().equals(info);
            // Tapping the device that is already selected does nothing. Otherwise the listener
            // acts, and the list is redrawn so the check marks show whatever selection LeboHelper
            // holds afterwards.
            if (!sameDevice) {
                if (this.mOnDeviceSelectedListener != null) {
                    this.mOnDeviceSelectedListener.onDeviceSelected(info, true);
                }
                this.mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies the given list into the backing list and redraws; a null list throws from addAll.
     */
    public void setDevices(List<LelinkServiceInfo> devices) {
        this.mDeviceList.clear();
        this.mDeviceList.addAll(devices);
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the selection shared through LeboHelper, so the redraw hides every check mark;
     * failures are only printed.
     */
    public void clearSelected() {
        try {
            LeboHelper.getInstance(this.mContext).setSelectInfo(null);
            this.mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnPopCloseListener(OnPopCloseListener closeListener) {
        this.mCloseListener = closeListener;
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener listener) {
        this.mOnDeviceSelectedListener = listener;
    }
}
