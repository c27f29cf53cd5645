/*
 * Adapts a list of HeaderItem entries into carousel pages, each with a title, an action button and
 * either an image or a video. Binding a page records it as the most recently bound holder, and
 * pauseVideo and resumeVideo act only on that holder: they stop or restart a 5-second image timer,
 * or pause or resume its player through VideoPlaybackHelper. Both the image timer and the player's
 * completion report through the same header interaction callback, while button taps go to the item
 * click callback. Video pages are configured through one shared option builder and the
 * GSYVideoManager singleton, so settings made there reach every player using that manager.
 */
package com.cyvatix.sdk.inner.ui.slidemenu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.cyvatix.sdk.inner.ui.widget.SampleCoverVideo;
import com.cyvatix.sdk.inner.ui.widget.VideoPlaybackHelper;
import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.inner.utils.ResourceUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import hgsdk.HeaderItem;
import hgsdk.InteractionCallback;
import hgsdk.ItemClickCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * SlideMenu 轮播视图适配器
 */
public class SlideMenuHeaderAdapter extends RecyclerView.Adapter<SlideMenuHeaderAdapter.ItemViewHolder> {

    /**
     * Button labels picked by index in onBindViewHolder: index 0 for H5 items and index 1 for APK
     * downloads.
     */
    private static final String[] btnContentArray = {"启动", "下载", "下载中", "打开"};
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_NORMAL = 1;
    private Activity activity;
    private GSYVideoOptionBuilder gsyVideoOptionBuilder;
    private LayoutInflater layoutInflater;
    private List<HeaderItem> data = new ArrayList<>();
    private ItemClickCallback itemClickCallback;
    private InteractionCallback<Void> headerInteractionCallback;
    /**
     * Weak so the adapter does not keep a recycled holder alive; it is overwritten on every bind,
     * so it points at whichever page was bound last, not necessarily the visible one.
     */
    private WeakReference<ItemViewHolder> currentViewHolder;
    private int defaultDrawableId;
    private int h5StartDrawableId;
    private int apkDownloadDrawableId;
    /**
     * Posts to the main looper so adapter notifications and header callbacks run on the UI thread
     * even when their triggers come from other threads.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Drawable ids are looked up by resource name once here, so binding only reuses the stored
     * ints; a missing name yields whatever id ResourceUtils returns for it.
     */
    public SlideMenuHeaderAdapter(@NonNull Activity context) {
        this.activity = context;
        this.layoutInflater = LayoutInflater.from(context);
        setActivity(context);
        defaultDrawableId = ResourceUtils.getDrawableId(context, "hg6kw_pic_default_image");
        h5StartDrawableId = ResourceUtils.getDrawableId(context, "hg6kw_bg_rc_golden_16");
        apkDownloadDrawableId = ResourceUtils.getDrawableId(context, "hg6kw_bg_rc_gradient_golden_16");
    }


    public Activity getActivity() {
        return activity;
    }

    public List<HeaderItem> getData() {
        return data;
    }

    public InteractionCallback<Void> getHeaderInteractionCallback() {
        return headerInteractionCallback;
    }

    public ItemClickCallback getItemClickCallback() {
        return itemClickCallback;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder's media type comes from the item tag set during binding, so nothing happens
     * before the first bind or after the holder has been garbage collected. Type 0 cancels the
     * image timer; any other type pauses the player.
     */
    public void pauseVideo(Context context) {
        if (currentViewHolder == null) {
            return;
        }
        ItemViewHolder itemViewHolder = currentViewHolder.get();
        if (itemViewHolder == null) {
            return;
        }
        HeaderItem item = (HeaderItem) itemViewHolder.itemView.getTag();
        if (item == null) {
            return;
        }
        if (item.getMediaType() == 0) {
            stopImageScheduleCallback();
        } else {
            SampleCoverVideo videoPlayer = itemViewHolder.videoPlayer;
            if (videoPlayer == null) {
                return;
            }
            VideoPlaybackHelper.pausePlayback(videoPlayer, context);
        }
    }

    /**
     * Mirror of pauseVideo: an image page gets a fresh 5-second timer rather than the remainder of
     * the old one, and a video page resumes through VideoPlaybackHelper.
     */
    public void resumeVideo(Context context) {
        if (currentViewHolder == null) {
            return;
        }
        ItemViewHolder itemViewHolder = currentViewHolder.get();
        if (itemViewHolder == null) {
            return;
        }
        HeaderItem item = (HeaderItem) itemViewHolder.itemView.getTag();
        if (item == null) {
            return;
        }
        if (item.getMediaType() == 0) {
            startImageScheduleCallback();
        } else {
            SampleCoverVideo videoPlayer = itemViewHolder.videoPlayer;
            if (videoPlayer == null) {
                return;
            }
            VideoPlaybackHelper.resumePlayback(videoPlayer, context);
        }
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies into the adapter's own list instead of keeping the caller's list, so later changes to
     * the argument do not show up. Passing null empties the carousel.
     */
    public void setData(List<HeaderItem> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    public void setHeaderInteractionCallback(InteractionCallback<Void> headerInteractionCallback) {
        this.headerInteractionCallback = headerInteractionCallback;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }


    /**
     * The list is changed at once on the calling thread, but the redraw is posted to the main
     * thread. An index outside 0..size-1 throws from List.set before anything is posted.
     */
    public void updateDataAt(int index, HeaderItem headerItem) {
        getData().set(index, headerItem);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(index);
            }
        });
    }

