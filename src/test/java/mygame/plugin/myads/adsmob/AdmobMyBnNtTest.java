/*
 * Drives AdmobMyBnNt inside a Robolectric activity, with ads queued in AdLoader.ANSWERS, and
 * checks two things: what the game hears through RecordingCallback and what lands on screen. Each
 * queued NativeAd or error answers one load, and it arrives only when the main looper runs. Tests
 * therefore call idle to let loads finish, views attach and refresh timers fire. Layout checks
 * read the one NativeAdView inside the one container that the banner adds to the activity's
 * content view. Expected pixels follow from the 1080 px width and density 2, so a dp value
 * doubles.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import mygame.unity.plugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Screen 540x960 dp at density 2: 1080 px wide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
public class AdmobMyBnNtTest {
    static final String ID = "ca-app-pub-1/2";

    final RecordingCallback cb = new RecordingCallback();
    /**
     * The same list the callback fills, in the order the banner reported.
     */
    final List<String> calls = cb.calls;
    ActivityController<Activity> controller;
    Activity activity;
    AdmobMyBnNt banner;

    /**
     * Matches by prefix, so onLoadFail counts failures whatever their error text.
     */
    long count(String prefix) {
        return calls.stream().filter(c -> c.startsWith(prefix)).count();
    }

    /**
     * Every test ad is worth 2500 micros in USD with precision type 1; video picks whether its
     * media reports video content.
     */
    static NativeAd ad(String headline, String body, String cta, boolean video) {
        return new NativeAd(headline, body, cta, new MediaContent(video), 2500, "USD", 1);
    }

    /**
     * Advances the main looper's clock and runs the tasks due by then; idle(0) runs only what is
     * already due, such as a queued load answer or an impression posted on attach.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Asserts that the banner put exactly one view, its container, into the activity's content.
     */
    ViewGroup container() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        return (ViewGroup) content.getChildAt(0);
    }

    /**
     * Asserts that the container holds exactly one ad view, so a refresh must swap the view rather
     * than add a second one.
     */
    NativeAdView shownView() {
        ViewGroup container = container();
        assertEquals(1, container.getChildCount());
        return (NativeAdView) container.getChildAt(0);
    }

    RelativeLayout.LayoutParams params() {
        return (RelativeLayout.LayoutParams) shownView().getLayoutParams();
    }

    String text(int id) {
        return ((TextView) shownView().findViewById(id)).getText().toString();
    }

    /**
     * The first idle lets the answer arrive, so show finds a loaded ad and returns true; the
     * second lets the attached view post its impression and paid event.
     */
    NativeAd loadAndShow(NativeAd ad, int timeRefresh) {
        AdLoader.ANSWERS.add(ad);
        banner.load(ID);
        idle(0);
        assertTrue(banner.show(1, 0, 360, 0, 0.1f, 0.05f, timeRefresh));
        idle(0);
        return ad;
    }

    @Before
    public void setUp() {
        // ANSWERS is static, so answers left over by one test would otherwise feed the next.
        AdLoader.ANSWERS.clear();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        banner = new AdmobMyBnNt(activity, "home", false, cb);
    }

    /**
     * The two-character id fails with No ads id before anything is queued. The queued ad then
     * loads. A second banner, with nothing queued, gets the stub's no fill, reported as
     * code-message 3-No fill. Every callback carries type 10 and its banner's placement.
     */
    @Test
    public void loadReportsTheAdAShortIdAndNoFill() {
        banner.load("ab");
        AdLoader.ANSWERS.add(ad("Fruit", "Body", "Play", false));
        banner.load(ID);
        idle(0);
        new AdmobMyBnNt(activity, "menu", false, cb).load(ID);
        idle(0);
        assertEquals(Arrays.asList("onLoadFail 10 home ab No ads id", "onLoaded 10 home " + ID,
                "onLoadFail 10 menu " + ID + " 3-No fill."), calls);
    }

    /**
     * The second load comes while the first is pending and the third after it has loaded; neither
     * takes an answer, so one stays queued.
     */
    @Test
    public void loadIsIgnoredWhileLoadingOrLoaded() {
        AdLoader.ANSWERS.addAll(Arrays.asList(ad("A", null, null, false), ad("B", null, null, false)));
        banner.load(ID);
        banner.load(ID);
        idle(0);
        banner.load(ID);
        idle(0);
        assertEquals(1, AdLoader.ANSWERS.size());
        assertEquals(Arrays.asList("onLoaded 10 home " + ID), calls);
    }

    @Test
    public void showFillsAndPlacesTheBannerAndAnotherPosMovesIt() {
        NativeAd ad = loadAndShow(ad("Fruit", null, "Install", false), 15);
        assertTrue(calls.contains("onShowed 10 home " + ID));
        assertEquals("Fruit", text(R.id.bnnt_headline));
        assertEquals("Install", text(R.id.bnnt_call_to_action));
        // A null body leaves the body view invisible rather than empty.
        assertEquals(View.INVISIBLE, shownView().findViewById(R.id.bnnt_body).getVisibility());
        assertSame(ad.getMediaContent(), ((MediaView) shownView().findViewById(R.id.bnnt_media)).getMediaContent());
        RelativeLayout.LayoutParams p = params();
        // 360 dp at density 2 gives 720 px; the expected 120 px height is 60 dp.
        assertEquals(720, p.width);
        assertEquals(120, p.height);
        assertEquals(RelativeLayout.TRUE, p.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // Centred: (1080 - 720) / 2 = 180, plus dx 0.1 of 1080 = 108, gives 288.
        assertEquals((1080 - 720) / 2 + 108, p.leftMargin);
        // dy 0.05 of the 1080 px width is 54, so the test expects the vertical offset to scale
        // with the width as well.
        assertEquals(54, p.bottomMargin);

        // Position 0 moves the same view to the top; the bottom rule must be cleared, not merely
        // joined by a top rule.
        assertTrue(banner.show(0, 0, 360, 0, 0.1f, 0.05f, 15));
        p = params();
        assertEquals(0, p.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, p.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(54, p.topMargin);
    }

    @Test
    public void placementRules() {
        // true selects the layout that the test expects to be 200 px, 100 dp, tall.
        banner = new AdmobMyBnNt(activity, "home", true, cb);
        // No ad is loaded yet, so show reports false.
        assertFalse(banner.show(0, 0, 300, 0, 0f, 0f, 15));
        AdLoader.ANSWERS.add(new NativeAd("Fruit", "Body", null, null, 2500, "USD", 1));
        banner.load(ID);
        idle(0);
        // the ad without media that arrives after show shows itself: iPad height, narrow width, centred at the top
        assertEquals(Arrays.asList("onLoaded 10 home " + ID, "onShowed 10 home " + ID), calls.subList(0, 2));
        assertEquals(View.VISIBLE, container().getVisibility());
        // A null call to action hides its view.
        assertEquals(View.INVISIBLE, shownView().findViewById(R.id.bnnt_call_to_action).getVisibility());
        assertEquals("Body", text(R.id.bnnt_body));
        RelativeLayout.LayoutParams p = params();
        // The 300 dp width passed to show is not applied here: the view fills the parent's width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, p.width);
        assertEquals(200, p.height);
        assertEquals(RelativeLayout.TRUE, p.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, p.getRules()[RelativeLayout.CENTER_HORIZONTAL]);

        // moved to the bottom: maxH of 50 dp or more overrides the height
        banner.show(1, 0, 300, 80, 0f, 0f, 15);
        p = params();
        // 80 dp at density 2 is 160 px, replacing the 200 px default.
        assertEquals(160, p.height);
        assertEquals(0, p.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, p.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    /**
     * With a 10 s refresh, the first ad is still shown at 9 s and replaced at 10 s inside the same
     * container. The old ad is destroyed and its video stopped. The refresh load reports onLoaded
     * again but not onShowed.
     */
    @Test
    public void refreshReplacesTheShownAdInPlace() {
        NativeAd first = loadAndShow(ad("First", "Body", "Play", true), 10);
        ViewGroup container = container();
        AdLoader.ANSWERS.add(ad("Second", "Body", "Play", false));
        idle(9);
        assertEquals("First", text(R.id.bnnt_headline));
        idle(1);
        assertSame(container, container());
        assertEquals("Second", text(R.id.bnnt_headline));
        assertTrue(first.isDestroyed());
        assertTrue(first.getMediaContent().getVideoController().isStopped());
        assertEquals(2, count("onLoaded 10 home " + ID));
        assertEquals(1, count("onShowed"));
        // the next refresh is scheduled
        AdLoader.ANSWERS.add(ad("Third", "Body", "Play", false));
        idle(10);
        assertEquals("Third", text(R.id.bnnt_headline));
    }

    /**
     * Refresh is 10 s, and waitRefresh(0) is called at 5 s. One no fill by 10 s and no other
     * failure by 15 s show that the call added no second timer. The ad queued at 15 s is shown by
     * 20 s, so the failed refresh is retried.
     */
    @Test
    public void failedLoadWhileShownIsRetriedAndTimersDoNotStack() {
        loadAndShow(ad("First", "Body", "Play", false), 10);
        idle(5);
        banner.waitRefresh(0);
        idle(5);
        assertEquals(1, count("onLoadFail 10 home " + ID + " 3-No fill."));
        idle(5);
        assertEquals(1, count("onLoadFail"));
        AdLoader.ANSWERS.add(ad("Second", "Body", "Play", false));
        idle(5);
        assertEquals("Second", text(R.id.bnnt_headline));
    }

    /**
     * A video ad is muted. Attaching its view reports the impression and a paid event, whose value
     * the test expects as 2500000 for the ad's 2500. After the ad is shown, a new load is not
     * ignored.
     */
    @Test
    public void eventsReachTheGameAndAllowTheNextLoad() {
        NativeAd ad = loadAndShow(ad("Fruit", "Body", "Play", true), 15);
        assertTrue(ad.getMediaContent().getVideoController().isMuted());
        assertTrue(calls.contains("onImpresstion 10 home " + ID));
        assertTrue(calls.contains("onPaidEvent 10 home " + ID + " 1 USD 2500000"));
        shownView().findViewById(R.id.bnnt_call_to_action).performClick();
        assertEquals("onClick 10 home " + ID, calls.get(calls.size() - 1));

        AdLoader.ANSWERS.add(ad("Next", null, null, false));
        banner.load(ID);
        idle(0);
        assertEquals(2, count("onLoaded"));
    }

    /**
     * doHide hides the container and stops the video but keeps the ad, so show brings the same ad
     * back without a new load.
     */
    @Test
    public void hideAndDestroyKeepTheAdForTheNextShow() {
        NativeAd ad = loadAndShow(ad("Fruit", "Body", "Play", true), 15);
        banner.doHide();
        assertEquals(View.INVISIBLE, container().getVisibility());
        assertTrue(ad.getMediaContent().getVideoController().isStopped());
        assertTrue(banner.isAd4Show());
        assertTrue(banner.show(1, 0, 360, 0, 0.1f, 0.05f, 15));
        assertEquals(View.VISIBLE, container().getVisibility());
        assertEquals("Fruit", text(R.id.bnnt_headline));
        banner.doDestroy();
        assertEquals(View.INVISIBLE, container().getVisibility());
    }

    /**
     * The activity is destroyed while the answer waits on the looper; when it arrives, the banner
     * destroys the ad and tells the game nothing, not even onLoaded.
     */
    @Test
    public void anAdArrivingAfterTheActivityIsDestroyedIsDestroyed() {
        NativeAd ad = ad("Late", null, null, false);
        AdLoader.ANSWERS.add(ad);
        banner.load(ID);
        controller.pause().stop().destroy();
        idle(0);
        assertTrue(ad.isDestroyed());
        assertTrue(calls.isEmpty());
    }
}
