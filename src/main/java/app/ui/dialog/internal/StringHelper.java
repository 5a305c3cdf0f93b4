/*
 * Collects name=value pairs in the order they are added and joins them with ", " inside braces
 * after the class name. Because add returns the helper, calls can be chained: add("a", 1).add("b",
 * null) gives Name{a=1, b=null}.
 */
package app.ui.dialog.internal;

import java.util.ArrayList;

/**
 * Builds ClassName{name=value, ...}. The class name is the instance's, unless one is given.
 */
public class StringHelper {

    public final String className;
    public final ArrayList<String> parts = new ArrayList<String>();

    public StringHelper(Object instance, String className) {
        this.className = className != null ? className : instance.getClass().getSimpleName();
    }

    public StringHelper add(String name, Object value) {
        parts.add(name + "=" + value);
        return this;
    }

    @Override
    public String toString() {
        return className + "{" + String.join(", ", parts) + "}";
    }
}
