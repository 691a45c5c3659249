/*
 * Static entry points that forward coroutine blocks unchanged. a through d and g go to l_2, while
 * e and f go to k_2. Each passes the scope or context, the start mode and the block through and
 * returns the target's result. e and f, the k_2 path, are the only ones that declare
 * InterruptedException. The mask and obj overloads forward those values as given.
 */
package kotlinx.coroutines;

public final class j_2 {
    public static final <T> v0_2<T> a(o0_2 scope, hv.g_2 context, q0_2 start, ov.p_2<? super o0_2, ? super hv.d_2<? super T>, ? extends Object> block) {
        return l_2.a(scope, context, start, block);
    }

    public static v0_2 b(o0_2 scope, hv.g_2 context, q0_2 start, ov.p_2 block, int mask, Object obj) {
        return l_2.b(scope, context, start, block, mask, obj);
    }

    public static final z1_2 c(o0_2 scope, hv.g_2 context, q0_2 start, ov.p_2<? super o0_2, ? super hv.d_2<? super cv.w_2>, ? extends Object> block) {
        return l_2.c(scope, context, start, block);
    }

    public static z1_2 d(o0_2 scope, hv.g_2 context, q0_2 start, ov.p_2 block, int mask, Object obj) {
        return l_2.d(scope, context, start, block, mask, obj);
    }

    public static final <T> T e(hv.g_2 context, ov.p_2<? super o0_2, ? super hv.d_2<? super T>, ? extends Object> block) throws InterruptedException {
        return k_2.a(context, block);
    }

    public static Object f(hv.g_2 context, ov.p_2 block, int mask, Object obj) throws InterruptedException {
        return k_2.b(context, block, mask, obj);
    }

    public static final <T> Object g(hv.g_2 context, ov.p_2<? super o0_2, ? super hv.d_2<? super T>, ? extends Object> block, hv.d_2<? super T> continuation) {
        return l_2.e(context, block, continuation);
    }
}
