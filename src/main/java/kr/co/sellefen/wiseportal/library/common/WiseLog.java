/*
 * Provides static logging helpers that share one enabled flag, which starts off and is switched by
 * setEnabled. Each level method first calls the doNothing hook, and logInfo and logError prefix
 * the tag with "(WMP)" and write to android.util.Log. logStackTrace rebuilds a Java-style trace
 * line by line, follows the cause chain through logCauseTrace, and sends each line to logError.
 * The array, list and view group helpers frame their items with start and end markers and pass
 * each line to logDebug.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import kr.co.sellefen.wiseportal.library.template.customview.GroupViewVo;

public class WiseLog {

    // 외부 저장소 경로
    public final static String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Checked by the level methods and by the array and list helpers, and shared by the whole
     * process.
     */
    private static boolean enabled = false;

    public static void logVerbose(String tag, String msg) {
        doNothing();
        if (enabled) {
            String fullTag = "(WMP)" + tag;
        }
    }

    public static void logDebug(String tag, String msg) {
        doNothing();
        if (enabled) {
            String fullTag = "(WMP)" + tag;
        }
    }

    public static void logInfo(String tag, String msg) {
        doNothing();
        if (enabled)
            Log.i("(WMP)" + tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        doNothing();
        if (enabled) {
            String fullTag = "(WMP)" + tag;
        }
    }

    public static void logError(String tag, String msg) {
        doNothing();
        if (enabled)
            Log.e("(WMP)" + tag, msg);
    }

    /**
     * Logs the header from toString, then one tab-indented "at" line per frame, then hands the
     * first cause to logCauseTrace. Any exception raised while walking the trace, including one
     * from a null t, is caught and printed to standard error instead.
     */
    public static void logStackTrace(String tag, Exception t) {
        try {
            StackTraceElement[] trace = t.getStackTrace();

            // Uses an identity set, so a cause chain that loops back to a throwable already
            // printed is caught regardless of how equals behaves.
            Set<Throwable> dejaVu = Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>());
            dejaVu.add(t);
            logError(tag, t.toString());
            for (int i = 0, length = trace.length; i < length; i++) {
                logError(tag, "	at " + trace[i]);
            }
            Throwable cause = t.getCause();
            if (cause != null) {
                logCauseTrace(tag, cause, trace, "Caused by: ", "", dejaVu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs one cause and recurses into its own cause, keeping the same padding at every depth.
     * Frames shared with the enclosing trace are counted from the bottom and replaced by one
     * summary line. For example, if a cause has 10 frames and its last 6 equal the enclosing
     * trace's last 6, mutual is 6, frames 0 to 3 are logged, then "... 6 more".
     */
    private static void logCauseTrace(String tag, Throwable throwable, StackTraceElement[] causedTrace, String caption, String padding, Set<Throwable> dejaVu) {

        // A throwable already seen in this walk gets a single circular-reference line and ends the
        // recursion.
        if (dejaVu.contains(throwable)) {
            logError(tag, "	at 	[CIRCULAR REFERENCE:" + throwable + "]");
        } else {
            dejaVu.add(throwable);
            StackTraceElement[] trace = throwable.getStackTrace();

            // count the frames shared with the enclosing trace
            int mutual = 0;
            // Walks both arrays backward from their last frame and stops at the first unequal pair
            // or when either array runs out.
            for (int m = trace.length - 1, n = causedTrace.length - 1; m >= 0 && n >= 0 && trace[m].equals(causedTrace[n]); m--, n--) {
                mutual++;
            }

            logError(tag, padding + caption + throwable);
            for (int i = 0; i <= trace.length - 1 - mutual; i++)
                logError(tag, padding + "	at " + trace[i]);
            if (mutual != 0)
                logError(tag, padding + "	... " + mutual + " more");
            
            if (throwable.getCause() != null) {
                // This cause's untrimmed trace becomes the enclosing trace for the next level.
                logCauseTrace(tag, throwable.getCause(), trace, "Caused by: ", padding, dejaVu);
            }
        }
    }

    public static void doNothing() {
        // Hook called before every log call; does nothing.
    }

    /**
     * Returns at once for null or empty input. Otherwise it passes each element to logDebug with
     * its index, for example "Input LIST DATA0 : a" for the first.
     */
    public static void logArray(String[] arr) {
        if (arr == null) {
            return;
        }
        if (arr.length == 0) {
            return;
        }

        if (enabled) {
            logDebug("WMP", "============= input Array Start ==============");
            for (int i = 0; i < arr.length; i++) {
                logDebug("WMP", "Input LIST DATA" + i + " : " + arr[i]);
            }
            logDebug("WMP", "============= input Array End ==============");
        }
    }

    /**
     * Uses the same framing as logArray, for an ArrayList.
     */
    public static void logList(ArrayList<String> arr) {
        if (arr == null) {
            return;
        }
        if (arr.size() == 0) {
            return;
        }

        if (enabled) {
            logDebug("WMP", "============= input List Start ==============");
            for (int i = 0; i < arr.size(); i++) {
                logDebug("WMP", "Input LIST DATA" + i + " : " + arr.get(i));
            }
            logDebug("WMP", "============= input List end ==============");
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logThrowable(String tag, Throwable t) {
        doNothing();
        if (enabled) {
            String fullTag = "(WMP)" + tag;
        }
    }

    public static void logWithThrowable(String tag, String msg, Throwable t) {
        doNothing();
        if (enabled) {
            String fullTag = "(WMP)" + tag;
        }
    }

      /**
       * No enabled check is made here; each line goes through logDebug. Every item that has a
       * subtitle first gets its own toString line. Then one line is chosen in this order: edit
       * text, else each checkbox separately, else spinner, else the item's toString when it has no
       * subtitle, else the subtitle. For example, an item with a subtitle and a spinner yields its
       * toString and then the spinner's.
       */
      public static void logViewGroups(List<GroupViewVo> vos) {
          if (vos == null)
              return;
          if (vos.size() == 0)
              return;
          logDebug("WMP", "ViewGroup Size : " + vos.size());
          logDebug("WMP", "=================ViewGroup List Start========================");
          for (int i = 0; i < vos.size(); i++) {
              if (vos.get(i).getSubtitle() != null) {
                  logDebug("WMP", vos.get(i).toString() + "\n");
              }
              String line;
              if (vos.get(i).getEditText() != null) {
                  line = vos.get(i).getEditText().toString() + "\n";
              } else if (vos.get(i).getCheckBoxes() != null) {
                  for (int j = 0; j < vos.get(i).getCheckBoxes().size(); j++) {
                      logDebug("WMP", vos.get(i).getCheckBoxes().get(j).toString() + "\n");
                  }
                  // The checkboxes were already logged one by one, so the shared line below is
                  // skipped.
                  continue;
              } else if (vos.get(i).getSpinner() != null) {
                  line = vos.get(i).getSpinner().toString() + "\n";
              } else if (vos.get(i).getSubtitle() == null) {
                  line = vos.get(i).toString();
              } else {
                  line = vos.get(i).getSubtitle().toString() + "\n";
              }
              logDebug("WMP", line);
          }
          logDebug("WMP", "=================ViewGroup List End========================");
      }
}
