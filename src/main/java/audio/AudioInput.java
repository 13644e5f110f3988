/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package audio;

public class AudioInput {
}
