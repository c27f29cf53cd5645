/*
 * Shows a left-docked floating menu screen with the user's points, game count and level title,
 * plus a paged list of game files that can be opened in place or downloaded and installed.
 * onCreate builds the window and views, shows a spinner, then asks NetworkManager for user info
 * and the first page of files; both network callbacks post to uiHandler, which fills the side
 * panel (message 1) or builds the list adapter (message 3) on the main thread. When scrolling
 * stops, further pages are loaded while the last page held 10 items. A download enqueues the file
 * with DownloadManager and polls it once per second on a Timer until it succeeds, which launches
 * the installer, or fails.
 */
package com.cyvatix.sdk.inner.ui.floatmenu;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.bean.FileBean;
import com.cyvatix.sdk.inner.bean.PageInfo;
import com.cyvatix.sdk.inner.game.GameActivity;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.inner.ui.adapter.RecycleAdapter;
import com.cyvatix.sdk.inner.ui.widget.VideoPlaybackHelper;
import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.inner.utils.ResourceUtils;
import com.cyvatix.sdk.inner.utils.SpUtils;
import com.cyvatix.sdk.mediation.interfaces.Func;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import hgsdk.IntegralDetailDialog;
import hgsdk.LevelDetailDialog;
import hgsdk.PermissionCallback;
import hgsdk.PermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MenuActivity extends Activity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private List<FileBean> fileList;
    private boolean hasMoreFiles;
    /**
     * Enter animation id read from the theme's activityCloseEnterAnimation in onCreate; finish()
     * plays it beside the left-out animation.
     */
    protected int closeAnimResId;
    /**
     * Current page cursor for the file list; each successful load reads its page and then calls
     * next(), so a failed load leaves it unchanged and the same page is asked for again.
     */
    private PageInfo pageInfo = new PageInfo();

    /**
     * Per-download state keyed by the adapter position of the clicked item: the polling Timer, the
     * DownloadManager id cast to int, and the FileBean. onDestroy cancels every Timer stored here.
     */
    private Map<Integer, Timer> downloadTimers = new HashMap();
    private Map<Integer, Integer> downloadIds = new HashMap();
    private Map<Integer, FileBean> downloadBeans = new HashMap<>();
    private RecycleAdapter fileAdapter;

    private ProgressDialog progressDialog;
    private VideoPlaybackHelper visibilityTracker;

    // 前端左侧布局中的UI
    private ImageView levelDetailsView, integralDetailsView;//等级奖励,积分奖励
    private Button goMoneyButton;//去提现按钮
    private TextView integralNumView, gameNumView, levelNameView;//积分数量，游戏数量，用户等级

    /**
     * Epoch seconds of the last click on each detail icon, used by onClick to ignore repeat taps
     * within about one second.
     */
    private int levelClickTime, integralClickTime;
    @Override
    public void finish() {
        // After the normal finish, the close transition is overridden and the floating menu
        // manager is told to dismiss its menu as well.
        super.finish();
        overridePendingTransition(closeAnimResId, R.anim.dialog_left_out);
        FloatMenuManager.getInstance().dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        // Each detail dialog opens only if more than one whole second has passed since the
        // previous click; the time is stored on every click, shown or not. Example: clicks at 100,
        // 101 and 103 seconds open the dialog at 100 and 103 only, because 101 - 100 = 1 is not
        // greater than 1.
        if (view == levelDetailsView){
            if (System.currentTimeMillis() / 1000 - levelClickTime > 1) {
                new LevelDetailDialog(this).show();
            }
            levelClickTime = (int) (System.currentTimeMillis() / 1000);

        }else if (view == integralDetailsView){
            if (System.currentTimeMillis() / 1000 - integralClickTime > 1) {
                new IntegralDetailDialog(this).show();
            }
            integralClickTime = (int) (System.currentTimeMillis() / 1000);

        }else if (view == goMoneyButton){
            // Inflates toast_layout and shows it centred without setting any text, so the toast
            // displays whatever the layout itself contains.
            View toastView = LayoutInflater.from(this)
                    .inflate(ResourceUtils.getLayout(this, "toast_layout"), null);
            Toast toast = new Toast(this);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityHelper.setup(this);
        super.onCreate(savedInstanceState);

        // Two-step theme lookup: first the windowAnimationStyle resource of the current theme,
        // then, inside that style, the close-enter and close-exit animation ids; only the
        // close-enter id is kept.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        typedArray = getTheme().obtainStyledAttributes(windowAnimationId,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});

        closeAnimResId = typedArray.getResourceId(0, 0);//关闭Activity时进入动画id

        typedArray.recycle();

        View v = View.inflate(this, ResourceUtils.getLayout(this, "activity_menu"), null);
        setContentView(v);

        //动画
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        // Docks the window to the left edge, insets its content 100 pixels top and bottom, and
        // sets dimAmount to 0 so the screen behind is not darkened.
        Window window = getWindow();
        window.setGravity(Gravity.LEFT);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 100, 0, 100);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0;
        window.setAttributes(lp);

        levelDetailsView = (ImageView) findViewByName(v, "iv_level_details");
        integralDetailsView = (ImageView) findViewByName(v, "iv_integral_details");
        goMoneyButton = (Button) findViewByName(v, "bt_go_money");
        integralNumView = (TextView) findViewByName(v,"tv_integral_num");
        gameNumView = (TextView) findViewByName(v,"tv_game_num");
        levelNameView = (TextView) findViewByName(v,"tv_level_name");

        recyclerView = (RecyclerView) findViewByName(v, "recyclerView");

        levelDetailsView.setOnClickListener(this);
        integralDetailsView.setOnClickListener(this);
        goMoneyButton.setOnClickListener(this);

        // Spinner placed 150 pixels in from the left so it sits over the menu; it stays up until
        // the first file list request returns, where both callbacks cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setGravity(Gravity.LEFT);
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        params.x = 150;
        progressDialog.getWindow().setAttributes(params);
        progressDialog.show();


        // The RecyclerView must have its layout manager and scroll listener before loadFileList's
        // response builds the adapter through uiHandler.
        setupRecyclerView();
        loadUserInfo();
        loadFileList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops all GSY video playback and cancels every download polling Timer; downloads already
        // queued in DownloadManager are not removed here.
        GSYVideoManager.releaseAllVideos();
        for (Timer timer : downloadTimers.values()) {
            timer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //权限结果交给发起申请的 PermissionManager
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the PermissionManager singleton so the callback registered in
        // setupAdapter (request code 1001) can run.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loadFileList() {
        // Starts from an empty list so that a failed first request still lets message 3 build an
        // adapter with no items.
        fileList = new ArrayList<>();
        NetworkManager.getInstance().getGameFileList(this, String.valueOf(pageInfo.getPage()), new Func<ArrayList<FileBean>>() {
            @Override
            public void onSuccess(ArrayList<FileBean> list) {
                progressDialog.cancel();
                fileList = list;
                // A full page is taken to be 10 items; exactly 10 means another page may exist,
                // fewer means the end was reached.
                hasMoreFiles = (fileList.size() == 10);
                pageInfo.next();

                // The adapter is built through uiHandler with message 3, so setupAdapter runs on
                // the main thread whatever thread this callback arrives on.
                uiHandler.sendEmptyMessage(3);
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.cancel();
                uiHandler.sendEmptyMessage(3);
            }
        });

    }

    //初始化视频列表
    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        // The play band is centred one third down the screen and reaches 180 dp above and below.
        // Example: a 1920 px screen at density 3 gives 640 - 540 = 100 px to 640 + 540 = 1180 px.
        int rangeTop = CommonUtil.getScreenHeight(this)/3 - CommonUtil.dip2px(this,180);
        int rangeBottom = CommonUtil.getScreenHeight(this)/3 + CommonUtil.dip2px(this,180);

        visibilityTracker = new VideoPlaybackHelper(R.id.video_item_player, rangeTop, rangeBottom);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Despite its name this is the span between the last and first visible positions,
                // e.g. first 2 and last 5 give 3, and it is passed to the tracker as-is.
                int middleVisibleItemPosition = lastVisibleItemPosition - firstVisibleItemPosition;
                visibilityTracker.onScrolled(recyclerView, firstVisibleItemPosition, lastVisibleItemPosition, middleVisibleItemPosition);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Work happens only when scrolling comes to rest: the next page is requested if
                // the last page was full, and the tracker is then told the state so it can decide
                // which item's video to play.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasMoreFiles) {
                        loadMoreFiles();
                    }
                    visibilityTracker.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
    }

    private void loadMoreFiles() {
        // Reuses the current page number from pageInfo, which loadFileList or an earlier call to
        // this method advanced after its last success.
        NetworkManager.getInstance().getGameFileList(this, String.valueOf(pageInfo.getPage()), new Func<ArrayList<FileBean>>() {
            @Override
            public void onSuccess(ArrayList<FileBean> list) {
                progressDialog.cancel();
                // Appends to the list the adapter was built with, then hands it to refreshAdapter;
                // this needs fileAdapter, which setupAdapter creates once the first page has been
                // handled.
                fileList.addAll(list);
                hasMoreFiles = (list.size() == 10);
                refreshAdapter();
                // The page advances only after a success; onFailure below does nothing, so the
                // next idle scroll asks for the same page again.
                pageInfo.next();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    private void setupAdapter() {
        // Creates the adapter over the current fileList and hasMoreFiles and attaches it; the
        // button listener below decides what tapping an item does.
        fileAdapter = new RecycleAdapter(this,fileList,hasMoreFiles);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.buttonSetOnclick(new RecycleAdapter.OnButtonClickListener() {
            @Override
            public void onItemButtonClick(final Button button, List<FileBean> fileList, final int position) {
                // Type "1" items are opened directly in GameActivity, with the item's download URL
                // and name passed as the extras game_url and game_name; every other type is
                // downloaded as an APK.
                if (fileList.get(position).getType().equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("game_url",fileList.get(position).getDownLoadUrl());
                    intent.putExtra("game_name",fileList.get(position).getGameName());
                    intent.setClass(MenuActivity.this, GameActivity.class);
                    startActivity(intent);
                } else {
                    // Downloading needs both phone-state and external-storage permissions; if
                    // either is missing they are requested with code 1001 and the download starts
                    // only from onGranted.
                    if (PermissionManager.getInstance().hasPermissions(MenuActivity.this,
                            new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                        startDownloadItem(button, fileList, position);
                    } else {
                        PermissionManager.getInstance()
                                .requestCode(1001)
                                .from(MenuActivity.this)
                                .permissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .callback(new PermissionCallback() {
                                    @Override
                                    public void onGranted(int requestCode) {
                                        super.onGranted(requestCode);
                                        startDownloadItem(button, fileList, position);
                                    }

                                    @Override
                                    public void onDenied(int requestCode, List<String> deniedPermissions) {
                                        super.onDenied(requestCode, deniedPermissions);
                                        Toast.makeText(MenuActivity.this,"请允许权限再点击下载！",Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public boolean onDeniedWithRationale(int requestCode, List<String> deniedPermissions) {
                                        Toast.makeText(MenuActivity.this,"请允许权限再点击下载！",Toast.LENGTH_SHORT).show();
                                        return true;
                                    }
                                })
                                .request();
                    }
                }
            }
        });
    }

    private void refreshAdapter() {
        // Passes the grown list and the new has-more flag to the adapter, which applies them to
        // the list view.
        fileAdapter.updateList(fileList, hasMoreFiles);
    }
    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        // The result Bundle must carry "point" as a numeric string and "xp_game_num"; message 1 in
        // uiHandler reads both keys to fill the side panel.
        NetworkManager.getInstance().getBuoyUserInfo(this, new Func<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {

                Message msg = Message.obtain();
                msg.what = 1;
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.e("getUserInfo failure msg = " + msg);
            }
        });

    }

    /**
     * Main-thread Handler shared by every network callback: message 1 carries a Bundle for the
     * points, game count and level panel, message 3 builds the list adapter; other codes are
     * ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The point string is parsed to int only to choose the level title; the text
                    // view shows the raw string.
                    int balance = Integer.parseInt(msg.getData().getString("point"));
                    integralNumView.setText(msg.getData().getString("point"));

                    gameNumView.setText(msg.getData().getString("xp_game_num"));

                    // Level titles are picked by the first matching range, checked from the lowest
                    // up. Examples: 15 gives 短工, 100 gives 贫农, 1200 gives 商人.
                    if (balance < 10) {
                        levelNameView.setText("包身工");
                    } else if (10<=balance && balance<=20) {
                        levelNameView.setText("短工");
                    } else if (20<balance && balance<=40) {
                        levelNameView.setText("长工");
                    } else if (40<=balance && balance<80) {
                        levelNameView.setText("佃户");
                    } else if (80<=balance && balance<140) {
                        levelNameView.setText("贫农");
                    } else if (140<=balance && balance<230) {
                        levelNameView.setText("渔夫");
                    } else if (230<=balance && balance<365) {
                        levelNameView.setText("猎人");
                    } else if (365<=balance && balance<500) {
                        levelNameView.setText("中农");
                    } else if (500<=balance && balance<700) {
                        levelNameView.setText("富农");
                    } else if (700<=balance && balance<1000) {
                        levelNameView.setText("掌柜");
                    } else if (1000<=balance && balance<1500) {
                        levelNameView.setText("商人");
                    } else if (1500<=balance && balance<2200) {
                        levelNameView.setText("衙役");
                    } else if (2200<=balance && balance<3000) {
                        levelNameView.setText("小财主");
                    } else if (3000<=balance && balance<4000) {
                        levelNameView.setText("大财主");
                    } else if (4000<=balance && balance<5500) {
                        levelNameView.setText("小地主");
                    } else if (5500<=balance && balance<7700) {
                        levelNameView.setText("大地主");
                    } else if (7700<=balance && balance<10000) {
                        levelNameView.setText("知县");
                    } else if (10000<=balance && balance<14000) {
                        levelNameView.setText("通判");
                    } else if (14000<=balance && balance<20000) {
                        levelNameView.setText("总督");
                    } else if (20000<=balance && balance<30000) {
                        levelNameView.setText("巡抚");
                    } else if (30000<=balance && balance<45000) {
                        levelNameView.setText("丞相");
                    } else if (45000<=balance && balance<70000) {
                        levelNameView.setText("帝王");
                    }
                    break;
                case 3:
                    // Runs once the first page request finishes, whether it succeeded or failed.
                    setupAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    private void startDownloadItem(final Button button, List<FileBean> fileList, final int position) {
        // Marks the item as downloading in the UI, stores true under the "isShow" key in SpUtils,
        // and keeps the bean by its position.
        showToast("游戏下载中");
        button.setText("下载中");
        SpUtils.put(getApplicationContext(),"isShow",true);
        FileBean fileBean = fileList.get(position);
        downloadBeans.put(position, fileBean);
        // Reports the download to the server; a success Bundle goes through message 1 and so
        // refreshes the side panel, which needs a "point" value in it.
        NetworkManager.getInstance().reportGameDownload(this, fileBean.getGsId(), fileBean.getAppId(), new Func<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        // The download is started at once, without waiting for the report callback above.
        startDownload(button, fileBean, position);
    }

    protected View findViewByName(View v, String name) {
        // Looks up the view id by resource name at runtime through ResourceUtils rather than
        // through R constants.
        return v.findViewById(ResourceUtils.getId(this, name));
    }

    public void startDownload(final Button button, final FileBean fileBean, final int position) {
        // Builds a DownloadManager request that shows a notification during and after the
        // download, is titled with the game name, and saves to the public Downloads folder as
        // "<game name>.apk" with the APK MIME type.
        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileBean.getDownLoadUrl()));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String fileName = fileBean.getGameName();
        Logger.d("fileName:"+fileName);
        request.setTitle(fileName);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileBean.getGameName() + ".apk");

        //设置下载类型为application/vnd.android.package-archive
        request.setMimeType("application/vnd.android.package-archive");
        // enqueue returns a long id, narrowed to int here; it is stored on the bean and under the
        // item's position so the success branch of updateDownloadProgress can look up the file
        // URI.
        int downloadId = (int) downloadManager.enqueue(request);
        fileBean.setDownLoadId(downloadId);
        downloadIds.put(position, downloadId);
        startProgressTimer(button, downloadManager, fileBean, position, downloadId);

    }
    private void startProgressTimer(final Button button, final DownloadManager downloadManager, final FileBean fileBean, final int position, final int id) {
        // The query is filtered to this single download id, so each poll returns at most one row.
        final DownloadManager.Query query = new DownloadManager.Query();

        query.setFilterById(id);
        // The Timer is kept under the item's position so onDestroy can cancel it.
        final Timer timer = new Timer();
        downloadTimers.put(position, timer);
        // Polls immediately and then every 1000 ms on the Timer's own background thread, until
        // updateDownloadProgress cancels the Timer on success or failure.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateDownloadProgress(button, query, timer, downloadManager, fileBean, position, id);
            }
        }, 0, 1000);
    }
    /**
     * Runs on the Timer thread, so any change to the button is posted with runOnUiThread. Reads
     * status, bytes so far and total size from the first cursor row, and acts on the status.
     */
    private void updateDownloadProgress(final Button button, DownloadManager.Query query, Timer timer, DownloadManager downloadManager, FileBean fileBean, final int position, int downloadId) {
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    long bytes_downloaded = cursor.getLong(
                            cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                    );


                    long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    final long progress100;
                    // Percentage of bytes received, e.g. 5,000,000 of 20,000,000 bytes gives 25.
                    progress100 = (bytes_downloaded * 100 / bytes_total);
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            Logger.e("下载暂停:" + fileBean.getGameName());
                        case DownloadManager.STATUS_PENDING:
                            Logger.e("下载延迟:" + fileBean.getGameName());
                        case DownloadManager.STATUS_RUNNING:
                            Logger.e("正在下载:" + fileBean.getGameName());
                            break;
                        // On success the button shows 已下载, the file URI is fetched by the id saved
                        // for this position, the Timer is cancelled so polling stops, and the
                        // installer is launched.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    button.setText("已下载");
                                }
                            });
                            Logger.e("下载完成:" + fileBean.getGameName()+position);
                            Uri downIdUri = downloadManager.getUriForDownloadedFile(downloadIds.get(position));
                            Logger.d("downIdUri:"+ downIdUri);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                }
                            }).start();
                            installApk(downIdUri);
                            break;
                        // On failure the Timer is cancelled from a separate thread after 3
                        // seconds, so polling goes on for about three more ticks before stopping.
                        case DownloadManager.STATUS_FAILED:
                            Logger.e("下载失败:" + fileBean.getGameName());
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        timer.cancel();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            break;
                    }
                }
                cursor.close();
            }
        } finally {
            // Closes the cursor in finally so it is released even if reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 安装下载好的apk应用
     *
     */
    public void installApk(Uri downIdUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // From Android N on, the installer is granted read access to the downloaded file's URI; on
        // earlier versions the intent is started as a new task instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Opens the URI as an APK so the system package installer handles it.
        intent.setDataAndType(downIdUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
    private void showToast(String str){
        // Inflates toast_layout, writes the message into its toast_text view, and shows it centred
        // for the long duration.
        final View view = LayoutInflater.from(this)
                .inflate(ResourceUtils.getLayout(this, "toast_layout"), null);

        TextView toastText = (TextView) view.findViewById(ResourceUtils.getId(this,"toast_text"));
        toastText.setText(str);

        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
