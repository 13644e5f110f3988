package store;

/**
 * Empty type held by MapHolder's marker field.
 */
public class Marker {
}
