/*
 * Each public call loads or rewrites one stored reminder and then calls nextUp. nextUp asks next()
 * for every stored id's coming occurrence and points the single AlarmReceiver PendingIntent at the
 * earliest of them. whatNotification is the path taken after an alarm fires: it gathers what fell
 * due in the last minute and reschedules strictly after the current millisecond. Every entry in
 * the prefs file is read as a reminder, and a skip is recorded as a minute index (epoch ms
 * floor-divided by MINUTE). The static context is shared by all calls; until setContext gives one,
 * it comes from KonyMain.
 */
package com.calnovo.kony.ffi.alarmengine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.solvavo.android.KonyMain;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The alarm engine. Medication reminders are kept in the app's SharedPreferences, one JSON object
 * per id, and one AlarmManager alarm for AlarmReceiver is kept at the next occurrence of any of them.
 * The FFI calls answer "true" when they changed what is stored or scheduled, else "false".
 */
public class AlarmController {

    private static final String PREFS = "AlarmEngine";
    /**
     * Milliseconds in a minute. Skip keys and the due window are both counted in whole minutes.
     */
    private static final long MINUTE = 60000;

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Before any Android component has run, the FFI calls use the runtime's context.
     */
    private static Context context() {
        return context != null ? context : KonyMain.getAppContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Parses MM/dd/yyyy HH:mm:ss in the device's time zone; null when it does not parse.
     */
    private static Long parse(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        // Strict parsing rejects 13/45/2027 instead of rolling it over into a later date.
        // Locale.US keeps the digits independent of the device locale.
        format.setLenient(false);
        try {
            return dateTime == null ? null : format.parse(dateTime).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private static JSONObject load(String id) {
        // A null id, a missing entry or unparsable JSON all give null, which every caller treats
        // as not found.
        String json = id == null ? null : prefs().getString(id, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores the reminder and reschedules; "true" when stored.
     */
    private static String save(String id, JSONObject med) {
        // commit writes synchronously, before nextUp reads every stored entry back.
        prefs().edit().putString(id, med.toString()).commit();
        nextUp(false);
        // The answer is "true" even when nextUp finds nothing left to schedule.
        return "true";
    }

    /**
     * A frequency of "Repeating-H" repeats every H hours (a decimal) from the start until the end;
     * any other value fires once, at the start. An id already stored is replaced.
     */
    public static String addMed(String name, String dose, String start, String end, String frequency, String id, String note) {
        Log.d("StandardLib", ">>> AlarmController: addMed " + id);
        Long from = parse(start);
        // An empty or null end means no end. A non-empty end that fails to parse rejects the call.
        // An end before the start is stored, but next() then never finds an occurrence.
        Long until = end == null || end.isEmpty() ? Long.valueOf(Long.MAX_VALUE) : parse(end);
        if (id == null || id.isEmpty() || from == null || until == null) {
            return "false";
        }
        long every = 0;
        if (frequency != null && frequency.startsWith("Repeating-")) {
            try {
                // substring(10) drops the 10 characters of "Repeating-": 0.5 gives 0.5 * 3600000 =
                // 1800000 ms. Negative values clamp to 0, and NaN rounds to 0, so both fire once.
                every = Math.max(0, Math.round(Double.parseDouble(frequency.substring(10)) * 3600000));
            } catch (NumberFormatException e) {
                Log.d("StandardLib", ">>> AlarmController: fires once, frequency " + frequency);
            }
        }
        try {
            // The skip object starts empty, so replacing an id drops its earlier skips.
            return save(id, new JSONObject().put("name", name).put("dose", dose).put("note", note)
                    .put("start", from).put("end", until).put("every", every).put("skip", new JSONObject()));
        } catch (JSONException e) {
            return "false";
        }
    }

    public static String delMed(String id) {
        if (load(id) == null) {
            return "false";
        }
        prefs().edit().remove(id).commit();
        nextUp(false);
        return "true";
    }

    public static String startAlarm() {
        return String.valueOf(nextUp(false));
    }

    /**
     * Skips the reminder's occurrence within the minute of dateTime; later ones still fire.
     */
    public static String delMedTime(String id, String dateTime) {
        JSONObject med = load(id);
        Long time = parse(dateTime);
        if (med == null || time == null) {
            return "false";
        }
        // floorDiv keeps the minute index correct for times before 1970. For example, 08:30:20
        // maps to the same index as 08:30:00.
        long minute = Math.floorDiv(time, MINUTE);
        // Only an occurrence that lands in that minute and is not yet skipped counts. With
        // Repeating-1 from 08:30, a request for 08:45 finds 09:30 and fails, and a second skip of
        // the same minute also fails.
        if (Math.floorDiv(next(med, minute * MINUTE), MINUTE) != minute) {
            return "false";
        }
        try {
            med.getJSONObject("skip").put(String.valueOf(minute), true);
        } catch (JSONException e) {
            return "false";
        }
        return save(id, med);
    }

    /**
     * The reminder's start becomes dateTime; its frequency and end stay.
     */
    public static String modifyMedTime(String id, String dateTime) {
        JSONObject med = load(id);
        Long time = parse(dateTime);
        if (med == null || time == null) {
            return "false";
        }
        try {
            // Skip keys stay as absolute minutes; any that no longer fall on the new grid are
            // simply never matched.
            med.put("start", time);
        } catch (JSONException e) {
            return "false";
        }
        return save(id, med);
    }

    /**
     * The reminder's first occurrence at or after from that is neither skipped nor past its end;
     * Long.MAX_VALUE when there is none.
     */
    private static long next(JSONObject med, long from) {
        // optLong gives 0 for a missing field.
        long start = med.optLong("start");
        long every = med.optLong("every");
        long time = start;
        if (from > start && every > 0) {
            // This rounds up to the first grid point at or after from. With a start of 08:30, an
            // interval of 60 min and from at 09:45: (75 + 59) / 60 = 2, giving 10:30.
            time = start + (from - start + every - 1) / every * every;
        }
        // The end is inclusive. A one-time occurrence already before from fails time >= from at
        // once.
        for (; time >= from && time <= med.optLong("end"); time += every) {
            if (!med.optJSONObject("skip").has(String.valueOf(Math.floorDiv(time, MINUTE)))) {
                return time;
            }
            if (every == 0) {
                // With every at 0 there is only one occurrence, so a skipped one-time reminder
                // never fires.
                break;
            }
        }
        return Long.MAX_VALUE;
    }

    /**
     * What is due in the minute up to now, as "title,text"; a lone "," when nothing is due.
     * Then the next alarm is set.
     */
    public static String whatNotification(long now) {
        StringBuilder text = new StringBuilder();
        boolean due = false;
        // TreeSet orders the ids, so reminders due together are always listed by id.
        for (String id : new TreeSet<>(prefs().getAll().keySet())) {
            JSONObject med = load(id);
            // The window is (now - 60000, now]. For now = 08:30:59 it starts at 08:29:59.001, so
            // 08:30:00 and 08:30:30 are both due. For 08:31:30 it starts at 08:30:30.001, so
            // 08:30:30 is not due.
            if (med == null || next(med, now - MINUTE + 1) > now) {
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (String field : new String[]{"name", "dose", "note"}) {
                // org.json drops a key that was put with a null value, and optString returns empty
                // for a missing key, so a null note is left out.
                String value = med.optString(field);
                if (!value.isEmpty()) {
                    line.append(line.length() > 0 ? " " : "").append(value);
                }
            }
            text.append(due ? "; " : "").append(line);
            due = true;
        }
        // The reschedule uses the real clock, not the now argument.
        nextUp(true);
        // The title holds no comma, so the first comma separates it from the text, and the text
        // may contain commas of its own.
        return due ? "Time to take your medication," + text : ",";
    }

    /**
     * Sets the one alarm at the earliest coming occurrence over all reminders (strictly after now
     * when an alarm has just fired), or cancels it when none is left. True when an alarm is set.
     */
    public static boolean nextUp(boolean fired) {
        // The extra millisecond after a firing stops an occurrence exactly at the current
        // millisecond from being picked again.
        long from = System.currentTimeMillis() + (fired ? 1 : 0);
        long earliest = Long.MAX_VALUE;
        for (String id : prefs().getAll().keySet()) {
            JSONObject med = load(id);
            if (med != null) {
                earliest = Math.min(earliest, next(med, from));
            }
        }
        AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // The same request code and target every time mean each call replaces, or cancels, the one
        // existing alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context(), 0, new Intent(context(), AlarmReceiver.class), 0);
        if (earliest == Long.MAX_VALUE) {
            alarmManager.cancel(alarmIntent);
            Log.d("StandardLib", ">>> AlarmController: no alarm left");
            return false;
        }
        // From KitKat on, set may be deferred and batched, so setExact is used there to fire on
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, earliest, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, earliest, alarmIntent);
        }
        Log.d("StandardLib", ">>> AlarmController: next alarm at " + earliest);
        return true;
    }
}
