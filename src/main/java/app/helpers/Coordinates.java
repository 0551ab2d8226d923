package app.helpers;

/**
 * Holder for a latitude/longitude pair.
 */
public final class Coordinates {
    /**
     * No range checks; values are stored as given.
     */
    public double latitude;
    public double longitude;
}
