/*
 * Publishes Android dynamic launcher shortcuts described by JSON objects with id, title, subTitle,
 * iconType and userInfo fields, and can list them back in the same shape. Each shortcut's intent
 * targets QuickActionActivity and carries the id, userInfo and icon key as extras. When a shortcut
 * is tapped, that activity calls triggerQuickAction on the singleton. That call stores the id in a
 * static field and forwards it to the registered callback, if one is set. Code that starts after
 * the tap can still read the id with getLastPerformedQuickActionId and clear it with the reset
 * method.
 */
package com.valnevo.quick.actions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickActions {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static QuickActions instance;
    /**
     * Null until setQuickActionCallback is called; a trigger without a callback only records the
     * id.
     */
    private QuickActionCallback quickActionCallback;
    /**
     * Static and kept until reset, so a tap that arrives before any callback is registered can
     * still be read later.
     */
    private static String lastPerformedActionId = null;

    /**
     * Read by QuickActionActivity to decide whether to start the launch activity; nothing in this
     * class sets it except setIsAppOpened.
     */
    public static boolean isAppOpened = false;

    public interface QuickActionCallback {
        void onQuickActionReceived(String shortcutId);
    }

    public static QuickActions getInstance() {
        if (instance == null) {
            instance = new QuickActions();
        }
        return instance;
    }

    public static void setIsAppOpened(boolean value) {
        isAppOpened = value;
    }

    public void setQuickActionCallback(QuickActionCallback callback) {
        this.quickActionCallback = callback;
    }

    public static boolean addQuickAction(Context context, String jsonString) {
        try {
            JSONObject action = new JSONObject(jsonString);
            // id and title are required, and getString throws JSONException if either is missing,
            // which makes the method return false. The other three fields default to "".
            String id = action.getString("id");
            String title = action.getString("title");
            String subTitle = action.optString("subTitle", "");
            String iconType = action.optString("iconType", "");
            String userInfo = action.optString("userInfo", "");

            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) return false;

            Intent intent = new Intent(context, QuickActionActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("quick_action_id", id);
            intent.putExtra("quick_action_user_info", userInfo);
            intent.putExtra("quick_action_icon", iconType);
            // CLEAR_TOP combined with NEW_TASK means an existing QuickActionActivity instance and
            // anything above it are cleared rather than stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Icon icon = getShortcutIcon(context, iconType);

            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, id)
                    .setShortLabel(title)
                    .setIntent(intent)
                    .setIcon(icon)
                    .build();

            // The shortcut is built a second time only to add the subtitle as its long label; with
            // an empty subtitle the first build is kept.
            if (!subTitle.isEmpty()) {
                shortcutInfo = new ShortcutInfo.Builder(context, id)
                        .setShortLabel(title)
                        .setLongLabel(subTitle)
                        .setIntent(intent)
                        .setIcon(icon)
                        .build();
            }

            // Publishing an id that already exists updates that shortcut instead of adding a
            // second one. The method returns true without checking what addDynamicShortcuts
            // reports.
            shortcutManager.addDynamicShortcuts(List.of(shortcutInfo));
            return true;

        } catch (JSONException e) {
            Log.e("QuickActions", "addQuickAction: Error parsing JSON", e);
            return false;
        }
    }

    private static Icon getShortcutIcon(Context context, String iconKey) {
        // A null or empty key gets the platform help icon, the same as an unknown key in the
        // default case below.
        if (iconKey == null || iconKey.isEmpty()) {
            return Icon.createWithResource(context, android.R.drawable.ic_menu_help);
        }

        // Matching ignores case and uses Locale.ROOT, so "CapturePhoto" becomes "capturephoto" on
        // any device locale and selects the capture_photo drawable.
        switch (iconKey.toLowerCase(Locale.ROOT)) {
            case "add": return Icon.createWithResource(context, R.drawable.add);
            case "alarm": return Icon.createWithResource(context, R.drawable.alarm);
            case "audio": return Icon.createWithResource(context, R.drawable.audio);
            case "bookmark": return Icon.createWithResource(context, R.drawable.bookmark);
            case "capturephoto": return Icon.createWithResource(context, R.drawable.capture_photo);
            case "capturevideo": return Icon.createWithResource(context, R.drawable.capture_video);
            case "cloud": return Icon.createWithResource(context, R.drawable.cloud);
            case "compose": return Icon.createWithResource(context, R.drawable.compose);
            case "confirmation": return Icon.createWithResource(context, R.drawable.confirmation);
            case "contact": return Icon.createWithResource(context, R.drawable.contact);
            case "date": return Icon.createWithResource(context, R.drawable.date);
            case "favorite": return Icon.createWithResource(context, R.drawable.favorite);
            case "home": return Icon.createWithResource(context, R.drawable.home);
            case "invitation": return Icon.createWithResource(context, R.drawable.invitation);
            case "location": return Icon.createWithResource(context, R.drawable.location);
            case "love": return Icon.createWithResource(context, R.drawable.love);
            case "mail": return Icon.createWithResource(context, R.drawable.mail);
            case "marklocation": return Icon.createWithResource(context, R.drawable.mark_location);
            case "message": return Icon.createWithResource(context, R.drawable.message);
            case "pause": return Icon.createWithResource(context, R.drawable.pause);
            case "play": return Icon.createWithResource(context, R.drawable.play);
            case "prohibit": return Icon.createWithResource(context, R.drawable.prohibit);
            case "search": return Icon.createWithResource(context, R.drawable.search);
            case "share": return Icon.createWithResource(context, R.drawable.share);
            case "shuffle": return Icon.createWithResource(context, R.drawable.shuffle);
            case "task": return Icon.createWithResource(context, R.drawable.task);
            case "taskcompleted": return Icon.createWithResource(context, R.drawable.task_completed);
            case "time": return Icon.createWithResource(context, R.drawable.time);
            case "update": return Icon.createWithResource(context, R.drawable.update);

            default: return Icon.createWithResource(context, android.R.drawable.ic_menu_help);
        }
    }


    public static String getAllQuickActions(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // Returns the literal "[]" both when the service is unavailable and when no dynamic
        // shortcuts exist.
        if (shortcutManager == null || shortcutManager.getDynamicShortcuts().isEmpty()) {
            return "[]";
        }

        JSONArray jsonArray = new JSONArray();
        for (ShortcutInfo shortcut : shortcutManager.getDynamicShortcuts()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", shortcut.getId());
                jsonObject.put("title", shortcut.getShortLabel());
                // A missing long label becomes "", matching what addQuickAction stores when
                // subTitle is empty.
                jsonObject.put("subTitle", shortcut.getLongLabel() != null ? shortcut.getLongLabel() : "");

                Intent shortcutIntent = shortcut.getIntent();
                // Both extras are read only when the userInfo extra exists; shortcuts made
                // elsewhere without it report "" for userInfo and iconType.
                if (shortcutIntent != null && shortcutIntent.hasExtra("quick_action_user_info")) {
                    jsonObject.put("userInfo", shortcutIntent.getStringExtra("quick_action_user_info"));
                    jsonObject.put("iconType", shortcutIntent.getStringExtra("quick_action_icon"));

                } else {
                    jsonObject.put("userInfo", "");
                    jsonObject.put("iconType", "");

                }
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                // A shortcut that fails to serialize is left out, and the rest of the array is
                // still returned.
                Log.e("QuickActions", "getAllQuickActions: Error serializing JSON", e);
            }
        }
        return jsonArray.toString();
    }

    public static boolean removeQuickAction(Context context, String id) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager == null) return false;

        // Returns true whenever the service exists, whether or not a shortcut with this id was
        // present.
        shortcutManager.removeDynamicShortcuts(List.of(id));
        return true;
    }

    public static void removeAllQuickActions(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            shortcutManager.removeAllDynamicShortcuts();
        }
    }

    public static String getLastPerformedQuickActionId() {
        // Null until a shortcut tap has been handled in this process, or after
        // resetLastPerformedQuickActionId.
        return lastPerformedActionId;
    }

    public static void resetLastPerformedQuickActionId() {
        lastPerformedActionId = null;
    }

    public void triggerQuickAction(String actionId) {
        // The id is stored before the callback runs, so the callback can already read it through
        // getLastPerformedQuickActionId.
        QuickActions.lastPerformedActionId = actionId;
        if (quickActionCallback != null) quickActionCallback.onQuickActionReceived(actionId);
    }
}
