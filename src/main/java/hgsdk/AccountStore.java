/*
 * Keeps the accounts that have signed in as a JSON array under the key accounts in the SDK's
 * SharedPreferences, latest first, and the current account in memory only. init must run before
 * getAccounts or saveAccount: it stores the application context they need and clears the current
 * account. Reads and writes of the list are synchronized on the singleton. The current account is
 * a volatile field read and set without the lock.
 */
package hgsdk;

import android.content.Context;

import com.cyvatix.sdk.inner.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号：登录过的帐号（用户名和密码）保存在 SharedPreferences 里，最近登录的在最前；当前帐号只在内存中。
 */
public class AccountStore {
    private static final String KEY_ACCOUNTS = "accounts";
    private static final AccountStore INSTANCE = new AccountStore();

    private Context context;
    private volatile Account currentAccount;

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化时调用，清除当前帐号
     */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        currentAccount = null;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(Account account) {
        currentAccount = account;
    }

    /**
     * 保存的帐号，最近登录的在最前
     */
    public synchronized List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<>();
        // Before init there is no context, so the list reads as empty.
        if (context == null) {
            return accounts;
        }
        try {
            // A key that was never saved reads as an empty string, which becomes an empty array.
            JSONArray array = new JSONArray(SpUtils.getString(context, KEY_ACCOUNTS).isEmpty()
                    ? "[]" : SpUtils.getString(context, KEY_ACCOUNTS));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Stored entries keep no token, so each comes back with an empty token and an
                // empty mobile; the password is set directly on the field.
                Account account = new Account(item.optString("uid"), "", item.optString("userName"));
                account.password = item.optString("password");
                accounts.add(account);
            }
        } catch (JSONException e) {
            // A corrupt stored value is removed; accounts parsed before the bad entry are still
            // returned.
            SpUtils.remove(context, KEY_ACCOUNTS);
        }
        return accounts;
    }

    /**
     * 保存帐号，已有同名帐号时替换并移到最前
     */
    public synchronized void saveAccount(String uid, String userName, String password) {
        // The new entry goes first, followed by every other account in its old order; any entry
        // with the same userName is dropped. Example: saved [a, b, c], saving b gives [b, a, c].
        List<Account> accounts = getAccounts();
        JSONArray array = new JSONArray();
        try {
            array.put(new JSONObject().put("uid", uid).put("userName", userName).put("password", password));
            for (Account account : accounts) {
                if (!account.getUserName().equals(userName)) {
                    array.put(new JSONObject().put("uid", account.getUid())
                            .put("userName", account.getUserName()).put("password", account.getPassword()));
                }
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, and the stored list stays as it was.
            return;
        }
        SpUtils.putString(context, KEY_ACCOUNTS, array.toString());
    }

    /**
     * An account whose uid, token and userName are fixed at creation, while password, mobile and
     * the real-name flag can change.
     */
    public static class Account {
        private final String uid;
        private final String token;
        private final String userName;
        private String password = "";
        private String mobile = "";
        private boolean realName;
        private volatile boolean loginCheck;

        public Account(String uid, String token, String userName) {
            this.uid = uid;
            this.token = token;
            // A null userName becomes empty, so the equals comparison in saveAccount never meets
            // null.
            this.userName = userName == null ? "" : userName;
        }

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile == null ? "" : mobile;
        }

        public boolean hasRealName() {
            return realName;
        }

        public void setRealName(boolean realName) {
            this.realName = realName;
        }

        /**
         * 登录后第一次心跳需要带上登录校验
         */
        public boolean isLoginCheck() {
            return loginCheck;
        }

        public void setLoginCheck(boolean loginCheck) {
            this.loginCheck = loginCheck;
        }
    }
}
