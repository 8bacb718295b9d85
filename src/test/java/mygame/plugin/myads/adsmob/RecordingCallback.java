/*
 * Turns each callback into one space-joined line, kept in call order in calls for the assertions
 * and echoed to standard output.
 */
package mygame.plugin.myads.adsmob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The game's callback in the tests and the example: records each call as one line and prints it. */
class RecordingCallback implements IFAdsAdmobMy {
    final List<String> calls = new ArrayList<>();

    /**
     * String.valueOf renders null parts as null, so record("onLoaded", 10, "home", id) gives
     * onLoaded 10 home followed by the id, the exact form the tests compare.
     */
    void record(Object... parts) {
        String line = Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(" "));
        calls.add(line);
        System.out.println(line);
    }

    public void onLoaded(int type, String pl, String id) { record("onLoaded", type, pl, id); }

    public void onLoadFail(int type, String pl, String id, String err) { record("onLoadFail", type, pl, id, err); }

    public void onShowed(int type, String pl, String id) { record("onShowed", type, pl, id); }

    public void onImpresstion(int type, String pl, String id) { record("onImpresstion", type, pl, id); }

    public void onClick(int type, String pl, String id) { record("onClick", type, pl, id); }

    public void onPaidEvent(int type, String pl, String id, int precision, String currency, long value) {
        record("onPaidEvent", type, pl, id, precision, currency, value);
    }
}
