/*
 * Static entry points that pass their arguments unchanged to e2_2 and return its result. The one
 * exception is j, which forwards a continuation and a Future to d2_2.a. From k onward, the target
 * is one letter behind the entry point: k calls e2_2.j, l calls e2_2.k, and so on until o calls
 * e2_2.n. The overloads with extra mask and obj arguments forward those values as given.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class c2_2 {
    public static final e0_2 a(z1_2 job) {
        return e2_2.a(job);
    }

    public static e0_2 b(z1_2 job, int mask, Object obj) {
        return e2_2.b(job, mask, obj);
    }

    public static final void c(hv.g_2 context, CancellationException cancellationException) {
        e2_2.c(context, cancellationException);
    }

    public static final void d(z1_2 job, String message, Throwable cause) {
        e2_2.d(job, message, cause);
    }

    public static void e(hv.g_2 context, CancellationException cancellationException, int mask, Object obj) {
        e2_2.e(context, cancellationException, mask, obj);
    }

    public static void f(z1_2 job, String message, Throwable cause, int mask, Object obj) {
        e2_2.f(job, message, cause, mask, obj);
    }

    public static final Object g(z1_2 job, hv.d_2<? super cv.w_2> continuation) {
        return e2_2.g(job, continuation);
    }

    public static final void h(z1_2 job, CancellationException cancellationException) {
        e2_2.h(job, cancellationException);
    }

    public static void i(z1_2 job, CancellationException cancellationException, int mask, Object obj) {
        e2_2.i(job, cancellationException, mask, obj);
    }

    public static final void j(p_2<?> continuation, Future<?> future) {
        d2_2.a(continuation, future);
    }

    public static final f1_2 k(z1_2 job, f1_2 handle) {
        return e2_2.j(job, handle);
    }

    public static final void l(hv.g_2 context) {
        e2_2.k(context);
    }

    public static final void m(z1_2 job) {
        e2_2.l(job);
    }

    public static final z1_2 n(hv.g_2 context) {
        return e2_2.m(context);
    }

    public static final boolean o(hv.g_2 context) {
        return e2_2.n(context);
    }
}
