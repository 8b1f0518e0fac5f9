// Stand-in for the Facebook SDK's Sharer: only its Result type, which a completed share hands its
// callback (the app reads nothing from it).
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
