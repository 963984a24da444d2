/*
 * Checks ConstraintLayoutState.measureChild on a small tree of core constraint widgets, with no
 * Android views. outer has a fake Measurer, inner has none, and the state sits inside inner. The
 * fake answers every request with 42 by 7, so seeing those sizes on the child shows that outer's
 * measurer did the work.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer;

import org.junit.Test;

public class ConstraintLayoutStateTest {

    /** A parent without a measurer passes the child on to the next one up that has it. */
    @Test(timeout = 10000)
    public void childIsMeasuredByTheNearestContainerWithAMeasurer() {
        ConstraintWidgetContainer outer = new ConstraintWidgetContainer();
        outer.setMeasurer(new Measurer() {
            @Override
            public void measure(ConstraintWidget widget, Measure measure) {
                measure.measuredWidth = 42;
                measure.measuredHeight = 7;
            }

            @Override
            public void didMeasures() {
            }
        });
        ConstraintWidgetContainer inner = new ConstraintWidgetContainer();
        outer.add(inner);
        ConstraintLayoutState state = new ConstraintLayoutState();
        inner.add(state);

        ConstraintWidget child = new ConstraintWidget();
        // Both axes are WRAP_CONTENT with 0 given sizes, so the result can only come from the
        // measurer.
        state.measureChild(child, DimensionBehaviour.WRAP_CONTENT, 0, DimensionBehaviour.WRAP_CONTENT, 0);
        assertEquals(42, child.getWidth());
        assertEquals(7, child.getHeight());
    }
}
