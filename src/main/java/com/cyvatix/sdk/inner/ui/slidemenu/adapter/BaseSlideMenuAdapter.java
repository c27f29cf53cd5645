/*
 * Abstract RecyclerView adapter that holds a list of HeaderItem and an optional header view which,
 * when set, takes position 0 ahead of the data. Each mutator changes the list at once and posts
 * the matching notify call to the main looper through mMainHandler, so the refresh runs on the UI
 * thread. View creation and binding are left to subclasses.
 */
package com.cyvatix.sdk.inner.ui.slidemenu.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvatix.sdk.inner.utils.ResourceUtils;

import hgsdk.HeaderItem;
import hgsdk.ItemClickCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSlideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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

    public BaseSlideMenuAdapter(@NonNull Activity activity) {
        // Bound to the main looper so every notify call below runs on the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        data = new ArrayList<>();
        layoutInflater = LayoutInflater.from(activity);
        setActivity(activity);

        // Placeholder image, looked up by resource name.
        defaultDrawableId = ResourceUtils.getDrawableId(activity, "hg6kw_pic_default_image");
    }

    public void addData(List<HeaderItem> newData) {
        // A null list is treated as empty, but a refresh is still posted.
        if (newData == null) {
            newData = new ArrayList<>();
        }
        if(data == null){
            data = new ArrayList<>();
        }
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
        // One extra slot for the header, so 4 items plus a header gives 5.
        return data.size() + (getHeaderView() == null ? 0 : 1);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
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
        // Only position 0 can be the header, and only while a header view is set.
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
        if(data == null){
            data = new ArrayList<>();
        }
        // Clears and refills the same list instance, so a list obtained earlier from getData sees
        // the new contents.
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
        // Adapter positions count the header row and data indexes do not: with a header, position
        // 3 updates index 2, while notifyItemChanged still receives position 3.
        int current = position;
        if (getHeaderView() != null){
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
}
