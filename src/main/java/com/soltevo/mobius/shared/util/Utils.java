package com.soltevo.mobius.shared.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {

	public static final String getSimpleName(String name) {
	    try {
	        // With no dot, lastIndexOf gives -1, so the whole name is returned.
	        return name.substring(name.lastIndexOf('.') + 1);
	    } catch (IndexOutOfBoundsException e) {
	        return "";
	    }
	}

	public static final <T> String getSimpleName(Class<T> clazz) {
	    return getSimpleName(clazz.getName());
	}

    /**
     * This is null-safe equality: two nulls are equal, and null never equals a non-null value.
     */
    public static boolean eq(Object one, Object two) {
        if (one == null && two == null) return true;

        if (one != null && one.equals(two)) return true;

        return false;
    }

    /**
     * Checks if a string is 0-length or null.
     *
     * @param checkString The string to check for content.
     * @return {@code true} if the string contains no content or is
     * {@code null}; {@code false} otherwise.
     */
    public static boolean isEmpty(String checkString) {
        return checkString == null || checkString.length() == 0;
    }

    /**
     * Takes an array of objects and turns them into a List.
     *
     * @param objects The objects to be converted to a List.
     * @return A List populated with the given objects.  If the given array is {@code null},
     * an empty list will be returned.
     */
    @SafeVarargs
    public static <T> List<T> toList(T... objects) {
        // A new mutable list is always returned, even for a null array.
        ArrayList<T> retVal = new ArrayList<T>();
        if (objects != null) {
            for (T o : objects) {
                retVal.add(o);
            }
        }
        return retVal;
    }

    /**
     * Takes an array of items and returns them as a set.
     *
     * @param items The items to be added to a set.
     * @return A set containing each of the given items.
     */
    @SafeVarargs
    public static <T> Set<T> toSet(T... items) {
        Set<T> itemSet = new HashSet<T>();
        // Duplicates collapse into one entry. The array must not be null here.
        for (T item : items) {
            itemSet.add(item);
        }
        return itemSet;
    }

    /**
     * Parses out items from a list that were delimited with semicolons.
     *
     * @param items The list of items delimited by semicolons.
     * @return The Set of string items parsed from the given String.  If the
     * passed in String is {@code null} or an empty String, an empty Set will
     * be returned.
     */
    public static Set<String> parseToSet(String items) {
        if (isEmpty(items)) {
            // Collections.emptySet() is immutable, so callers must not add to the result.
            return Collections.emptySet();
        }

        // Pieces are not trimmed, so "a; b" yields "a" and " b". Trailing empty pieces are dropped
        // by split.
        String[] itemArray = items.split(";");
        return toSet(itemArray);
    }

    /**
     * Builds a list of clone names.
     *
     * @param name The base name that will be used.
     * @param num The number of clones that will exist.
     * @param start The starting clone number.
     * @param increment The increment to use when generating the numbers in the name.
     * @return A list containing all the generated names.
     */
    public static List<String> buildCloneNames(String name, int num, int start, int increment) {
        List<String> cloneNames = new ArrayList<String>();
        // A single clone keeps the base name unchanged, with no number, even when it contains
        // "$ID".
        if (num == 1) {
            cloneNames.add(name);
        } else {
            boolean injectNumber = name.contains("$ID");

            //determine the longest name possible with the current values
            final String longestName = getLongestCloneName(name, start, num, increment, injectNumber);

            int cloneNumber = start;
            for (int i = 0; i < num; i++) {
                String cloneNumberStr = Integer.toString(cloneNumber);
                // Zero-pad until this name is as long as the longest one. For example, "vm$ID"
                // with 1..10 gives vm01 through vm10.
                while ((cloneNumberStr.length() + name.length() - (injectNumber ? "$ID".length() : 0)) < longestName.length()) {
                    cloneNumberStr = "0" + cloneNumberStr;
                }
                if (injectNumber) {
                    cloneNames.add(name.replace("$ID", cloneNumberStr));
                } else {
                    // Without "$ID", the number is appended as is, without the padding.
                    cloneNames.add(name + cloneNumber);
                }
                cloneNumber += increment;
            }
        }
        return cloneNames;
    }

    private static String getLongestCloneName(String name, int start, int num, int increment, boolean injectNumber) {
        // last = start + increment * (num - 1). For example, start 5, increment 10 and 3 clones
        // give 25.
        final int lastNumber = start + (increment * num) - increment;
        if (injectNumber) {
            return name.replace("$ID", Integer.toString(lastNumber));
        } else {
            return name + lastNumber;
        }
    }
}
