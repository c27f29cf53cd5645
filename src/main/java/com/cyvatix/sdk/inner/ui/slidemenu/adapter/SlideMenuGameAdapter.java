/*
 * Adapter for the vertical game list, with the same list and header-view handling as
 * BaseSlideMenuAdapter written out in full instead of inherited, plus row creation and binding.
 * When a header view is set it becomes row 0 and every data row shifts down by one;
 * onBindViewHolder maps back to data indexes and leaves the header row unbound. Each row shows a
 * name, a description, an icon loaded with Glide, and an action button styled by item type. A tap
 * passes the item in the view's tag, together with the adapter position, to the registered
 * ItemClickCallback.
 */
package com.cyvatix.sdk.inner.ui.slidemenu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cyvatix.sdk.inner.ui.slidemenu.view.RoundedCornersTransformation;
import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.inner.utils.ResourceUtils;

import hgsdk.HeaderItem;
import hgsdk.ItemClickCallback;

import java.util.ArrayList;
import java.util.List;

public class SlideMenuGameAdapter extends RecyclerView.Adapter<SlideMenuGameAdapter.GameViewHolder> {

    private static final String[] btnContentArray = {"启动", "下载", "下载中", "打开"};
    private ItemClickCallback itemClickCallback;

    private static final int ITEM_TYPE_NORMAL = 1;
    private static final int ITEM_TYPE_HEADER = 0;

    private View headerView;

    private boolean dataLoading;
    private boolean dataLoadCompleted;

    private Activity activity;

    private List<HeaderItem> data;
    private Handler mMainHandler;
    private LayoutInflater layoutInflater;
    private int defaultDrawableId;
    private int h5StartDrawableId;
    private int apkDownloadDrawableId;

    public SlideMenuGameAdapter(@NonNull Activity activity) {
        mMainHandler = new Handler(Looper.getMainLooper());
        data = new ArrayList<>();
        layoutInflater = LayoutInflater.from(activity);
        setActivity(activity);
        // Default image and the two action-button backgrounds are resolved by resource name once,
        // here.
        defaultDrawableId = ResourceUtils.getDrawableId(activity, "hg6kw_pic_default_image");
        h5StartDrawableId = ResourceUtils.getDrawableId(activity, "hg6kw_bg_rc_golden_16");
        apkDownloadDrawableId = ResourceUtils.getDrawableId(activity, "hg6kw_bg_rc_gradient_golden_16");

    }

    public void addData(List<HeaderItem> newData) {
        if (newData == null) {
            newData = new ArrayList<>();
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        // The list changes immediately, and the refresh is posted to the main thread.
        data.addAll(newData);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        // One extra slot when a header view is set.
        return data.size() + (getHeaderView() == null ? 0 : 1);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        // Setting a header shifts every data row down one position, so a full refresh is posted.
        this.headerView = headerView;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    public boolean isDataLoading() {
        return dataLoading;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDataLoading(boolean dataLoading) {
        this.dataLoading = dataLoading;
    }


    public boolean isDataLoadCompleted() {
        return dataLoadCompleted;
    }

    public ItemClickCallback getItemClickCallback() {
        return itemClickCallback;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }


    public void setDataLoadCompleted(boolean dataLoadCompleted) {
        this.dataLoadCompleted = dataLoadCompleted;
    }

    public List<HeaderItem> getData() {
        return data;
    }

    public void setData(List<HeaderItem> newData) {
        if (newData == null) {
            newData = new ArrayList<>();
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(newData);

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void updateDataAt(int position, HeaderItem bean) {
        int current = position;
        // Maps the adapter position back to a data index, for example position 3 to index 2 when a
        // header is present.
        if (getHeaderView() != null) {
            current = position - 1;
        }
        getData().set(current, bean);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header type wraps the single header view instance instead of inflating a new view.
        if (viewType == ITEM_TYPE_HEADER) {
            return new GameViewHolder(getHeaderView());
        } else {
            // Inflated against the parent for layout params but not attached, since RecyclerView
            // attaches it.
            View itemView = layoutInflater.inflate(ResourceUtils.getLayoutId(getActivity(), "sdk_rv_item_slide_menu_game"), parent, false);
            return new GameViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        Logger.info("onBindViewHolder position  = " + position);
        Context applicationContext = getActivity().getApplicationContext();
        int itemViewType = getItemViewType(position);
        // Header rows fall through untouched, because their holder has no child views to fill.
        if (itemViewType == ITEM_TYPE_NORMAL) {
            int currentPosition = position;
            if (getHeaderView() != null) {
                currentPosition = position - 1;
            }

            // With a header, position 1 reads data index 0.
            HeaderItem headerItem = data.get(currentPosition);
            holder.nameText.setText(headerItem.getName());
            holder.descText.setText(headerItem.getDesc());

            String type = headerItem.getType();

            int bg = 0;
            int color = 0;
            String text = "启动";
            // Type "1" gets the start label, a golden background and dark text; any other type,
            // including null, gets the download label, a gradient background and light text.
            if (TextUtils.equals(type, "1")) {
                text = "启动";
                bg = h5StartDrawableId;
                color = Color.parseColor("#333333");
            } else {
                text = "下载";
                bg = apkDownloadDrawableId;
                color = Color.parseColor("#F5DABC");
            }

            holder.actionButton.setText(text);
            holder.actionButton.setBackgroundResource(bg);
            holder.actionButton.setTextColor(color);

            // The listener captures this bind's position, which counts the header row; the
            // activity passes it back to updateDataAt, which subtracts the header again.
            holder.containerLayout.setOnClickListener(v -> {
                dispatchItemClick(headerItem, position, v);
            });
            String imageUrl = headerItem.getImageUrl();
            // A center crop is applied first, then rounded corners with radius argument 10; the
            // default image shows while loading and on error, and a 0.1-scale thumbnail appears
            // first.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(applicationContext, 10);
            Glide.with(applicationContext).load(imageUrl)
                    .dontAnimate()
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(defaultDrawableId)
                    .error(defaultDrawableId)
                    .transform(new BitmapTransformation[]{new CenterCrop(applicationContext), transformation})
                    .into(holder.iconView);

            // Only the final row shows its bottom line: with a header and 5 games getItemCount is
            // 6, so position 5 is the last.
            int last = position + 1;
            if (last == getItemCount()) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }
        }
    }

    private void dispatchItemClick(HeaderItem bean, int position, View view) {
        if (getItemClickCallback() == null) {
            return;
        }
        // The tag carries the item to the callback, which reads it back with getTag.
        view.setTag(bean);
        getItemClickCallback().onItemClick(view, position);
    }

    class GameViewHolder extends RecyclerView.ViewHolder {

        View containerLayout;
        ImageView iconView;
        TextView nameText;
        TextView descText;
        Button actionButton;
        View bottomLine;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            // The shared header view is recognized by reference, and its holder keeps every field
            // null; this is harmless because binding skips the header type.
            if (itemView == getHeaderView()) {
                return;
            }
            containerLayout = itemView.findViewById(ResourceUtils.getId(activity, "rl_item_contain"));
            iconView = (ImageView) itemView.findViewById(ResourceUtils.getId(activity, "iv_icon"));
            nameText = (TextView) itemView.findViewById(ResourceUtils.getId(activity, "tv_game_name"));
            descText = (TextView) itemView.findViewById(ResourceUtils.getId(activity, "tv_game_desc"));
            actionButton = (Button) itemView.findViewById(ResourceUtils.getId(activity, "btn_action"));
            bottomLine = itemView.findViewById(ResourceUtils.getId(activity, "tv_bottom_line"));
        }
    }


    public void onPause(int position) {

    }

}
