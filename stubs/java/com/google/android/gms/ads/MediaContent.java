// Stand-in for the Google Mobile Ads SDK (no registry serves it here): an ad's media, a video or not.
package com.google.android.gms.ads;

public class MediaContent {
    private final boolean video;
    private final VideoController videoController = new VideoController();

    public MediaContent(boolean video) {
        this.video = video;
    }

    public boolean hasVideoContent() {
        return video;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
