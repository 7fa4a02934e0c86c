package com.valbelor.com.jpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets or deletes this device's push alias (the user's mobile number) through JPushInterface.
 * Each call carries a sequence number, taken from {@link #sequence} and then advanced.
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /** Sequence number for the next request. */
    public static int sequence = 1;

    private static TagAliasOperatorHelper instance;

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    /**
     * Carries out the bean's action. Only alias actions (isAliasAction true) are supported:
     * ACTION_SET sets bean.alias (when it is a valid alias), ACTION_DELETE deletes the alias.
     * Anything else is logged and not sent.
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (bean == null) {
            return;
        }
        if (!bean.isAliasAction) {
            Log.w(TAG, "tag actions are not supported; action " + bean.action + " not sent");
            return;
        }
        switch (bean.action) {
            case ACTION_SET:
                if (TextUtils.isEmpty(bean.alias) || !ExampleUtil.isValidTagAndAlias(bean.alias)) {
                    Log.w(TAG, "no valid alias to set: " + bean.alias);
                    return;
                }
                JPushInterface.setAlias(context, sequence, bean.alias);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                Log.w(TAG, "unsupported action " + bean.action);
                return;
        }
        TagAliasOperatorHelper.sequence = sequence + 1;
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", alias='" + alias + "', isAliasAction="
                    + isAliasAction + '}';
        }
    }
}
