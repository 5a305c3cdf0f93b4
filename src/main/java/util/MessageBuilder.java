/*
 * Small static helpers for string concatenation and debug logging, plus one arithmetic helper.
 */
package util;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class MessageBuilder {

    /**
     * Returns proportion times (value1 - value2) plus startValue. For example, (10, 2, 0.5, 2)
     * gives 0.5 * 8 + 2 = 6.
     */
    public static float lerp(float value1, float value2, float proportion, float startValue)
    {
        return proportion * (value1 - value2) + startValue;
    }
    /**
     * Appends the RecyclerView's text form to the caller's builder, which changes that builder,
     * and returns its whole contents.
     */
    public static String appendRecyclerViewInfo(RecyclerView recyclerView, StringBuilder builder)
    {
       return builder.append(recyclerView).toString();

    }

    /**
     * String concatenation writes null arguments as "null", here and in concat2 and concat3.
     */
    public static String joinWithFragment(String prefix, Fragment fragment, String s)
    {
        return prefix + fragment + s;
    }

    public static String concat2(String string, String s)
    {
        return string+s;
    }

    public static String concat3(String string, String s, String s2)
    {
        return string+s+s2;
    }

    public static StringBuilder newBuilder(String s)
    {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilderWith3(String string, String s, String s2)
    {
        return new StringBuilder().append(string).append(s).append(s2);
    }

    /**
     * Appends the fragment to the caller's builder, which changes it, and logs the result at debug
     * level under the given tag.
     */
    public static void appendFragmentAndLog(StringBuilder builder, Fragment fragment, String tag)
    {
        Log.d(tag, builder.append(fragment).toString());
    }

}
