/*
 * Hosts the download history screen: a ProfileDownloadFragment fills the container, and this
 * activity drives the edit bar above it (manage button, complete button, select-all and delete).
 * Button clicks are not applied directly; they are posted as ChannelInfo events on the default
 * EventBus. The ChannelInfo handler here maps the action name to a UI change, such as entering or
 * leaving edit mode, flipping the select-all label or updating the delete count. editMode is the
 * shared state: updateEditButtons and updateSelectionUi read it, so enterEditMode and exitEditMode
 * must set it before any refresh. DownloadUpdateEvent triggers a button refresh, then a
 * FlushDataEvent that tells the fragment to reload.
 */
package com.zalvivia.league.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.model.ChannelInfo;
import com.zalvivia.league.model.IntBooleanHolder;
import com.zalvivia.league.model.DownloadUpdateEvent;
import com.zalvivia.league.model.FlushDataEvent;
import com.zalvivia.league.data.AlbumExtra;
import com.zalvivia.league.data.cache.CacheHelper;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.ui.phone.fragment.ProfileDownloadFragment;
import com.zalvivia.league.util.DownloadHelper;
import com.zalvivia.league.view.ZZOkCancelDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DownloadHistoryActivity extends UIBaseActivity {

  private static final int[] lineColors = new int[] {0xFFFF8080, 0xFFFF8080};
  // 是否处于编辑删除状态
  private boolean editMode;
  /**
   * method desc：打开下载历史页
   */
  public static void start(Context context) {
    // A null context makes the call a silent no-op.
    if (context == null)
      return;
    Intent intent = new Intent(context, DownloadHistoryActivity.class);
    // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as an
    // application context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Bind(R.id.tv_profile_edit_complete) TextView mCompleteBtn;

  @Bind(R.id.tv_profile_delete) TextView mDeleteText;

  @Bind(R.id.rlayout_profile_edit_frame) RelativeLayout mEditLayout;

  @Bind(R.id.tv_profile_edit) ImageView mEditText;

  @Bind(R.id.tv_profile_select_all) TextView mSelectAllText;

  @Bind(R.id.line) View line;

  /**
   * Scratch drawable that is reassigned each time a compound icon is set; it only ever holds the
   * most recent icon.
   */
  private Drawable selectIcon;

  /**
   * Set by addDownloadFragment and read by the FlushDataEvent handler to reach the fragment.
   */
  private Fragment downloadFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_download_history);
    // Must follow setContentView, because the binder looks the views up in the layout just
    // inflated.
    ButterKnife.bind(this);
    // 默认设置
    mDeleteText.setEnabled(false);
    setLeftAction(R.drawable.icon_close_red, new View.OnClickListener() {
      @Override public void onClick(View view) {
        activity.onBackPressed();
      }
    });
    // White status bar with dark icons, black navigation bar, and content kept clear of the system
    // bars.
    ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).navigationBarColor(R.color.black).init();

    // The order matters: the fragment is added, then listeners are attached, and only then does
    // refreshState decide whether the manage button shows. editMode is still false here, so the
    // complete button stays hidden.
    addDownloadFragment();
    bindListeners();
    refreshState();

  }

  private void addDownloadFragment() {

    FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
    downloadFragment = new ProfileDownloadFragment();

    Bundle bundle = new Bundle();
    bundle.putString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    bundle.putString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    // The two string arguments are fixed values the fragment reads from its arguments.
    downloadFragment.setArguments(bundle);

    tx.add(R.id.container, downloadFragment, StringDecryptor.decrypt(""));
    // commit is asynchronous, so the fragment is not attached yet when onCreate continues.
    tx.commit();

  }

  private void bindListeners() {
    final DownloadHistoryActivity host = this;
    // Method references through host route the clicks to the private handlers below.
    mEditText.setOnClickListener(view -> host.onEditClick(view));
    mCompleteBtn.setOnClickListener(view -> host.onCompleteClick(view));

    mSelectAllText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        String action;

        // The label reads all_selected when nothing is fully selected and cancel_all_selected
        // after a full selection, so comparing against all_selected picks which of two actions to
        // post.
        if (getResources().getString(R.string.all_selected).equals(mSelectAllText.getText())) {
          action = StringDecryptor.decrypt("");
        } else {
          action = StringDecryptor.decrypt("");
        }
        // -1 and the event key are passed the same way by every ChannelInfo this class posts.
        ChannelInfo info = new ChannelInfo(action, -1, getEventKey(), StringDecryptor.decrypt(""));
        EventBus.getDefault().post(info);
      }
    });

    mDeleteText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Deletion is posted only from the dialog's OK button; cancel just closes the dialog.
        // mDeleteText is enabled only while the selected count is above zero, so the dialog cannot
        // be reached with nothing selected.
        new ZZOkCancelDialog.Build().setMessage(activity.getString(R.string.cofirm_delete_warn)).setTitle(activity.getString(R.string.warn_text)).setLayoutId(R.layout.dialog_content).setOkMessage(activity.getString(R.string.yes_text)).setCancelMessage(activity.getString(R.string.no_text)).setOkListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            ChannelInfo info = new ChannelInfo(StringDecryptor.decrypt(""), -1, getEventKey(), StringDecryptor.decrypt(""));
            EventBus.getDefault().post(info);
          }
        }).setCancelListener(null).build(activity).show();
      }
    });
  }

  private void onEditClick(View view) {
    // With no local album cache and an empty download map there is nothing to manage, so no event
    // is posted.
    if (!hasAnyDownload()) {
      return;
    }

    ChannelInfo info = new ChannelInfo(StringDecryptor.decrypt(""), -1, getEventKey(), StringDecryptor.decrypt(""));
    EventBus.getDefault().post(info);
  }

  private void onCompleteClick(View view) {
    // Posted unconditionally; the resulting handler case leaves edit mode.
    ChannelInfo info = new ChannelInfo(StringDecryptor.decrypt(""), -1, getEventKey(), StringDecryptor.decrypt(""));
    EventBus.getDefault().post(info);
  }

  /**
   * EventBus delivers onEventMainThread on the main thread, so the views can be changed directly.
   * Events whose extra does not match are ignored, which leaves ChannelInfo traffic meant for
   * other screens alone.
   */
  public void onEventMainThread(ChannelInfo info) {
    if (!StringDecryptor.decrypt("").equals(info.getExtra()))
      return;
    String action = info.name;
    // map the action to a branch index through its hash code
    int index = -1;
    // The hash only narrows the candidate, and equals confirms it, because different strings can
    // share a hash. For example, a name hashing to 690728261 that is not equal to the expected
    // string keeps index -1 and falls through to the no-op default.
    switch (action.hashCode()) {
      case -2049658756:
        if (action.equals(StringDecryptor.decrypt(""))) {
          index = 0;
        }
        break;
      case -1677803996:
        if (action.equals(StringDecryptor.decrypt(""))) {
          index = 2;
        }
        break;
      case -1036325805:
        if (action.equals(StringDecryptor.decrypt(""))) {
          index = 4;
        }
        break;
      case 338641205:
        if (action.equals(StringDecryptor.decrypt(""))) {
          index = 6;
        }
        break;
      case 430325194:
        if (action.equals(StringDecryptor.decrypt(""))) {
          index = 5;
        }
        break;
      case 690728261:
        if (action.equals(StringDecryptor.decrypt(""))) {
          index = 1;
        }
        break;
      case 1888625988:
        if (action.equals(StringDecryptor.decrypt(""))) {
          index = 7;
        }
        break;
      case 2092922544:
        if (action.equals(StringDecryptor.decrypt(""))) {
          index = 3;
        }
        break;
      default:
        break;
    }
    // Index mapping: 0 enters edit mode; 1 and 6 exit it; 2 shows the fully-selected state; 3 and
    // 4 show the unselected state; 5 updates the delete button from info.selectedCount; 7
    // refreshes the manage/complete visibility.
    switch (index) {
      case 0:
        enterEditMode();
        break;
      case 1:
        exitEditMode();
        break;
      case 2:
        mSelectAllText.setText(R.string.cancel_all_selected);
        mSelectAllText.setTextColor(getResources().getColor(R.color.mine_clear));
        selectIcon = activity.getResources().getDrawable(R.drawable.phone_song_select_true);
        // setCompoundDrawables uses the drawable's own bounds, unlike
        // setCompoundDrawablesWithIntrinsicBounds, so without setBounds the icon would draw at
        // zero size.
        selectIcon.setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());
        mSelectAllText.setCompoundDrawables(selectIcon, null, null, null);
        break;
      case 3:
      // Cases 3 and 4 both return select-all to its unselected label, colour and icon.
      case 4:
        mSelectAllText.setText(R.string.all_selected);
        mSelectAllText.setTextColor(getResources().getColor(R.color.color_text_66));
        selectIcon = activity.getResources().getDrawable(R.drawable.phone_song_select_false);
        selectIcon.setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());
        mSelectAllText.setCompoundDrawables(selectIcon, null, null, null);
        break;
      case 5:
        // With selectedCount 0 the label is just delete_text, shown pale and disabled with the
        // unselect icon. With selectedCount 3 the label is delete_text followed by the count
        // wrapped in two fixed pieces, the button is enabled and it uses the delete icon. Unlike
        // updateSelectionUi, this case does not check editMode.
        mDeleteText.setText(info.selectedCount == 0 ?
            activity.getString(R.string.delete_text) :
            activity.getString(R.string.delete_text) + StringDecryptor.decrypt("") + info.selectedCount + StringDecryptor.decrypt(""));
        mDeleteText.setTextColor(info.selectedCount == 0 ? getResources().getColor(R.color.color_FFBFBF) : getResources().getColor(R.color.mine_clear));
        mDeleteText.setEnabled(info.selectedCount == 0?false:true);
        selectIcon = (info.selectedCount == 0? activity.getResources().getDrawable(R.drawable.icon_delete_unselect) : activity.getResources().getDrawable(R.drawable.icon_setting_delete));
        selectIcon.setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());
        mDeleteText.setCompoundDrawables(selectIcon, null, null, null);
        break;
      case 6:
        exitEditMode();
        break;
      case 7:
        refreshState();
        break;
      default:
        break;
    }
  }

  private void refreshState() {
    updateEditButtons();
  }

  private void exitEditMode() {
    // editMode must be false before the refreshState call at the end, because updateEditButtons
    // reads it to decide which button to show.
    editMode = false;
    mEditLayout.setVisibility(View.GONE);
    mCompleteBtn.setVisibility(View.GONE);
    mDeleteText.setText(R.string.delete);
    mSelectAllText.setText(R.string.all_selected);

    mDeleteText.setTextColor(getResources().getColor(R.color.color_FFBFBF));
    mSelectAllText.setTextColor(getResources().getColor(R.color.color_text_66));

    mDeleteText.setEnabled(false);

    selectIcon = activity.getResources().getDrawable(R.drawable.phone_song_select_false);
    selectIcon.setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());
    mSelectAllText.setCompoundDrawables(selectIcon, null, null, null);
    selectIcon = activity.getResources().getDrawable(R.drawable.icon_delete_unselect);
    selectIcon.setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());
    mDeleteText.setCompoundDrawables(selectIcon, null, null, null);
    // Brings the manage button back when downloads still exist.
    refreshState();
  }

  public void onEventMainThread(DownloadUpdateEvent bean) {
    // The posted FlushDataEvent comes back to the handler below, which makes the fragment reload
    // its data after a download change.
    updateEditButtons();
    EventBus.getDefault().post(new FlushDataEvent());
  }

  public void onEventMainThread(FlushDataEvent bean) {
    // downloadFragment is null until addDownloadFragment has run.
    if (downloadFragment != null) {
      ((ProfileDownloadFragment) downloadFragment).flushData();
    }
  }

  public void onEventMainThread(IntBooleanHolder holder) {
    // Selection changes reported as a count plus an all-selected flag go through the same UI
    // update.
    updateSelectionUi(holder.selectedCount, holder.allSelected);
  }

  public void updateSelectionUi(int selectedCount, boolean selectAll) {
    // Outside edit mode the bar is hidden, so selection events that arrive after exiting edit mode
    // do not repaint it.
    if (!editMode)
      return;

    mDeleteText.setText(selectedCount == 0 ?
        activity.getString(R.string.delete_text):
        activity.getString(R.string.delete_text) + StringDecryptor.decrypt("") + selectedCount + StringDecryptor.decrypt(""));
    mDeleteText.setTextColor(selectedCount == 0 ? getResources().getColor(R.color.color_FFBFBF) : getResources().getColor(R.color.mine_clear));
    mDeleteText.setEnabled(selectedCount == 0?false:true);
    selectIcon = (selectedCount == 0? activity.getResources().getDrawable(R.drawable.icon_delete_unselect) : activity.getResources().getDrawable(R.drawable.icon_setting_delete));
    selectIcon.setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());
    mDeleteText.setCompoundDrawables(selectIcon, null, null, null);

    // selectAll true switches the label to cancel_all_selected in mine_clear with the checked
    // icon. false restores all_selected in color_text_66 with the unchecked icon.
    mSelectAllText.setText(selectAll ? R.string.cancel_all_selected : R.string.all_selected);
    mSelectAllText.setTextColor(selectAll ? getResources().getColor(R.color.mine_clear) : getResources().getColor(R.color.color_text_66));
    selectIcon = (selectAll ? activity.getResources().getDrawable(R.drawable.phone_song_select_true) : activity.getResources().getDrawable(R.drawable.phone_song_select_false));
    selectIcon.setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());
    mSelectAllText.setCompoundDrawables(selectIcon, null, null, null);
  }

  // 当有下载数据时显示【管理】，没有数据的时候不显示【管理】
  private void updateEditButtons() {
    // Same test as hasAnyDownload: a non-empty local album cache or a non-empty download map.
    boolean hasVideo =
        hasLocalAlbumDownload() || DownloadHelper.getDownloadBeanVideoMap().size() > 0;

    // In edit mode the manage button stays hidden and the complete button shows only while data
    // exists. Otherwise the complete button is hidden and the manage button follows the data.
    if (editMode) {
      mEditText.setVisibility(View.GONE);
      mCompleteBtn.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
    } else {
      mEditText.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
      mCompleteBtn.setVisibility(View.GONE);
    }
  }

  private void enterEditMode() {
    // Only visibility, labels and colours are reset here. The delete enabled state and both icons
    // keep whatever exitEditMode or the last selection update left.
    editMode = true;
    mEditText.setVisibility(View.GONE);
    mEditLayout.setVisibility(View.VISIBLE);
    mCompleteBtn.setVisibility(View.VISIBLE);
    mDeleteText.setText(R.string.delete);
    mSelectAllText.setText(R.string.all_selected);
    mDeleteText.setTextColor(getResources().getColor(R.color.color_FFBFBF));
    mSelectAllText.setTextColor(getResources().getColor(R.color.color_text_66));
  }

  private boolean hasAnyDownload() {
    // A null cache list counts as empty, so either source alone is enough to return true.
    return hasLocalAlbumDownload() || DownloadHelper.getDownloadBeanVideoMap().size() > 0;
  }

  private boolean hasLocalAlbumDownload() {
    List<AlbumExtra> cacheAlbumExtras = CacheHelper.getLocalAlbumDownloadData();
    // The null check comes first, so isEmpty is never called on null.
    return cacheAlbumExtras != null && !cacheAlbumExtras.isEmpty();
  }

  private String getEventKey() {
    // Fixed key passed as the third ChannelInfo argument on every event this class posts.
    return StringDecryptor.decrypt("");
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }
}
