/*
 * Shapes for plot items: getShape maps each constant to a private factory that constructs the
 * matching Shape2D. Every call constructs a new object, so no instance is shared between calls.
 */
package lt.selmera.chart.style.enums;

import lt.selmera.chart.chart2D.engine.Bar2D;
import lt.selmera.chart.chart2D.engine.Circle;
import lt.selmera.chart.chart2D.engine.Ellipse;
import lt.selmera.chart.chart2D.engine.ErrorBar;
import lt.selmera.chart.chart2D.engine.LineBar2D;
import lt.selmera.chart.chart2D.engine.Pyramid2D;
import lt.selmera.chart.chart2D.engine.RoundedBar2D;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.engine.X2D;

/**
 * @h1 Shapes
 * @p Shapes used to draw plot items.
 */
public enum Shapes implements StyleObject {
    /**
     * A bar shape.
     */
    BAR_SHAPE,
    /**
     * A rounded bar shape.
     */
    ROUNDED_BAR_SHAPE,
    /**
     * A pyramid shape.
     */
    PYRAMID_SHAPE,
    /**
     * An error bar shape.
     */
    ERROR_BAR_SHAPE,
    /**
     * A line bar shape.
     */
    LINE_BAR_SHAPE,
    /**
     * An ellipse shape.
     */
    ELLIPSE_SHAPE,
    /**
     * A circle shape.
     */
    CIRCLE_SHAPE,
    /**
     * A simple X shape.
     */
    X_SHAPE;

    /**
     * Each factory calls a no-argument constructor and configures nothing on the result.
     */
    private static Shape2D createBar() {
        return new Bar2D();
    }

    private static Shape2D createCircle() {
        return new Circle();
    }

    private static Shape2D createEllipse() {
        return new Ellipse();
    }

    private static Shape2D createErrorBar() {
        return new ErrorBar();
    }

    private static Shape2D createLineBar() {
        return new LineBar2D();
    }

    private static Shape2D createPyramid() {
        return new Pyramid2D();
    }

    private static Shape2D createRoundedBar() {
        return new RoundedBar2D();
    }

    private static Shape2D createX() {
        return new X2D();
    }

    /**
     * Returns the shape, depending on shape enum value.
     *
     * @return The 2D shape
     */
    public Shape2D getShape() {
        // s is assigned in each case before break, and the default throws, so every path that
        // reaches the return has a shape.
        Shape2D s;
        switch (this) {
            case BAR_SHAPE:
                s = Shapes.createBar();
                break;
            case ROUNDED_BAR_SHAPE:
                s = Shapes.createRoundedBar();
                break;
            case PYRAMID_SHAPE:
                s = Shapes.createPyramid();
                break;
            case ERROR_BAR_SHAPE:
                s = Shapes.createErrorBar();
                break;
            case LINE_BAR_SHAPE:
                s = Shapes.createLineBar();
                break;
            case ELLIPSE_SHAPE:
                s = Shapes.createEllipse();
                break;
            case CIRCLE_SHAPE:
                s = Shapes.createCircle();
                break;
            case X_SHAPE:
                s = Shapes.createX();
                break;
            // Not reached for the eight declared constants. It keeps s definitely assigned, and
            // any constant added later without its own case is rejected with
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Invalid shape");
        }

        return s;
    }
}
