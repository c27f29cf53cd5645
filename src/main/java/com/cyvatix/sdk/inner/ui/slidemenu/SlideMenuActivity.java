/*
 * Shows a slide-in menu screen with a header carousel filled from getSideVideoList and a vertical
 * game list filled from getGameList, both loaded through NetworkManager callbacks. onCreate builds
 * the window, views and adapters in a fixed order, restores the saved carousel index from SpUtils,
 * and then calls loadData; once videos arrive, the carousel RecyclerView becomes the game list's
 * header row. Taps from either adapter come back with a HeaderItem in the view's tag and go
 * through processAction, which either starts a download tracked in downloadTasks or opens
 * GameActivity. The carousel index is saved again in onDestroy.
 */
package com.cyvatix.sdk.inner.ui.slidemenu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvatix.sdk.inner.game.GameActivity;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.inner.ui.floatmenu.ActivityHelper;
import com.cyvatix.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.cyvatix.sdk.inner.ui.slidemenu.adapter.SlideMenuGameAdapter;
import com.cyvatix.sdk.inner.ui.slidemenu.adapter.SlideMenuHeaderAdapter;
import com.cyvatix.sdk.inner.ui.slidemenu.view.SlideMenuItemDecoration;
import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.inner.utils.ResourceUtils;
import com.cyvatix.sdk.inner.utils.SlideMenuDownloadTask;
import com.cyvatix.sdk.inner.utils.SpUtils;
import com.cyvatix.sdk.mediation.interfaces.Func;

