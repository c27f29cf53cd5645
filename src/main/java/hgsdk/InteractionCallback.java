/*
 * A single-method callback that hands one result of type T to a listener.
 */
package hgsdk;

/**
 * 界面事件的回调：轮播翻页、下载完成
 */
public interface InteractionCallback<T> {
    void onCallback(T result);
}