    /**
     * Tags the tapped view with its item so the click callback can read it back through getTag().
     * The position is the one captured at bind time, not the holder's current adapter position.
     */
    private void onItemClick(HeaderItem headerItem, int position, View v) {
        if (getItemClickCallback() == null) {
            return;
        }
        v.setTag(headerItem);
        getItemClickCallback().onItemClick(v, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Every bind replaces the tracked holder, so pause and resume always target the last page
        // RecyclerView bound.
        currentViewHolder = new WeakReference<>(holder);
        HeaderItem headerItem = data.get(position);
        holder.itemView.setTag(headerItem);
        // 描述文本
        holder.descText.setText(headerItem.getTitle());
        // 按钮
        String btnContent = btnContentArray[0];
        int btnColor = Color.parseColor("#333333");
        int drawableRes = h5StartDrawableId;

        // TextUtils.equals tolerates null, so a null or any non-"1" button type falls into the
        // download branch. For example, "1" keeps label index 0, dark text and the golden
        // background, while "2" gets label index 1, light text and the gradient background.
        if (TextUtils.equals(headerItem.getButtonType(), "1")) {
            // H5
        } else {
            // DOWNLOAD_APK
            btnContent = btnContentArray[1];
            drawableRes = apkDownloadDrawableId;
            btnColor = Color.parseColor("#F5DABC");
        }
        int finalPosition = position;
        holder.actionButton.setText(btnContent);
        holder.actionButton.setBackgroundResource(drawableRes);
        holder.actionButton.setTextColor(btnColor);
        holder.actionButton.setOnClickListener(v -> onItemClick(headerItem, finalPosition, v));
        // 1 为视频, 0 为图片
        if (headerItem.getMediaType() == 1) {
            // 播放视频
            setVideoItem(holder, headerItem, position);
        } else if (headerItem.getMediaType() == 0) {
            // 显示图片
            setImageItem(holder, headerItem);
        }
    }


    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is found by name at runtime and inflated without attaching, as RecyclerView
        // requires.
        View rootView = layoutInflater.inflate(
                ResourceUtils.getLayoutId(this.activity, "sdk_rv_item_slide_menu_game_header"),
                parent,
                false
        );
        return new ItemViewHolder(rootView);
    }

