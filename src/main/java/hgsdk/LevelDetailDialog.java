/*
 * On creation, pairs each level name with the points threshold at the same index, one line per
 * level, and shows the table in the shared message layout. Confirm or the back key closes it.
 */
package hgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.account.BaseDialog;

/**
 * 等级说明：每个等级需要的积分（与 MenuActivity 显示等级的分段相同），点确定关闭
 */
public class LevelDetailDialog extends BaseDialog {
    private static final String[] NAMES = {"包身工", "短工", "长工", "佃户", "贫农", "渔夫", "猎人", "中农", "富农",
            "掌柜", "商人", "衙役", "小财主", "大财主", "小地主", "大地主", "知县", "通判", "总督", "巡抚", "丞相", "帝王"};
    /**
     * Ascending minimum points, matched by index to NAMES. Both arrays have 22 entries, so the
     * loop covers every level.
     */
    private static final int[] POINTS = {0, 10, 21, 41, 80, 140, 230, 365, 500, 700, 1000, 1500, 2200, 3000, 4000,
            5500, 7700, 10000, 14000, 20000, 30000, 45000};

    public LevelDetailDialog(Activity activity) {
        super(activity);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_message);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < NAMES.length; i++) {
            // For example, index 2 gives the line for 长工 starting at 21 points. The trim below
            // drops the newline after the last line.
            text.append(NAMES[i]).append("：").append(POINTS[i]).append(" 积分起\n");
        }
        setText(R.id.tv_title, "等级说明");
        setText(R.id.tv_content, text.toString().trim());
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
