package streamsharing;

/**
 * Declares no members.
 */
public class StreamSharingUseCase {
}
