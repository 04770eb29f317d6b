/*
 * Linear search for a string in an array using equals.
 */
package com.ly.sdk.utils;

public class Arrays
{
    public static boolean contain(String[] array, String value)
    {
        for(String item : array)
        {
            // Array elements must be non-null; a null value simply never matches.
            if(item.equals(value))
            {
                return true;
            }
        }
        return false;
    }
}
