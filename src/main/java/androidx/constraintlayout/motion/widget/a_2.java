/*
 * Motion helper view that reads onShow and onHide flags from XML and records a progress value.
 * setProgress stores the value, then either fills g through container.b for each a[i] when the
 * inherited field b is positive, or scans the parent's children for other a_2 views. getProgress
 * returns the last stored value.
 */
package androidx.constraintlayout.motion.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R$styleable;

public final class a_2 extends androidx.constraintlayout.widget.b_2 implements MotionLayout.g_2 {
    public boolean i;
    public boolean j;
    public float k;
    public View[] l;

    protected a_2() {
        super(null);
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c() {
    }
    @Override
    public final void d() {
    }

    @Override
    public final void k(AttributeSet attrs) {
        super.k(attrs);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R$styleable.MotionHelper);
            final int N = ta.getIndexCount();
            // Only attributes actually set in attrs are visited, and each read falls back to the
            // field's current value.
            for (int i = 0; i < N; i++) {
                int attr = ta.getIndex(i);
                if (attr == R$styleable.MotionHelper_onShow) {
                    this.i = ta.getBoolean(attr, this.i);
                } else if (attr == R$styleable.MotionHelper_onHide) {
                    j = ta.getBoolean(attr, j);
                }
            }
            // The TypedArray is recycled after the loop, so it must not be read from again.
            ta.recycle();

        }
    }

    public void setProgress(float progress) {
        this.k = progress;
        if (b > 0) {
            // The parent must be a ConstraintLayout here, or the cast throws ClassCastException.
            ConstraintLayout container = (ConstraintLayout) getParent();
            // g is reallocated only when it is null or its length differs from b, so repeated
            // calls reuse one array.
            if (g == null || g.length != this.b) {
                g = new View[b];
            }
            for (int i = 0; i < b; i++) {
                g[i] = container.b(a[i]);
            }
            // l refers to the same array as g, not a copy.
            l = g;
            for (int i = 0; i < b; i++) {
                View view = l[i];
            }
        } else {
            ViewGroup container = (ViewGroup) getParent();
            for (int i = 0, N = container.getChildCount(); i < N; i++) {
                View view = container.getChildAt(i);
                if (view instanceof a_2) {
                }
            }
        }
    }

    public float getProgress() {
        return k;
    }
}
