/*
 * Marker type for JSON nodes; it declares no members.
 */
package json;

public interface JsonNode {
}
