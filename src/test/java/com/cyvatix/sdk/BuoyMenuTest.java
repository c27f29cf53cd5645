/*
 * Drives the floating icon, the slide menu and the float menu under Robolectric against the local
 * API server that SdkTestBase starts. Every test begins after init has succeeded and ends by
 * releasing all video players, so playback cannot carry over into the next test. Downloads go
 * through Robolectric's shadow DownloadManager. The UI enqueues requests, then finishDownloads
 * marks each recorded request successful and broadcasts completion, so the SDK's listeners move
 * the items on. Timed behaviour such as the header image period and the delayed installer launch
 * is waited out in real time through await, which also advances the main looper.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvatix.sdk.inner.game.GameActivity;
import com.cyvatix.sdk.inner.ui.floatmenu.MenuActivity;
import com.cyvatix.sdk.inner.ui.slidemenu.SlideMenuActivity;
import com.cyvatix.sdk.inner.ui.slidemenu.adapter.SlideMenuGameAdapter;
import com.cyvatix.sdk.inner.utils.SpUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import hgsdk.IntegralDetailDialog;
import hgsdk.LevelDetailDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** The floating icon, the slide menu and the float menu against the server stand-in. */
public class BuoyMenuTest extends SdkTestBase {

    /** As the real DownloadManager, the size is unknown (-1) until the download starts. */
    @Implements(DownloadManager.class)
    public static class SizeUnknownDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            ((ShadowRequest) Shadow.extract(request)).setTotalSize(-1);
            return id;
        }
    }

    @Before
    public void initialised() {
        // Clearing the shadow's records makes request ids start again from 0, which the id loop in
        // finishDownloads depends on.
        ShadowDownloadManager.reset();
        initial();
        await("init");
    }

    @After
    public void releasePlayer() {
        // Releases every player, including one left playing by the header video.
        GSYVideoManager.releaseAllVideos();
    }

    private String video() {
        String url = server.baseUrl() + "buoy/file/v1.mp4";
        // Registers the URL with the shadow media player, with a 1000 ms duration and no
        // preparation delay. The player can then prepare it, and the video ends after one second
        // of looper time, which lets the header move on to its next page.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return url;
    }

    /** Marks the downloads done as the DownloadManager would. */
    private static void finishDownloads(Context context) {
        // Walks ids 0 to count-1 and treats each as a request id. Two enqueued downloads give ids
        // 0 and 1 and therefore two broadcasts.
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id = 0; id < shadowOf(manager).getRequestCount(); id++) { // ids from 0 after reset
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(id));
            // Size, progress and status are all set before the broadcast, so a receiver that
            // queries the manager on receipt already sees a finished download.
            request.setTotalSize(100);
            request.setBytesSoFar(100);
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /**
     * Busy-waits until the given real time has passed. Because await idles the main looper in 50
     * ms steps, delayed tasks posted by the SDK become due in the meantime.
     */
    private static void waitMillis(long millis) {
        long start = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - start > millis);
    }

    private static View row(RecyclerView list, int position, int id) {
        // Scrolling makes the row get bound. The wait then covers the layout pass that creates its
        // view holder, without which the lookup below would hit a null holder.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static Intent started(android.app.Activity a) {
        // Takes the next queued started-activity intent and consumes it. Repeated calls return
        // later ones, and null once the queue is empty.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void floatingIconOpensTheSlideMenuAndComesBackWhenItCloses() {
        CyvaTixChannelSDK.getInstance().showFloatingIcon(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The icon is taken to be the last child added to the activity's content view.
        View icon = content.getChildAt(content.getChildCount() - 1);
        assertEquals("6kw", ((TextView) icon).getText().toString());

        icon.performClick();
        // The click is first reported to the server, and the icon is hidden while the slide menu
        // is open.
        await(() -> server.buoy.clicks().size() == 1);
        assertEquals(View.GONE, icon.getVisibility());
        Intent intent = started(activity);
        assertEquals(SlideMenuActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the menu is built from
        // the captured intent.
        ActivityController<SlideMenuActivity> menu = Robolectric.buildActivity(SlideMenuActivity.class, intent).setup();
        menu.get().finish();
        // Finishing and destroying the menu is what brings the icon back to visible.
        menu.pause().stop().destroy();
        assertEquals(View.VISIBLE, icon.getVisibility());

        CyvaTixChannelSDK.getInstance().hideFloatingIcon(activity);
        // -1 from indexOfChild shows the icon was removed from the content view, not only hidden.
        assertEquals(-1, content.indexOfChild(icon));
    }

    @Test
    public void slideMenuHeaderShowsAnImageFiveSecondsThenPlaysTheVideoAndResumesOneFurther() {
        // The video must be registered before the menu is built so that the header can play it.
        video();
        ActivityController<SlideMenuActivity> menu = Robolectric.buildActivity(SlideMenuActivity.class).setup();
        RecyclerView games = menu.get().findViewById(R.id.recyclerView_game);
        // The list is ready only when all 13 items are present and the header view exists, because
        // the header is a separate horizontal RecyclerView.
        await(() -> games.getAdapter().getItemCount() == 13 && ((SlideMenuGameAdapter) games.getAdapter()).getHeaderView() != null);
        RecyclerView header = (RecyclerView) ((SlideMenuGameAdapter) games.getAdapter()).getHeaderView();
        LinearLayoutManager pages = (LinearLayoutManager) header.getLayoutManager();
        // nothing saved: page 0 + 1, the image
        await(() -> pages.findFirstVisibleItemPosition() == 1);
        assertEquals(View.VISIBLE, row(header, 1, R.id.iv_cover).getVisibility());
        // stopped and started again two seconds in: the image stays five seconds from the start
        waitMillis(2000);
        // A full stop-and-restart cycle. The assertions below measure the image period from this
        // resume.
        menu.pause().stop().restart().resume();
        long shown = System.currentTimeMillis();
        await(() -> GSYVideoManager.instance().isPlaying());
        assertTrue(System.currentTimeMillis() - shown > 4000);
        // Once playback has started the first visible page is 0, so the video sits at page 0 and
        // the image at page 1.
        assertEquals(0, pages.findFirstVisibleItemPosition());
        // the video's end moves on to the image again; the page is saved, the next opening goes one further
        await(() -> pages.findFirstVisibleItemPosition() == 1);
        menu.pause().stop().destroy();
        // After the video ended and the page was saved, the stored index is 1.
        assertEquals(1, SpUtils.getInt(activity, "slide_menu_header_index"));
        ActivityController<SlideMenuActivity> again = Robolectric.buildActivity(SlideMenuActivity.class).setup();
        RecyclerView games2 = again.get().findViewById(R.id.recyclerView_game);
        await(() -> ((SlideMenuGameAdapter) games2.getAdapter()).getHeaderView() != null);
        RecyclerView header2 = (RecyclerView) ((SlideMenuGameAdapter) games2.getAdapter()).getHeaderView();
        // With 1 saved, the next menu's header settles on page 0.
        await(() -> ((LinearLayoutManager) header2.getLayoutManager()).findFirstVisibleItemPosition() == 0);
        again.pause().stop().destroy();
    }

    @Test
    public void slideMenuGameOpensAnH5GameOrDownloadsOnce() {
        ActivityController<SlideMenuActivity> menu = Robolectric.buildActivity(SlideMenuActivity.class).setup();
        SlideMenuActivity a = menu.get();
        RecyclerView games = a.findViewById(R.id.recyclerView_game);
        SlideMenuGameAdapter adapter = (SlideMenuGameAdapter) games.getAdapter();
        await(() -> adapter.getItemCount() == 13 && adapter.getHeaderView() != null);

        // Adapter position 0 is the header, so position 1 is the first game row.
        row(games, 1, R.id.rl_item_contain).performClick();
        Intent game = started(a);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(server.baseUrl() + "buoy/file/101.html", game.getStringExtra("game_url"));
        assertEquals("神箭手", game.getStringExtra("game_name"));
        // Opening the H5 game also reports game 101 to the server as a download.
        await(() -> server.buoy.downloads().contains("101"));

        View download = row(games, 2, R.id.rl_item_contain);
        assertEquals("下载", ((Button) row(games, 2, R.id.btn_action)).getText().toString());
        download.performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // Adapter position 2 corresponds to data index 1, because the data list excludes the
        // header. The first click puts that item in state 2.
        assertTrue(adapter.getData().get(1).toString().contains("state=2"));
        download.performClick();
        assertEquals("任务下载中", ShadowToast.getTextOfLatestToast());
        // The download is reported to the server as game 102.
        await(() -> server.buoy.downloads().contains("102"));

        finishDownloads(a);
        // The completion broadcast moves the item to state 3. A click then shows the same toast as
        // the first click.
        await(() -> adapter.getData().get(1).toString().contains("state=3"));
        download.performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        menu.pause().stop().destroy();
    }

    @Test
    @Config(shadows = SizeUnknownDownloads.class)
    public void floatMenuShowsPointsAndLevelPagesOpensDownloadsWithPermissionAndDetails() {
        video();
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity a = menu.get();
        TextView points = a.findViewById(R.id.tv_integral_num);
        TextView gameCount = a.findViewById(R.id.tv_game_num);
        TextView level = a.findViewById(R.id.tv_level_name);
        // The level name appearing is taken as the sign that the profile has loaded. Points and
        // game count are checked only afterwards.
        await(() -> "短工".contentEquals(level.getText()));
        assertEquals("15", points.getText().toString());
        assertEquals("0", gameCount.getText().toString());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The first page of the list holds 11 items.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);

        // Row 0 already offers a launch button, and clicking it starts the game with its H5 URL.
        Button open = (Button) row(list, 0, R.id.btn_file_action);
        assertEquals("启动", open.getText().toString());
        open.performClick();
        assertEquals(server.baseUrl() + "buoy/file/101.html", started(a).getStringExtra("game_url"));

        Button download = (Button) row(list, 1, R.id.btn_file_action);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        // The first download click asks for permissions with request code 1001 instead of
        // downloading.
        assertEquals(1001, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Robolectric does not answer permission requests. The permissions are granted on the
        // application shadow and the result is then delivered by calling the callback directly.
        shadowOf(a.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(1001, asked, new int[]{0, 0});
        assertEquals("下载中", download.getText().toString());
        // After the download starts, the server-side profile changes: the level name, 25 points
        // and a game count of 1.
        await(() -> "长工".contentEquals(level.getText()));
        assertEquals("25", points.getText().toString());
        assertEquals("1", gameCount.getText().toString());
        assertEquals(List.of("102"), server.buoy.downloads());
        download.performClick(); // tapped again: a second download of the same game
        // Both enqueued requests, ids 0 and 1, are completed and broadcast.
        finishDownloads(a);
        await(() -> "已下载".contentEquals(download.getText()));
        // Gives the SDK three seconds of real and looper time to start any delayed installer
        // activities.
        waitMillis(3000);
        int installs = 0;
        // Drains the started-activity queue and counts the intents typed as Android package
        // archives.
        for (Intent i; (i = started(a)) != null; ) {
            installs += "application/vnd.android.package-archive".equals(i.getType()) ? 1 : 0;
        }
        assertEquals(2, installs); // each download's installer once

        list.smoothScrollToPosition(10);
        // Scrolling to the last item loads a further page, which takes the count from 11 to 13.
        await(() -> list.getAdapter().getItemCount() == 13);

        a.findViewById(R.id.iv_level_details).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LevelDetailDialog);
        a.findViewById(R.id.iv_integral_details).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IntegralDetailDialog);
        a.findViewById(R.id.bt_go_money).performClick();
        // This toast uses a custom view, so its text is read from the toast_text view, not from
        // the toast's own text.
        assertEquals("提现功能暂未开放，敬请期待",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        menu.pause().stop().destroy();
    }

    @Test
    public void floatMenuWhoseListFailsToLoadClosesItsProgress() {
        // Port 1 on localhost refuses connections, so the list request fails. The property set
        // here replaces the one from startSdk and is cleared in stopSdk.
        System.setProperty("cyvatix.api.base", "http://127.0.0.1:1/");
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        // The progress dialog is showing as soon as the menu has been set up.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Even on failure the progress dialog is dismissed and the list still gets an adapter.
        await(() -> !progress.isShowing());
        RecyclerView list = menu.get().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null);
        menu.pause().stop().destroy();
    }
}
