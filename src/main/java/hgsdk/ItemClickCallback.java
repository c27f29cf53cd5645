package hgsdk;

import android.view.View;

/**
 * 列表项点击，被点的项放在 view 的 tag 里
 */
public interface ItemClickCallback {
    void onItemClick(View view, int position);
}
