package co.midalor.sdk.ui.util;

import java.util.List;

public class RaveUtils {

    /**
     * Check if two objects are equals taking into account they could be null.
     * 
     * @param o1    first object
     * @param o2    second object
     * @return true if objects are equals, false otherwise.
     */
    public static boolean equals(Object o1, Object o2) {
        // Both null counts as equal, exactly one null as not equal, and otherwise the result is
        // o1.equals(o2).
        return o1 != null && o2 != null ? o1.equals(o2) : o1 == o2;
    }
    
    /**
     * Evaluates if a String is null or empty
     * 
     * @param s String variable to evaluate 
     * @return True if variable s is null or is empty (by calling s.isEmpty())
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
    
    /**
     * Evaluates if a List is null or empty
     * 
     * @param l List variable to evaluate 
     * @return True if variable l is null or is empty (by calling l.isEmpty())
     */
    public static boolean isNullOrEmpty(List l) {
    	return l == null || l.isEmpty();
    }
}
