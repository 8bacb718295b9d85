/*
 * Runs one scripted session against the banner and prints it. The session is a failed short-id
 * load, a load and a bottom show, a refresh that swaps in the second queued ad, a click, a refresh
 * that finds nothing queued, and a hide. Each step idles the main looper, so queued answers,
 * impressions and refresh timers run before the screen is printed.
 */
package mygame.plugin.myads.adsmob;

import static mygame.plugin.myads.adsmob.AdmobMyBnNtTest.idle;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;

import mygame.unity.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part: calls the banner as the game would, with ads queued in the SDK stand-in,
 * and prints the callbacks and what the screen holds after each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
public class NativeBannerExample {
    AdmobMyBnNt banner;

    @Test
    public void run() {
        // Sends android.util.Log output, including AdsAdmobMy's debug lines, to standard output
        // beside the callback lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new AdmobMyBnNt(activity, "home", false, new RecordingCallback());
        // The first answer serves the initial load and the second the first refresh; the later
        // refresh finds the queue empty and gets no fill.
        AdLoader.ANSWERS.add(new NativeAd("Fruit Drop", "Merge fruits", "Play", new MediaContent(false), 2500, "USD", 1));
        AdLoader.ANSWERS.add(new NativeAd("Juice Bar", null, "Install", new MediaContent(true), 1800, "USD", 2));

        step("load(\"x\")");
        banner.load("x");
        step("load(\"ca-app-pub-0000/1111\")");
        banner.load("ca-app-pub-0000/1111");
        idle(0);
        step("show(pos 1, width 360, maxH 0, dx 0.1, dy 0.05, refresh 15 s)");
        System.out.println("show returned " + banner.show(1, 0, 360, 0, 0.1f, 0.05f, 15));
        idle(0);
        screen();
        step("15 s pass: refresh");
        idle(15);
        screen();
        step("click the call to action");
        // Reaches the ad view now shown through the banner's nativeViewShow field.
        banner.nativeViewShow.findViewById(R.id.bnnt_call_to_action).performClick();
        step("15 s pass: refresh with nothing queued");
        idle(15);
        step("doHide()");
        banner.doHide();
        screen();
    }

    /**
     * Reads the banner's nativeViewShow and parentView fields directly; the view counts as top
     * when it carries ALIGN_PARENT_TOP, else as bottom.
     */
    void screen() {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) banner.nativeViewShow.getLayoutParams();
        System.out.println("  headline " + text(R.id.bnnt_headline) + " | body " + text(R.id.bnnt_body)
                + " | call to action " + text(R.id.bnnt_call_to_action));
        System.out.println("  container " + (banner.parentView.getVisibility() == View.VISIBLE ? "VISIBLE" : "INVISIBLE")
                + " | width " + p.width + " height " + p.height
                + (p.getRules()[RelativeLayout.ALIGN_PARENT_TOP] != 0 ? " | top" : " | bottom")
                + " | margins left " + p.leftMargin + " top " + p.topMargin + " bottom " + p.bottomMargin);
    }

    /**
     * Quotes visible text and prints hidden views as (invisible), so the Juice Bar screen shows
     * its null body that way.
     */
    String text(int id) {
        TextView view = banner.nativeViewShow.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? "\"" + view.getText() + "\"" : "(invisible)";
    }

    static void step(String what) {
        System.out.println("\n== game: " + what);
    }
}