import hgsdk.HeaderItem;
import hgsdk.InteractionCallback;
import hgsdk.ItemClickCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideMenuActivity extends Activity {

    private RecyclerView headerRecycler;
    private SlideMenuHeaderAdapter headerAdapter;
    private LinearLayoutManager headerLayoutManager;
    private SlideMenuGameAdapter gameAdapter;

    // 游戏列表
    private RecyclerView gameRecycler;

    /**
     * Running downloads keyed by position OR action type, so the same row cannot start a second
     * task until the first one reports back and is removed.
     */
    private Map<Integer, SlideMenuDownloadTask> downloadTasks = new HashMap<>();

    /**
     * Starts at 1 and goes up after each non-empty game-list page is received.
     */
    private int pageIndex = 1;

    /**
     * Carousel index last scrolled to, restored from and saved to the "slide_menu_header_index"
     * preference so the carousel resumes near where it left off.
     */
    private int headerPosition = 0;
    private LinearLayoutManager gameLayoutManager;

    /**
     * The theme's activity close-enter animation, resolved in loadAnimations, or 0 when the theme
     * defines none.
     */
    private int closeEnterAnimationId;

    LinearLayoutManager gameListLayoutManager;


    @Override
    public void finish() {
        // overridePendingTransition has to follow super.finish() to apply to this closing
        // transition.
        super.finish();

        String packageName = getPackageName();
        // The enter animation passed below is the theme value read in loadAnimations, and the exit
        // one is "dialog_left_out" looked up by name.
        int exitAnimationId = getResources().getIdentifier("dialog_left_out", "anim", packageName);
        overridePendingTransition(closeEnterAnimationId, exitAnimationId);
        // The floating menu is dismissed along with this screen.
        FloatMenuManager.getInstance().dismiss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        loadAnimations();
        setContentView(ResourceUtils.getLayoutId(this, "activity_slide_menu"));
        configWindow();
        // bindViews must run before initHeader and initGameList because both use the RecyclerViews
        // it finds, and initHeader must come before initGameList, which registers a callback on
        // headerAdapter.
        bindViews();
        initHeader();
        initGameList();

        // The saved index is restored before loadData, because the video-list callback advances
        // from it.
        if (SpUtils.containsKey(getApplicationContext(), "slide_menu_header_index")) {
            headerPosition = SpUtils.getInt(getApplication(), "slide_menu_header_index");
        } else {
            headerPosition = 0;
        }
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpUtils.putInt(getApplication(), "slide_menu_header_index", headerPosition);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skips the resume when the header adapter has not been created.
        if (headerAdapter == null) {
            return;
        }
        headerAdapter.resumeVideo(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (headerAdapter == null) {
            return;
        }
        headerAdapter.pauseVideo(this);
    }

    private void initGameList() {
        // This vertical manager replaces the one bindViews set on the same RecyclerView.
        gameListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        gameAdapter = new SlideMenuGameAdapter(this);
        gameRecycler.addItemDecoration(new SlideMenuItemDecoration(0, 2, Color.parseColor("#444444")));
        gameRecycler.setLayoutManager(gameListLayoutManager);
        gameRecycler.setAdapter(gameAdapter);
        gameAdapter.setItemClickCallback(new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter stores the tapped HeaderItem in the view's tag before calling back,
                // so a missing tag means there is nothing to act on; position counts the header
                // row, which is what updateDataAt expects later.
                HeaderItem bean = (HeaderItem) view.getTag();
                if (bean == null) {
                    return;
                }
                // 2883584 marks a game-list tap, and startDownload uses it both in the task key
                // and to choose gameAdapter for state updates.
                processAction(2883584, position, bean);
            }
        });

        headerAdapter.setHeaderInteractionCallback(new InteractionCallback<Void>() {
            @Override
            public void onCallback(Void c) {
                List<HeaderItem> data = headerAdapter.getData();
                if (data == null || data.size() == 0) {
                    return;
                }
                // Advances the carousel cyclically, so with 3 items index 2 wraps to 0.
                headerPosition = (headerPosition + 1) % data.size();
                headerRecycler.scrollToPosition(headerPosition);
            }
        });
    }

    private void initHeader() {
        headerAdapter = new SlideMenuHeaderAdapter(this);
        // Both scroll directions are disabled, so the carousel never moves by touch and changes
        // only through scrollToPosition calls.
        headerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(headerRecycler);
        headerRecycler.setLayoutManager(headerLayoutManager);
        headerRecycler.setAdapter(headerAdapter);
        headerAdapter.setItemClickCallback(new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                HeaderItem bean = (HeaderItem) view.getTag();
                if (bean == null) {
                    return;
                }

                // 1835008 marks a carousel tap and routes later state updates to headerAdapter.
                processAction(1835008, position, bean);
            }
        });
    }


    private void bindViews() {
        gameRecycler = (RecyclerView) findViewById(ResourceUtils.getId(this, "recyclerView_game"));

        gameLayoutManager = new LinearLayoutManager(this);
        gameRecycler.setLayoutManager(gameLayoutManager);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The header layout is inflated without a parent, and only its inner RecyclerView is kept;
        // loadData later hands that RecyclerView to gameAdapter as the list's header row.
        View headerContainerView = layoutInflater.inflate(ResourceUtils.getLayoutId(this, "sdk_rv_slide_menu_game_header"), null, false);
        headerRecycler = (RecyclerView) headerContainerView.findViewById(ResourceUtils.getId(this, "recyclerView_header"));
    }


    private void loadData() {
        // 游戏列表
        NetworkManager.getInstance().getGameList(this, "1", new Func<List<HeaderItem>>() {
            @Override
            public void onSuccess(List<HeaderItem> data) {
                if (data == null || data.size() <= 0) {
                    gameAdapter.setDataLoadCompleted(true);
                    return;
                }

                gameAdapter.addData(data);
                pageIndex++;
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.error("getSlideMenuRecommendGameList error, msg = " + msg);
            }
        });

        // 热点视频列表
        NetworkManager.getInstance().getSideVideoList(this, new Func<List<HeaderItem>>() {
            @Override
            public void onSuccess(List<HeaderItem> data) {
                if (data == null || data.size() <= 0) {
                    return;
                }
                // The header row is attached only once videos arrive, so with no videos the game
                // list has no header and its positions map straight to data indexes.
                gameAdapter.setHeaderView(headerRecycler);
                headerAdapter.setData(data);
                // Moves one past the restored index, wrapped to the new size, so a saved 4 with 5
                // items gives 0.
                headerPosition = (headerPosition + 1) % data.size();
                headerRecycler.scrollToPosition(headerPosition);
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.error("getSlideMenuRecommendHeaderGameList error, msg = " + msg);
            }
        });
    }



    private void configWindow() {
        Window window = getWindow();
        // Pins the window to the start edge, centered vertically, with 50 px of top and bottom
        // padding on the decor view; dimAmount 0 leaves whatever is behind undimmed.
        window.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        window.getDecorView().setPadding(0, 50, 0, 50);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
    }


    private void loadAnimations() {
        // Two-step lookup: first the theme's windowAnimationStyle resource, then the close-enter
        // animation inside that style, falling back to 0 when it is missing.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleId = a.getResourceId(0, 0);
        a.recycle();

        a = getTheme().obtainStyledAttributes(windowAnimationStyleId, new int[]{
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation
        });

        closeEnterAnimationId = a.getResourceId(0, 0);
        a.recycle();
    }

    private void processAction(int actionType, int position, HeaderItem bean) {
        Logger.info("processAction bean = " + bean.toString());
        String type = bean.getType();
        // TextUtils.equals accepts a null type; any type other than "2" or "1" does nothing.
        if (TextUtils.equals(type, "2")) {
            startDownload(actionType, position, bean);
        } else if (TextUtils.equals(type, "1")) {
            openGame(bean);
        }
    }

    private void startDownload(int actionType, int position, HeaderItem item) {
        // Example: row 3 of the game list gives 3 | 2883584 = 2883587. Both action-type constants
        // have their low 18 bits clear, so positions below 262144 do not overlap them.
        int key = position | actionType;
        // A repeat tap only shows the "task downloading" toast; it neither reports again nor
        // starts a second task.
        if (downloadTasks.containsKey(key)) {
            showToast("任务下载中");
            return;

        }
        // The click is reported only after the task is known to be new.
        reportClick(item);

        SlideMenuDownloadTask.DownloadInfo info = new SlideMenuDownloadTask.DownloadInfo();
        String downloadUrl = item.getUrl();
        String gameName = item.getName();
        // Position and action type travel in DownloadInfo so the completion callback can rebuild
        // the same key.
        info.setPosition(position);
        info.setActionType(actionType);

        SlideMenuDownloadTask task = new SlideMenuDownloadTask(this);
        task.setInfo(info);
        task.setHeaderItem(item);
        task.setCallback(new InteractionCallback<SlideMenuDownloadTask.DownloadInfo>() {
            @Override
            public void onCallback(SlideMenuDownloadTask.DownloadInfo result) {
                // Acts only while the rebuilt key is still registered, so a repeated callback
                // finds it removed and updates nothing twice.
                if (result == null) {
                    return;
                }
                int resultPosition = result.getPosition();
                int resultKey = result.getActionType() | resultPosition;
                if (downloadTasks.containsKey(resultKey)) {
                    SlideMenuDownloadTask downloadTask = downloadTasks.get(resultKey);
                    if (task.getItem() != null) {
                        // State 3 is written into the same item object and pushed to the adapter
                        // the tap came from, at the captured adapter position.
                        item.setState(3);
                        if (actionType == 1835008) {
                            headerAdapter.updateDataAt(position, item);
                        } else if (actionType == 2883584) {
                            gameAdapter.updateDataAt(position, item);
                        }
                    }
                    // Cancelling and removing the entry frees the key, so that row can start a new
                    // download.
                    downloadTask.cancel();
                    downloadTasks.remove(resultKey);
                }
            }
        });
        // The task is registered before start, so its callback can find the key whenever it fires.
        downloadTasks.put(key, task);
        task.start(gameName, downloadUrl);

        showToast("开始下载");
        // State 2 is set right after start and shown through the matching adapter.
        if (actionType == 1835008) {
            item.setState(2);
            headerAdapter.updateDataAt(position, item);
        } else if (actionType == 2883584) {
            item.setState(2);
            gameAdapter.updateDataAt(position, item);
        }
    }

    private void reportClick(HeaderItem item) {
        String id = item.getGsId();
        String packageName = item.getPackageName();

        // Reports the item's id and package without waiting; both outcomes are ignored.
        NetworkManager.getInstance().reportGameDownload(this, id, packageName, new Func<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    public static void launch(Activity activity) {
        // A null caller is ignored, and nothing is launched.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, SlideMenuActivity.class);
        activity.startActivity(intent);
    }


    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void openGame(HeaderItem item) {
        reportClick(item);

        Intent intent = new Intent();
        String name = item.getName();
        String url = item.getUrl();
        // GameActivity receives the item's URL and name under these two extra keys.
        intent.putExtra("game_url", url);
        intent.putExtra("game_name", name);

        intent.setClass(this, GameActivity.class);
        startActivity(intent);
    }
}
