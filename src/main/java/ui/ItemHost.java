package ui;

/**
 * Interface with no methods.
 */
public interface ItemHost {
}
