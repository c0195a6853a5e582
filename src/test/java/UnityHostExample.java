/*
 * Plays the host's part for every plug-in entry point in one Robolectric test, printing what each
 * call returns instead of asserting anything. It makes a player activity the launcher activity and
 * initialises an Amplitude client named game, then walks through platform data, quick actions,
 * platform utilities, sessions and the review flow. Shortcuts are opened only after they are
 * added, and session ids are read only once the client's setup has run.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.HandlerThread;
import android.os.Looper;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.norbelix.amplitude.AnalyticsExtensions;
import com.norbelix.analytics.PlatformData;
import com.norbelix.analytics.SharedData;
import com.norbelix.review.InAppReview;
import com.norbelix.utils.PlatformUtils;
import com.valnevo.quick.actions.QuickActionActivity;
import com.valnevo.quick.actions.QuickActions;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import playstore.ShadowReviewManagerFactory;

/**
 * The example: it plays Unity's part, the host that creates these plug-ins and calls them on a
 * device, and calls every job once. It asserts nothing; it prints what each call gives back.
 * Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowReviewManagerFactory.class, instrumentedPackages = "com.google.android.play.core.review")
public class UnityHostExample {

    /** Stands for Unity's player activity, which Unity's manifest makes the launcher activity. */
    public static class PlayerActivity extends Activity {
    }

    @Test
    public void playUnitysPart() throws Exception {
        // setup() takes the activity through create, start and resume, so later calls get a
        // running activity to start intents from.
        Activity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        Application app = player.getApplication();
        // Registering PlayerActivity under a MAIN and LAUNCHER filter makes it the activity that
        // QuickActionActivity starts when a shortcut is opened with the app closed.
        ComponentName playerName = new ComponentName(app, PlayerActivity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(playerName, launcher);

        // Unity's Amplitude plug-in initialises the client of an instance name on its worker thread.
        AmplitudeClient amplitude = Amplitude.getInstance("game").initialize(app, "example-api-key");
        // logThread is a private HandlerThread of AmplitudeClient that runs its setup; idling that
        // thread's looper finishes the setup before the session calls below read or change the
        // session id.
        Field logThread = AmplitudeClient.class.getDeclaredField("logThread");
        logThread.setAccessible(true);
        shadowOf(((HandlerThread) logThread.get(amplitude)).getLooper()).idle();

        PlatformData data = new PlatformData(app);
        print("BuildVersion", data.BuildVersion());
        print("AppVersionName", data.AppVersionName());
        print("PackageName", data.PackageName());
        print("InstallDate", data.InstallDate());
        print("AppStore", data.AppStore());
        print("Locale", data.Locale());
        print("TimeStamp", data.TimeStamp());
        print("OsVersion, ModelType, Manufacturer, Brand", data.OsVersion() + ", " + data.ModelType() + ", "
                + data.Manufacturer() + ", " + data.Brand());
        print("Product, Hardware, Board, Device, Id", data.Product() + ", " + data.Hardware() + ", "
                + data.Board() + ", " + data.Device() + ", " + data.Id());
        // Uid creates and stores an id on first use, so the next line reads back the copy it wrote
        // to the Ysk folder of external storage.
        print("Uid", data.Uid());
        print("SharedData.Get(user_uid)", new SharedData().Get("user_uid", app));

        // The callback is installed before any shortcut is opened, so the launch below reaches it.
        QuickActions.getInstance().setQuickActionCallback(id -> print("QuickActionCallback", id));
        // Only id and title are required; the other keys are optional, and the call returns
        // whether the shortcut was published.
        print("addQuickAction(play)", QuickActions.addQuickAction(app,
                "{\"id\":\"play\",\"title\":\"Play\",\"subTitle\":\"Continue the game\",\"iconType\":\"Play\",\"userInfo\":\"level=3\"}"));
        print("addQuickAction(photo)", QuickActions.addQuickAction(app,
                "{\"id\":\"photo\",\"title\":\"Photo\",\"iconType\":\"CapturePhoto\"}"));
        print("getAllQuickActions", QuickActions.getAllQuickActions(app));

        // The player is closed; the launcher opens the shortcut's own intent.
        QuickActions.setIsAppOpened(false);
        ShortcutInfo play = app.getSystemService(ShortcutManager.class).getDynamicShortcuts().stream()
                .filter(shortcut -> shortcut.getId().equals("play")).findFirst().get();
        // create() is enough, because QuickActionActivity handles the intent and finishes during
        // onCreate.
        Activity trampoline = Robolectric.buildActivity(QuickActionActivity.class, play.getIntent()).create().get();
        print("QuickActionActivity finishing", trampoline.isFinishing());
        print("getLastPerformedQuickActionId", QuickActions.getLastPerformedQuickActionId());
        Intent started = shadowOf(trampoline).getNextStartedActivity();
        print("launcher intent", started.toUri(0));
        // The last performed id stays set until it is reset, so it is cleared once printed.
        QuickActions.resetLastPerformedQuickActionId();

        print("removeQuickAction(photo)", QuickActions.removeQuickAction(app, "photo"));
        print("getAllQuickActions", QuickActions.getAllQuickActions(app));

        PlatformUtils utils = new PlatformUtils(player);
        print("GetNotificationsPermission", utils.GetNotificationsPermission());
        utils.OpenAppSettings();
        // The printed URI is the app-details settings intent that OpenAppSettings started from the
        // player activity.
        print("OpenAppSettings started", shadowOf(player).getNextStartedActivity().toUri(0));

        AnalyticsExtensions analytics = new AnalyticsExtensions();
        long now = System.currentTimeMillis();
        // Session ids are the timestamps passed in: StartNewSession sets the id to now, and
        // StartNewSessionIfNeeded one second later keeps it.
        analytics.StartNewSession(now, "game");
        print("StartNewSession(" + now + ") session id", amplitude.getSessionId());
        analytics.StartNewSessionIfNeeded(now + 1000, "game");
        print("StartNewSessionIfNeeded(" + (now + 1000) + ") session id", amplitude.getSessionId());

        new InAppReview(player, (success, message) -> print("RequestReview callback", success + ", " + message))
                .RequestReview();
        // The review answer arrives on the main looper, so idling it delivers the callback before
        // the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String what, Object value) {
        System.out.println(what + ": " + value);
    }
}
