package com.velvefen.toccata.resources.util.list;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListUtils {

    public static enum Extreme {
        MIN, MAX;

        /**
         * Returns true when expected should replace actual as the current extreme; equal values
         * return false, so ties keep the earlier item.
         */
        public boolean isExtreme(int expected, int actual) {
            switch(this) {
                case MIN:
                    if (expected < actual)
                        return true;

                    return false;
                case MAX:
                    if (expected > actual)
                        return true;

                    return false;
            }

            return false;
        }
    }

    private static final Logger log = LoggerFactory.getLogger(ListUtils.class);

    /**
     * Gets an extreme member of a list based on extreme comparison logic,
     * can get the minimum or maximum item of a list of T
     * @param list List to compare extremes on
     * @param extreme Which extreme to search for (Min/Max)
     * @param extremeBy How to compare (which property of T to compare to function as int)
     * @param <T> Any Class T (to allow the func. to build an int
     *           number from any property or group of properties
     * @return The min/max of the LIST with respect to the EXTREME and function EXTREMEBY
     *
     * @example Find a car with the lowest price in a list of cars
     *
     *          Car carWithLowestPrice =
     *              ListUtils.getExtreme(
     *                  companyCars,
     *                  ListUtils.Extreme.MIN,
     *                  Car::getPrice
     *              );
     */
    public static <T> T getExtreme(List<T> list, Extreme extreme, Function<T, Integer> extremeBy) {
        // Starts from the first item, so an empty list throws IndexOutOfBoundsException at the
        // final get. A null from extremeBy throws on unboxing.
        int targetIndex = 0;

        // For MIN over prices [5, 3, 3], index 1 wins and index 2 does not replace it, since 3 < 3
        // is false.
        for (int i = 1; i < list.size(); i++)
            if (extreme.isExtreme(extremeBy.apply(list.get(i)), extremeBy.apply(list.get(targetIndex)))) targetIndex = i;

        return list.get(targetIndex);
    }

    /**
     * Helper for quickly bundling multiple lists into a list of their common
     * type. This method cannot flatten a list in multiple dimensions, just
     * join their depths.
     *
     * @return A list of common T made up of the sum of parameter LISTS
     */
    public static<T> ArrayList<T> concatenateLists(List<T> ... lists){
        ArrayList<T> singleList = new ArrayList<>();

        // Null lists are skipped, but a null varargs array throws NullPointerException here.
        for (List<T> list : lists) {
            if (list != null)
                singleList.addAll(list);
        }

        return singleList;
    }

    /**
     * Helper for quickly bundling a multidimensional list
     * into a single list of the first common class
     */
    public static<T> List<T> multiDimensionalListToSingleList(List<?> multiDimensionalList) {
        List<T> singleList = new ArrayList<>();
        multiDimensionalList.forEach(listMember -> {
            // Nested lists are flattened recursively to any depth; null members are dropped.
            if (listMember instanceof List)
                singleList.addAll(multiDimensionalListToSingleList((List<?>) listMember));
            else if (listMember != null && !(listMember instanceof List))
                try {
                    // This cast is unchecked and erased, so it cannot fail here; a wrong element
                    // type only throws later, where a caller reads it as T.
                    singleList.add((T) listMember);
                } catch (Exception ex) {
                    log.error("Could not add list member of type " + listMember.getClass().getName() + " to single list.", ex);
                }
        });

        return singleList;
    }

    /**
     * Splits a list into multiple lists of the same type with up to subListSizeLimit members
     * @param list List to split
     * @param subListSizeLimit Limit to how many list members each list should have. The highest index of the list's subLists
     *                         will have whatever number of list members are leftover
     * @param <T> Type of list members
     * @return A List of Lists, obeying the size limit
     */
    public static <T> List<List<T>> splitList(List<T> list, int subListSizeLimit) {
        // The sublists use the runtime class of the input, so an input like Arrays.asList or a
        // sublist view without a public no-arg constructor falls back to ArrayList.
        return splitList(list, (Class<? extends List>) list.getClass(), subListSizeLimit);
    }

    /**
     * Splits a list into multiple lists of the same type with up to subListSizeLimit members
     * @param list List to split
     * @param listImplementation Implementation of List T for sublists
     *                                     to be of (ArrayList.class, etc.)
     * @param subListSizeLimit Limit to how many list members each list should have. The highest index of the list's subLists
     *                         will have whatever number of list members are leftover
     * @param <T> Type of list members
     * @return A List of Lists, obeying the size limit
     */
    public static <T> List<List<T>> splitList(List<T> list, Class<? extends List> listImplementation, int subListSizeLimit) {
        List<List<T>> splitList;

        try {
            // The outer list falls back to ArrayList when the class cannot be instantiated.
            splitList = listImplementation.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            splitList = new ArrayList<>();
        }

        // Starts at -1 because index 0 always opens the first sublist and increments this to 0.
        int splitListWritingIndex = -1;

        for (int i = 0; i < list.size(); i++) {
            // A limit of 0 throws ArithmeticException on a non-empty list; a negative limit still
            // opens one sublist per abs(limit) items. For 7 items and a limit of 3 this yields
            // sizes 3, 3, 1. An empty list returns an empty result.
            if (i % subListSizeLimit == 0) {
                try {
                    splitList.add(listImplementation.newInstance());
                } catch (InstantiationException | IllegalAccessException ex) {
                    splitList.add(new ArrayList<>());
                }

                splitListWritingIndex++;
            }

            splitList.get(splitListWritingIndex).add(list.get(i));
        }

        return splitList;
    }
}