    private Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(ResourceUtils.getDrawableId(context, name));
    }

    private void setImageItem(ItemViewHolder holder, HeaderItem headerItem) {
        // Hiding the player and showing the cover undoes any visibility left over when this holder
        // last showed a video.
        holder.videoPlayer.setVisibility(View.GONE);
        holder.coverImage.setVisibility(View.VISIBLE);
        String imageUrl = headerItem.getImageUrl();
         // Loads through the activity's Glide request lifecycle. thumbnail(0.1f) first shows a
         // version at one tenth of the size, and the default drawable covers both loading and
         // failure.
         Glide.with(activity)
                .load(imageUrl)
                .dontAnimate()// 避免配置了过渡动画,导致最后显示不完全
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(defaultDrawableId)
                .error(defaultDrawableId)
                .into(holder.coverImage);
        // Each image bind restarts the 5-second timer, so an image page reports through the header
        // callback 5 seconds after its most recent bind.
        startImageScheduleCallback();
    }

    private void setVideoItem(ItemViewHolder holder, HeaderItem headerItem, int position) {
        Context applicationContext = getActivity().getApplicationContext();
        holder.coverImage.setVisibility(View.GONE);
        holder.videoPlayer.setVisibility(View.VISIBLE);
        // Passed to the player via setMapHeadData, so this key-value pair goes along with the
        // video request.
        Map<String, String> header = new HashMap<>();
        header.put("token", "header-view");
        String url = headerItem.getVideoUrl();
        String videoTitle = headerItem.getTitle();
        // Releasing first keeps a recycled holder from continuing the stream of the item it showed
        // before.
        holder.videoPlayer.release();
        // Uses the builder last created by an ItemViewHolder constructor; the play tag and the
        // bind position identify this player to the manager.
        gsyVideoOptionBuilder.setIsTouchWiget(false)
                .setIsTouchWiget(false)
                .setUrl(url)
                .setVideoTitle(videoTitle)
                .setCacheWithPlay(false)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setNeedLockFull(false)
                .setPlayTag("HeaderView")
                .setMapHeadData(header)
                .setShowFullAnimation(true)
                .setPlayPosition(position)
                .setGSYVideoProgressListener(new GSYVideoProgressListener() {
                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    }
                })
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                    }

                })
                .build(holder.videoPlayer);

        // 设置自定义播放
        VideoOptionModel videoOptionModel = new VideoOptionModel(4, "enable-accurate-seek", 1);
        // The option list is set on the manager singleton, so it replaces any option list set
        // before, for all players using that manager.
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(videoOptionModel);
        GSYVideoManager.instance().setOptionModelList(list);

        // 设置播放器事件监听
        holder.videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {
                GSYVideoManager.instance().setNeedMute(true);
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                Logger.log("onAutoComplete = " + "onAutoComplete");
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                GSYVideoManager.instance().setNeedMute(true);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                GSYVideoManager.instance().setNeedMute(true);
            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }
        });
        // 设置播放界面标题、返回和全屏按钮不显示
        holder.videoPlayer.getTitleTextView().setVisibility(View.GONE);
        holder.videoPlayer.getBackButton().setVisibility(View.GONE);
        holder.videoPlayer.getFullscreenButton().setVisibility(View.GONE);

        holder.videoPlayer.setCoverUrl(headerItem.getImageUrl());
        // Video completion goes to the same callback the image timer fires, so both media kinds
        // report through one channel.
        holder.videoPlayer.setCompletionCallback(getHeaderInteractionCallback());
        holder.videoPlayer.setBottomProgressBarDrawable(getDrawable(applicationContext, "video_new_progress"));
        holder.videoPlayer.setDialogVolumeProgressBar(getDrawable(applicationContext,"video_new_volume_progress_bg"));
        holder.videoPlayer.setDialogProgressBar(getDrawable(applicationContext,"video_new_progress"));
        holder.videoPlayer.setBottomShowProgressBarDrawable(getDrawable(applicationContext,"video_new_seekbar_progress"), getDrawable(applicationContext,"video_new_seekbar_thumb"));
        // Colors and drawables are looked up by resource name on the application context, so
        // styling does not depend on the activity.
        holder.videoPlayer.setDialogProgressColor(ResourceUtils.getColorId(applicationContext,"sdk_menu_bg"), -11);
        holder.videoPlayer.applyStyle(applicationContext);
        holder.videoPlayer.getGSYVideoManager().getPlayPosition();
        VideoPlaybackHelper.configure(holder.videoPlayer, applicationContext);
    }

    /**
     * At most one executor is live for the image timer; each start shuts down the previous one and
     * creates a new single-thread executor.
     */
    ScheduledExecutorService mScheduledExecutorService;
    /**
     * Volatile because it is written by start and stop and read inside the posted runnable, which
     * may run after either of them.
     */
    volatile boolean interruptCallback = false;

    /**
     * Each call starts a fresh 5-second timer that later calls onCallback(null) on the main
     * thread. An earlier executor is shut down with its pending timer dropped, and the flag is
     * cleared for the new timer.
     */
    private void startImageScheduleCallback() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
        interruptCallback = false;
        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
        // The delay runs on the executor thread; the handler then moves the work to the main
        // thread, where the flag is checked last, just before the callback fires.
        mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interruptCallback) {
                            return;
                        }
                        Logger.log("startImageScheduleCallback");
                        // With no callback registered the timer only logs and nothing else
                        // happens.
                        if (getHeaderInteractionCallback() == null) {
                            return;
                        }
                        getHeaderInteractionCallback().onCallback(null);
                    }
                });
            }
        }, 5L, TimeUnit.SECONDS);
    }

    /**
     * Does nothing if no timer was ever started, so pausing before any image page has been bound
     * is harmless.
     */
    private void stopImageScheduleCallback() {
        if (mScheduledExecutorService == null) {
            return;
        }
        // shutdownNow() drops the pending timer; the flag suppresses a callback that it has
        // already posted to the main thread.
        interruptCallback = true;
        Logger.log("stopImageScheduleCallback");
        mScheduledExecutorService.shutdownNow();
    }

    /**
     * Holds the four views of one carousel page; visibility of the cover and player is switched
     * during binding, not here.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SampleCoverVideo videoPlayer;
        ImageView coverImage;
        TextView descText;
        Button actionButton;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each holder created replaces the adapter-wide option builder, so setVideoItem always
            // configures through the newest one.
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            // View ids are resolved by name through the activity's resources.
            videoPlayer = itemView.findViewById(ResourceUtils.getViewId(activity, "video_player"));
            coverImage = itemView.findViewById(ResourceUtils.getViewId(activity, "iv_cover"));
            descText = itemView.findViewById(ResourceUtils.getViewId(activity, "tv_game_desc"));
            actionButton = itemView.findViewById(ResourceUtils.getViewId(activity, "btn_action"));
        }
    }
}
