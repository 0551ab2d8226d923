/*
 * Holds one shared static array of six integer attribute ids.
 */
package app.helpers;

public abstract class AttributeIds {

    public static final int[] attrIds = { 2130968624, 2130968797, 2130968810, 2130968837, 2130968873,
            2130968909 };
}
