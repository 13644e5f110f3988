/*
 * A marker interface that declares no members.
 */
package naming;

public interface NameKey {
}
