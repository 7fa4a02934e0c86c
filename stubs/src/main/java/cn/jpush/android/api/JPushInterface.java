// Stand-in for the JPush SDK's JPushInterface (not served): no push service is reached. The
// alias and tags the app sets are kept in the SharedPreferences file "jpush_standin" (keys
// "alias", "tags", "registration_id"), and each call is written to the log (tag "JPushInterface").
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String PREFS_NAME = "jpush_standin";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String TAG = "JPushInterface";

    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.d(TAG, "setDebugMode " + debug);
    }

    /** Gives this installation a registration id (kept across runs) the first time. */
    public static void init(Context context) {
        getRegistrationID(context);
        Log.d(TAG, "init");
    }

    /**
     * Unlike JPush, whose registration id is assigned by its server, this stub makes one locally
     * on the first call from 19 hex characters of a random UUID.
     */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    /**
     * JPush sends this to its server and reports the outcome to a message receiver by sequence;
     * this stub only stores the alias, with no callback, and the other tag calls likewise only
     * store or log.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).commit();
        Log.d(TAG, "setAlias sequence=" + sequence + " alias=" + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).commit();
        Log.d(TAG, "deleteAlias sequence=" + sequence);
    }

    /** The alias last set (null when none); logged with the sequence. */
    public static String getAlias(Context context, int sequence) {
        String alias = prefs(context).getString(KEY_ALIAS, null);
        Log.d(TAG, "getAlias sequence=" + sequence + " alias=" + alias);
        return alias;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> stored = tags != null ? new HashSet<>(tags) : new HashSet<String>();
        prefs(context).edit().putStringSet(KEY_TAGS, stored).commit();
        Log.d(TAG, "setTags sequence=" + sequence + " tags=" + stored);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> stored = getTags(context);
        if (tags != null) {
            stored.addAll(tags);
        }
        prefs(context).edit().putStringSet(KEY_TAGS, stored).commit();
        Log.d(TAG, "addTags sequence=" + sequence + " tags=" + stored);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> stored = getTags(context);
        if (tags != null) {
            stored.removeAll(tags);
        }
        prefs(context).edit().putStringSet(KEY_TAGS, stored).commit();
        Log.d(TAG, "deleteTags sequence=" + sequence + " tags=" + stored);
    }

    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove(KEY_TAGS).commit();
        Log.d(TAG, "cleanTags sequence=" + sequence);
    }

    public static void getAllTags(Context context, int sequence) {
        Log.d(TAG, "getAllTags sequence=" + sequence + " tags=" + getTags(context));
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        Log.d(TAG, "checkTagBindState sequence=" + sequence + " tag=" + tag
                + " bound=" + getTags(context).contains(tag));
    }

    private static Set<String> getTags(Context context) {
        return new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
    }
}
