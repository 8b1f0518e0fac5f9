// Stand-in for the Facebook SDK's CallbackManager. In the real SDK the login, share and request
// screens answer through the host's onActivityResult; the stand-in screens answer their registered
// callbacks themselves, so no activity result is ever one of theirs.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
