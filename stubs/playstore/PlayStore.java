package playstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Store's side of in-app billing, shared by the in-app billing helper
 * (com.example.android.trivialdrivesample.util) and the Play Billing client
 * (com.android.billingclient.api): the products it lists (products.json beside this file), the
 * player's payment on the purchase screen and the purchases the player owns (kept in the app's
 * SharedPreferences). No payment is made: a purchase ends unpaid
 * unless a test sets the store paid with {@link #setPaid}.
 */
public final class PlayStore {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    private static final String PREFS = "playstore.purchases";
    private static boolean paid;

    private PlayStore() {
    }

    /** For tests only: whether the purchase screen's payment goes through. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Play's product JSON of each asked product id that the store lists under this type, in the asked order. */
    public static List<String> products(String type, List<String> ids) {
        List<String> found = new ArrayList<>();
        try {
            JSONArray listed = new JSONArray(Files.readString(Path.of("stubs", "playstore", "products.json")));
            for (String id : ids) {
                for (int i = 0; i < listed.length(); i++) {
                    JSONObject product = listed.getJSONObject(i);
                    if (product.getString("productId").equals(id) && product.getString("type").equals(type)) {
                        found.add(product.toString());
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /** The purchase screen finished with OK: the purchase JSON when paid (the player now owns it), else null. */
    public static String buy(Context context, String type, String sku, String developerPayload) {
        if (!paid) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", "GPA." + Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE))
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", token)
                    .put("acknowledged", false);
            save(context, token, type, purchase);
            return purchase.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchase JSONs the player owns of one type ("inapp" or "subs"). */
    public static List<String> owned(Context context, String type) {
        List<String> purchases = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            JSONObject record = record((String) entry.getValue());
            if (record.optString("type").equals(type)) {
                purchases.add(record.optJSONObject("purchase").toString());
            }
        }
        return purchases;
    }

    /** Consumes an owned purchase; false when the token is not owned. */
    public static boolean consume(Context context, String token) {
        if (!prefs(context).contains(token)) {
            return false;
        }
        prefs(context).edit().remove(token).apply();
        return true;
    }

    /** Acknowledges an owned purchase; false when the token is not owned. */
    public static boolean acknowledge(Context context, String token) {
        String saved = prefs(context).getString(token, null);
        if (saved == null) {
            return false;
        }
        JSONObject record = record(saved);
        try {
            save(context, token, record.getString("type"), record.getJSONObject("purchase").put("acknowledged", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** The store's signature of a purchase JSON: a SHA-256 digest in Base64 (not Google's RSA signature). */
    public static String signature(String purchaseJson) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseJson.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Context context, String token, String type, JSONObject purchase) throws JSONException {
        prefs(context).edit().putString(token, new JSONObject().put("type", type).put("purchase", purchase).toString())
                .apply();
    }

    private static JSONObject record(String saved) {
        try {
            return new JSONObject(saved);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
