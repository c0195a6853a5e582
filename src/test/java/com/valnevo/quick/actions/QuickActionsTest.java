/*
 * Tests QuickActions, which turns JSON descriptions into dynamic launcher shortcuts, and
 * QuickActionActivity, the activity those shortcuts open. Each shortcut's intent targets
 * QuickActionActivity and carries the action's id, user info and icon name as extras. Opening it
 * passes the id to the callback and records it as the last performed id; only when the app is
 * marked closed does it also start the host's launcher activity. setUp resets the open flag and
 * the last id before each test, so no test depends on another.
 */
package com.valnevo.quick.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickActionsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> received = new ArrayList<>();
    /**
     * Only a component name; setUp registers it with a launcher filter, which makes it the
     * activity QuickActionActivity starts.
     */
    private final ComponentName host = new ComponentName(app.getPackageName(), "host.PlayerActivity");

    @Before
    public void setUp() {
        // Every test starts with the app closed, no last id and a callback that collects ids into
        // received, so each test can assert exactly which ids arrived.
        QuickActions.setIsAppOpened(false);
        QuickActions.resetLastPerformedQuickActionId();
        QuickActions.getInstance().setQuickActionCallback(received::add);
        // The host's (Unity's) launcher activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(host);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(host, launcher);
    }

    /**
     * Tests call this when only one id has been added, so the size check also shows that re-adding
     * an id replaces its shortcut rather than adding a second one.
     */
    private ShortcutInfo onlyShortcut() {
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        return shortcuts.get(0);
    }

    @Test
    public void addQuickActionPublishesAShortcutThatOpensQuickActionActivity() {
        assertTrue(QuickActions.addQuickAction(app,
                "{\"id\":\"photo\",\"title\":\"Photo\",\"subTitle\":\"Take one\",\"iconType\":\"CapturePhoto\",\"userInfo\":\"u1\"}"));

        ShortcutInfo shortcut = onlyShortcut();
        assertEquals("photo", shortcut.getId());
        assertEquals("Photo", shortcut.getShortLabel().toString());
        assertEquals("Take one", shortcut.getLongLabel().toString());
        // The icon is an app resource whose entry name is the iconType turned from camel case into
        // lower snake case, for example CapturePhoto into capture_photo.
        Icon icon = shortcut.getIcon();
        assertEquals("capture_photo", app.getResources().getResourceEntryName(icon.getResId()));
        assertNotNull(icon.loadDrawable(app));
        Intent intent = shortcut.getIntent();
        assertEquals(QuickActionActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the JSON values as given, including the iconType itself rather than the
        // resource name.
        assertEquals("photo", intent.getStringExtra("quick_action_id"));
        assertEquals("u1", intent.getStringExtra("quick_action_user_info"));
        assertEquals("CapturePhoto", intent.getStringExtra("quick_action_icon"));

        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            QuickActions.addQuickAction(app, "{\"id\":\"photo\",\"title\":\"Invite\",\"iconType\":\"Invitation\"}");
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("invitation", app.getResources().getResourceEntryName(onlyShortcut().getIcon().getResId()));
    }

    @Test
    public void addQuickActionRejectsMalformedJsonAndMissingKeys() {
        // Malformed JSON and a missing id or title each return false and publish nothing.
        assertFalse(QuickActions.addQuickAction(app, "{not json"));
        assertFalse(QuickActions.addQuickAction(app, "{\"id\":\"a\"}"));
        assertFalse(QuickActions.addQuickAction(app, "{\"title\":\"A\"}"));
        assertEquals("[]", QuickActions.getAllQuickActions(app));
    }

    @Test
    public void sameIdUpdatesAndEmptyOrUnknownIconFallsBackToHelp() {
        // An iconType that matches no resource falls back to the platform help icon.
        QuickActions.addQuickAction(app, "{\"id\":\"a\",\"title\":\"A\",\"subTitle\":\"Sub\",\"iconType\":\"nothing-like-it\"}");
        assertEquals(android.R.drawable.ic_menu_help, onlyShortcut().getIcon().getResId());

        // Re-adding id a replaces its shortcut, and with no iconType the help icon is used again.
        QuickActions.addQuickAction(app, "{\"id\":\"a\",\"title\":\"B\"}");
        ShortcutInfo shortcut = onlyShortcut();
        assertEquals("B", shortcut.getShortLabel().toString());
        assertEquals(android.R.drawable.ic_menu_help, shortcut.getIcon().getResId());
    }

    @Test
    public void getAllQuickActionsListsWhatWasAdded() throws Exception {
        assertEquals("[]", QuickActions.getAllQuickActions(app));
        QuickActions.addQuickAction(app, "{\"id\":\"a\",\"title\":\"A\",\"subTitle\":\"Sub\",\"iconType\":\"Play\",\"userInfo\":\"info\"}");
        QuickActions.addQuickAction(app, "{\"id\":\"b\",\"title\":\"B\"}");

        // The entries are compared as a set, so their order does not matter. Each object's string
        // still fixes the key order id, title, subTitle, userInfo, iconType, and keys left out
        // when adding come back as empty strings.
        JSONArray all = new JSONArray(QuickActions.getAllQuickActions(app));
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < all.length(); i++) listed.add(all.getJSONObject(i).toString());
        assertEquals(Set.of(
                "{\"id\":\"a\",\"title\":\"A\",\"subTitle\":\"Sub\",\"userInfo\":\"info\",\"iconType\":\"Play\"}",
                "{\"id\":\"b\",\"title\":\"B\",\"subTitle\":\"\",\"userInfo\":\"\",\"iconType\":\"\"}"), listed);
    }

    @Test
    public void removeQuickActionRemovesOneAndRemoveAllRemovesTheRest() throws Exception {
        QuickActions.addQuickAction(app, "{\"id\":\"a\",\"title\":\"A\"}");
        QuickActions.addQuickAction(app, "{\"id\":\"b\",\"title\":\"B\"}");
        QuickActions.addQuickAction(app, "{\"id\":\"c\",\"title\":\"C\"}");

        assertTrue(QuickActions.removeQuickAction(app, "b"));
        JSONArray left = new JSONArray(QuickActions.getAllQuickActions(app));
        assertEquals(2, left.length());
        // Searching the raw string for the quoted id confirms b is gone without parsing the array.
        assertFalse(QuickActions.getAllQuickActions(app).contains("\"b\""));

        QuickActions.removeAllQuickActions(app);
        assertEquals("[]", QuickActions.getAllQuickActions(app));
    }

    @Test
    public void openingAShortcutWhileTheAppIsClosedRecordsItAndStartsTheLauncherActivity() {
        // The iconType is lower-case here, and the extra passes it on unchanged.
        QuickActions.addQuickAction(app, "{\"id\":\"play\",\"title\":\"Play\",\"iconType\":\"play\",\"userInfo\":\"level=3\"}");

        Activity activity = Robolectric.buildActivity(QuickActionActivity.class, onlyShortcut().getIntent()).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(List.of("play"), received);
        assertEquals("play", QuickActions.getLastPerformedQuickActionId());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // With the app closed, the started intent targets the launcher activity registered in
        // setUp and carries the shortcut's three extras.
        assertEquals(host, started.getComponent());
        assertEquals("play", started.getStringExtra("quick_action_id"));
        assertEquals("level=3", started.getStringExtra("quick_action_user_info"));
        assertEquals("play", started.getStringExtra("quick_action_icon"));
        QuickActions.resetLastPerformedQuickActionId();
        assertNull(QuickActions.getLastPerformedQuickActionId());
    }

    @Test
    public void quickActionActivityStartsNothingWhenTheAppIsOpenAndOnlyFinishesWithoutAnId() {
        // With the app marked open, the activity still calls the callback but starts no activity.
        QuickActions.setIsAppOpened(true);
        QuickActions.addQuickAction(app, "{\"id\":\"a\",\"title\":\"A\"}");
        Activity open = Robolectric.buildActivity(QuickActionActivity.class, onlyShortcut().getIntent()).create().get();
        assertTrue(open.isFinishing());
        assertEquals(List.of("a"), received);
        assertNull(shadowOf(open).getNextStartedActivity());

        QuickActions.setIsAppOpened(false);
        // An intent without quick_action_id makes the activity finish without calling the callback
        // or starting anything, even though the app is closed.
        Activity noId = Robolectric.buildActivity(QuickActionActivity.class).create().get();
        assertTrue(noId.isFinishing());
        assertEquals(List.of("a"), received);
        assertNull(shadowOf(noId).getNextStartedActivity());
    }
}
