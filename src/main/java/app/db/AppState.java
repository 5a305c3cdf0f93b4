/*
 * Holds process-wide static state that other classes read and write across screens and timer
 * threads, plus a few helpers. Date text laid out as year, month and day at fixed positions is
 * turned into a day, a month name and a year. The last visited place is cached in a static field
 * and persisted through SystemValuesDb under the key LAST_VISITED_PLACE.
 */
package app.db;

import android.content.Context;
import android.content.res.Resources;

public class AppState {
    public static boolean shouldRefresh = false;
    public static boolean locationGranted = false;
    public static Integer lastVisitedPlace = null;
    public static Integer letterIndex = 0;
    public static Integer currentSection = null;
    public static double progressPercent = 0.0;
    /**
     * Starts as null, and ProgressTimerTask adds one to it on each run, so it must be given a
     * value before that task is scheduled or unboxing throws.
     */
    public static Integer elapsedSeconds;
    public static boolean downloadCancelled = false;
    public static boolean downloadFailed = false;
    public static boolean paused = false;
    public static long totalBytes = 0;
    public static boolean finished = false;
    public static boolean databaseReady = false;
    public static int loadCount = 0;
    public static boolean downloadInProgress = false;
    public static int downloadStatus = 0;
    public static boolean debugMode = false;
    public static boolean failureNotified = false;
    public static boolean downloadSucceeded = false;
    /**
     * Reads fixed positions: the year at 0-4, the month at 5-7 and the day at 8-10. So
     * "2019-07-15" gives "15 July 2019", or "15 Jul 2019" when includeDay is false. Text shorter
     * than ten characters throws StringIndexOutOfBoundsException.
     */
    public static String formatDate(String date, boolean includeDay, boolean censor)
    {
        // With censor set, only the last two digits of the year are kept, for example "19" for
        // 2019.
        String year = date.substring((censor ? 2 : 0), 4);
        String monthFull = date.substring(5, 7);

        String monthText;
        if(includeDay) {

            // A month that does not parse maps to index 0, "Zero". A number above 12 or below 0
            // throws ArrayIndexOutOfBoundsException.
            Integer monthInt = parseIntOrZero(monthFull);
            String[] monthArray = new String[] { "Zero", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
            monthText = monthArray[monthInt];

        }
        else {

            Integer monthInt = parseIntOrZero(monthFull);
            String[] monthArray = new String[] { "Zero", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
            monthText = monthArray[monthInt];
        }
        return date.substring(8, 10)+" "+monthText + " " + year;

    }

    /**
     * Returns 0 instead of throwing when the text is not an integer, null included, because
     * Integer.parseInt throws NumberFormatException for both.
     */
    public static Integer parseIntOrZero(String monthFull)
    {
        Integer monthInt = 0;
        try
        {
            monthInt = Integer.parseInt(monthFull);
        }
        catch(NumberFormatException ne)
        {
        }
        return monthInt;

    }
    /**
     * Reads the database only while the cached value is null, and later calls return the cache.
     * Changes must therefore go through setLastVisitedPlace to be seen.
     */
    public static Integer getLastVisitedPlace(Context context)
    {
        if(lastVisitedPlace==null)
        {
            String string = new SystemValuesDb(context).getSystemValue("LAST_VISITED_PLACE");
            try
            {
                lastVisitedPlace = Integer.parseInt(string);
            }
            catch(NumberFormatException ne)
            {
                // A missing or unparsable stored value becomes 0.
                lastVisitedPlace = 0;
            }

        }
        return lastVisitedPlace;
    }
    public static int getScreenWidth()
    {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    /**
     * Updates the cache first and then persists the value as a string. A null value is stored as
     * "null", which a later load from the database reads as 0.
     */
    public static void setLastVisitedPlace(Integer value, Context context)
    {
        lastVisitedPlace = value;
        SystemValuesDb valuesDb = new SystemValuesDb(context);
        valuesDb.updateValue("LAST_VISITED_PLACE", String.valueOf(lastVisitedPlace));
    }
}
