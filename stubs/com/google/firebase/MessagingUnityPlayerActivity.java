// Stand-in for Firebase Cloud Messaging's Unity activity, the base class of the game's activity.
// Here it is a plain Activity: the messaging service is not part of this build.
package com.google.firebase;

import android.app.Activity;

public class MessagingUnityPlayerActivity extends Activity {
}
