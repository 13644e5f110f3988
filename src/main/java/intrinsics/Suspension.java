/*
 * Exposes Kotlin's coroutine-suspended marker as a Java constant for continuation-passing code.
 */
package intrinsics;

public class Suspension {
    public static final Object COROUTINE_SUSPENDED = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
}
