/*
 * Receives launcher shortcut taps with no UI of its own. It hands the action id to the
 * QuickActions singleton, which records it and notifies any registered callback. If the static
 * isAppOpened flag is false, it starts the package's launch activity with the same extras. It
 * finishes in every path, including when the intent lacks an action id.
 */
package com.valnevo.quick.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class QuickActionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Intents without the action id extra skip all handling and just finish.
        if (intent != null && intent.hasExtra("quick_action_id")) {
            String actionId = intent.getStringExtra("quick_action_id");
            String userInfo = intent.getStringExtra("quick_action_user_info");
            String iconType = intent.getStringExtra("quick_action_icon");
            QuickActions.getInstance().triggerQuickAction(actionId);



            // isAppOpened defaults to false and changes only through QuickActions.setIsAppOpened,
            // so a freshly started process always takes the launch path.
            if (!QuickActions.isAppOpened) {
                Log.d("QuickActions", "App is not running, launching main activity...");
                launchMainActivity(actionId, userInfo, iconType);
            } else {
                Log.d("QuickActions", "App is already running, bringing it to front.");
            }
        }
        finish();

    }

    private void launchMainActivity(String actionId, String userInfo, String iconType) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent != null) {
            launchIntent.putExtra("quick_action_id", actionId);
            launchIntent.putExtra("quick_action_user_info", userInfo);
            launchIntent.putExtra("quick_action_icon", iconType);
            // With SINGLE_TOP, a launch activity already at the top of its task receives the
            // extras through onNewIntent instead of being created again.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launchIntent);
        } else {
            Log.e("QuickActions", "Launch intent is null");
        }
    }
}
