// Stand-in for the Google Mobile Ads SDK (no registry serves it here): no video plays, the controller
// keeps whether it was muted or stopped; with no playback, the lifecycle callbacks never fire.
package com.google.android.gms.ads;

public class VideoController {
    private boolean muted;
    private boolean stopped;

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
