/*
 * Runs a script of library calls against the real FFI libraries inside Robolectric and prints each
 * answer. Each line is split into words by one regex, where a quoted run keeps its spaces and a
 * bare nil becomes LuaNil.nil. The first word picks a library by namespace and a method by its
 * position in that library's getMethods(). The clock is set before the launcher activity is built,
 * and auto-scheduling is switched on before any line runs, so that a later wait can deliver
 * alarms. The shown list carries over between waits, so each notification is printed only once.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.calnovo.ibxmobile.ibxmobile;
import com.solvavo.ffi.N_AlarmEngine;
import com.solvavo.ffi.N_FFISupport;
import com.solvavo.ffi.N_NSPDFViewer;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaNil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: plays the app runtime's part under Robolectric. It opens the launcher activity, then
 * runs the script file given as -Dscript, a library call a line (Namespace.method "arg" ..., nil for
 * the script nil), printing each answer. "wait MINUTES" moves the clock on, delivers each alarm that
 * falls due and prints each notification posted. Lines starting with # are skipped. The clock
 * starts at 01/01/2027 08:00:00 in the machine's time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class RunScript {

    @Test
    public void run() throws Exception {
        SystemClock.setCurrentTimeMillis(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse("01/01/2027 08:00:00").getTime());
        // Building the activity runs KonyMain.onCreate, which records the application context that
        // AlarmController falls back to before setContext is called.
        Robolectric.buildActivity(ibxmobile.class).setup();
        // With auto-scheduling on, an alarm fires as soon as the looper clock passes it, so
        // idleFor in a wait reaches AlarmReceiver.
        ShadowAlarmManager.setAutoSchedule(true);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = new ArrayList<>();
        Map<String, Library> libraries = new HashMap<>();
        for (Library library : new Library[]{new N_AlarmEngine(), new N_FFISupport(), new N_NSPDFViewer()}) {
            // A namespace that appears twice keeps the library put last.
            libraries.put(library.getNameSpace(), library);
        }
        // Without -Dscript, the path is resolved against the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "example/sample.script")))) {
            List<Object> words = new ArrayList<>();
            // For AlarmEngine.addMed "Aspirin" "100 mg" nil the words are AlarmEngine.addMed,
            // Aspirin, 100 mg and LuaNil.nil. A quoted "nil" stays a string, and "" gives an empty
            // string.
            Matcher word = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
            while (word.find()) {
                words.add(word.group(1) != null ? word.group(1) : word.group(2).equals("nil") ? LuaNil.nil : word.group(2));
            }
            // The # test looks at the raw line, so an indented # line is still run.
            if (words.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words.get(0).equals("wait")) {
                // The second word must be a whole number of minutes; a missing or non-numeric word
                // ends the run with an exception.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Long.parseLong((String) words.get(1))));
                List<Notification> posted = new ArrayList<>(shadowOf(notifications).getAllNotifications());
                posted.removeAll(shown);
                // Sorting by when keeps notifications posted within one wait in the order they
                // were posted.
                posted.sort(Comparator.comparingLong(notification -> notification.when));
                for (Notification notification : posted) {
                    System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
                shown.addAll(posted);
                continue;
            }
            // A first word with no dot leaves call[1] missing, and an unknown namespace gives a
            // null library; either one ends the run with an exception.
            String[] call = ((String) words.get(0)).split("\\.");
            Library library = libraries.get(call[0]);
            // Every argument reaches the library as a String or LuaNil.nil, never as a number.
            Object[] params = words.subList(1, words.size()).toArray();
            System.out.println(Arrays.toString(library.execute(Arrays.asList(library.getMethods()).indexOf(call[1]), params)));
        }
    }
}
