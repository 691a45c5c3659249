/*
 * Abstract base that keeps five fields, where a and b start out equal to the marker f. Subclasses
 * must supply clone, e, d and a, while f is an optional hook that does nothing here.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.HashSet;

import motionutil.AttributeCurve;

public abstract class d_2 {
    // value used for fields that are not set
    public static int f = -1;
    /**
     * a and b take whatever value f holds at the moment the instance is built.
     */
    int a = f;
    int b = f;
    String c = null;
    protected int d;
    HashMap<String, androidx.constraintlayout.widget.a_2> e;

    // copies all fields from the given instance
    public d_2 c(d_2 other) {
        // The copy is shallow: after it, e refers to the same map as other.e, so a change made
        // through either instance shows in both.
        a = other.a;
        b = other.b;
        c = other.c;
        d = other.d;
        e = other.e;
        return this;
    }

    @Override
    public abstract d_2 clone();

    abstract void e(Context context, AttributeSet attrs);

    public void f(HashMap<String, Integer> map) {
    }

    abstract void d(HashSet<String> attributes);

    public abstract void a(HashMap<String, AttributeCurve> curves);

    /**
     * Returns this so that calls can be chained.
     */
    public d_2 g(int b) {
        this.b = b;
        return this;
    }

}
