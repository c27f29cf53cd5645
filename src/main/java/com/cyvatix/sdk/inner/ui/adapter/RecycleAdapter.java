/*
 * Binds a list of FileBean entries plus one trailing footer row to a RecyclerView. Positions below
 * the list size use the inflated game layout; the position equal to the list size is a plain
 * TextView footer whose text follows hasMore. A click on a row's button is forwarded to the
 * registered listener.
 */
package com.cyvatix.sdk.inner.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.bean.FileBean;
import com.cyvatix.sdk.inner.ui.widget.SampleCoverVideo;

import java.util.List;

/**
 * 悬浮菜单的游戏列表：每项有视频（没有视频时不显示播放器）、名称、介绍和按钮（type 为 "1" 是“启动”，
 * 其余是“下载”），最后一行提示是否还有下一页。列表可在任意线程更新，刷新在主线程进行。
 */
public class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Receives the button, the list the adapter holds at click time, and the row's adapter
     * position.
     */
    public interface OnButtonClickListener {
        void onItemButtonClick(Button button, List<FileBean> fileList, int position);
    }

    private final Activity activity;
    private List<FileBean> fileList;
    private boolean hasMore;
    private OnButtonClickListener listener;

    public RecycleAdapter(Activity activity, List<FileBean> fileList, boolean hasMore) {
        this.activity = activity;
        this.fileList = fileList;
        this.hasMore = hasMore;
    }

    public void buttonSetOnclick(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both fields are replaced and notifyDataSetChanged runs in one main-thread task, so
     * getItemCount never sees the new list before the notification. When called from the main
     * thread, runOnUiThread runs it at once.
     */
    public void updateList(final List<FileBean> list, final boolean more) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileList = list;
                hasMore = more;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: three games give four rows, and an empty list still shows
        // the footer alone.
        return fileList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == fileList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(activity);
            footer.setGravity(Gravity.CENTER);
            // Padding values are raw pixels, not density-scaled.
            footer.setPadding(0, 24, 0, 24);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.sdk_rv_item_menu_game, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the footer holder is not an ItemHolder, so its itemView is the TextView built in
        // onCreateViewHolder.
        if (!(holder instanceof ItemHolder)) {
            ((TextView) holder.itemView).setText(hasMore ? "加载中..." : "没有更多了");
            return;
        }
        final ItemHolder item = (ItemHolder) holder;
        FileBean bean = fileList.get(position);
        item.nameText.setText(bean.getGameName());
        item.titleText.setText(bean.getTitle());
        item.actionButton.setText("1".equals(bean.getType()) ? "启动" : "下载");
        item.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read from the holder at click time rather than captured when
                    // the row was bound.
                    listener.onItemButtonClick(item.actionButton, fileList, item.getAdapterPosition());
                }
            }
        });
        // Holders are recycled, so both branches set visibility: a row without video hides the
        // player, and a row with one must make it visible again.
        if (TextUtils.isEmpty(bean.getVideoUrl())) {
            item.player.setVisibility(View.GONE);
            return;
        }
        item.player.setVisibility(View.VISIBLE);
        item.player.setUp(bean.getVideoUrl(), false, bean.getGameName());
        // Stores the row index on the player so the shared GSYVideoManager's play position can be
        // compared with visible rows, as VideoPlaybackHelper does.
        item.player.setPlayPosition(position);
        item.player.setCoverUrl(bean.getImgUrl());
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final SampleCoverVideo player;
        final TextView nameText;
        final TextView titleText;
        final Button actionButton;

        ItemHolder(View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.video_item_player);
            nameText = itemView.findViewById(R.id.tv_file_name);
            titleText = itemView.findViewById(R.id.tv_file_title);
            actionButton = itemView.findViewById(R.id.btn_file_action);
        }
    }
}
