package com.hc.library.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.hc.library.R;

/**
 * Animates a view by rotating it around the X, Y or Z axis with an android.graphics.Camera. The
 * rotation happens about a center point that comes from absolute or relative pivot values.
 */
public class Rotate3dAnimation extends Animation {
    public static final int ROLL_X = 0;
    public static final int ROLL_Y = 1;
    public static final int ROLL_Z = 2;
    private int rollType;
    private Camera camera;
    private float fromDegrees;
    private float toDegrees;
    private float centerX;
    private float centerY;
    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotX = 0.0f;
    private float pivotY = 0.0f;

    /**
     * Creates a 3D rotation around the axis given by the roll type, from the
     * start angle to the end angle (in degrees), centered at (0, 0).
     *
     * @param rollTypeX   the rotation axis: {@link #ROLL_X}, {@link #ROLL_Y} or {@link #ROLL_Z}
     * @param fromDegrees the start angle of the 3D rotation
     * @param toDegrees   the end angle of the 3D rotation
     */
    public Rotate3dAnimation(int rollTypeX, float fromDegrees, float toDegrees) {
        this.rollType = rollTypeX;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        // The pivot types stay ABSOLUTE with value 0, so initialize keeps the center at (0, 0).
        this.centerX = 0;
        this.centerY = 0;

    }

    /**
     * Creates a 3D rotation around the axis given by the roll type, from the
     * start angle to the end angle (in degrees), centered at an absolute point.
     *
     * @param rollTypeX   the rotation axis: {@link #ROLL_X}, {@link #ROLL_Y} or {@link #ROLL_Z}
     * @param fromDegrees the start angle of the 3D rotation
     * @param toDegrees   the end angle of the 3D rotation
     * @param centerX     the X center of the 3D rotation
     * @param centerY     the Y center of the 3D rotation
     */
    public Rotate3dAnimation(int rollTypeX, float fromDegrees, float toDegrees, float centerX, float centerY) {
        this.rollType = rollTypeX;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        pivotXType = ABSOLUTE;
        pivotYType = ABSOLUTE;
        this.pivotX = centerX;
        this.pivotY = centerY;
        // Only ABSOLUTE pivots can be resolved here. Relative pivots need the view and parent
        // sizes, which arrive in initialize.
        resolveCenter();
    }

    /**
     * Creates a 3D rotation around the axis given by the roll type, from the
     * start angle to the end angle (in degrees), with the pivot given as
     * type/value pairs.
     *
     * @param rollTypeX   the rotation axis: {@link #ROLL_X}, {@link #ROLL_Y} or {@link #ROLL_Z}
     * @param fromDegrees the start angle of the 3D rotation
     * @param toDegrees   the end angle of the 3D rotation
     * @param pivotXType  how pivotXValue is interpreted
     * @param pivotXValue the X pivot of the 3D rotation
     * @param pivotYType  how pivotYValue is interpreted
     * @param pivotYValue the Y pivot of the 3D rotation
     */
    public Rotate3dAnimation(int rollTypeX,
                             float fromDegrees, float toDegrees,
                             int pivotXType, float pivotXValue,
                             int pivotYType, float pivotYValue) {
        this.rollType = rollTypeX;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        this.pivotX = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotY = pivotYValue;
        this.pivotYType = pivotYType;
        resolveCenter();
    }

    /**
     * Creates the rotation from XML attributes.
     */
    public Rotate3dAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.Rotate3dAnimation);

        fromDegrees = a.getFloat(R.styleable.Rotate3dAnimation_fromDeg, 0.0f);
        toDegrees = a.getFloat(R.styleable.Rotate3dAnimation_toDeg, 0.0f);
        rollType = a.getInt(R.styleable.Rotate3dAnimation_rollType, ROLL_X);
        PivotValue pivotXValue = parsePivot(a.peekValue(R.styleable.Rotate3dAnimation_pivotX));
        this.pivotXType = pivotXValue.type;
        this.pivotX = pivotXValue.value;

        PivotValue pivotYValue = parsePivot(a.peekValue(R.styleable.Rotate3dAnimation_pivotY));
        this.pivotYType = pivotYValue.type;
        this.pivotY = pivotYValue.value;

        a.recycle();

        resolveCenter();
    }

    /**
     * Turns an XML pivot attribute into a type/value pair. A missing attribute gives ABSOLUTE 0.
     * So does any type not handled below, dimensions included.
     */
    PivotValue parsePivot(TypedValue t) {
        PivotValue pivotValue = new PivotValue();
        if (t == null) {
            pivotValue.type = ABSOLUTE;
            pivotValue.value = 0.0f;
        } else {
            if (t.type == TypedValue.TYPE_FRACTION) {
                // A fraction with the parent flag ("50%p") becomes RELATIVE_TO_PARENT. A plain
                // fraction ("50%") becomes RELATIVE_TO_SELF. Both give the value 0.5.
                pivotValue.type = ((t.data & TypedValue.COMPLEX_UNIT_MASK) ==
                        TypedValue.COMPLEX_UNIT_FRACTION_PARENT) ? RELATIVE_TO_PARENT : RELATIVE_TO_SELF;
                pivotValue.value = TypedValue.complexToFloat(t.data);
            } else if (t.type == TypedValue.TYPE_FLOAT) {
                pivotValue.type = ABSOLUTE;
                pivotValue.value = t.getFloat();
            } else if (t.type >= TypedValue.TYPE_FIRST_INT && t.type <= TypedValue.TYPE_LAST_INT) {
                pivotValue.type = ABSOLUTE;
                // An integer value is taken as pixels as it stands, e.g. 100 gives 100f.
                pivotValue.value = t.data;
            } else {
                pivotValue.type = ABSOLUTE;
                pivotValue.value = 0.0f;
            }
        }
        return pivotValue;
    }

    private void resolveCenter() {
        if (this.pivotXType == ABSOLUTE) {
            this.centerX = this.pivotX;
        }
        if (this.pivotYType == ABSOLUTE) {
            this.centerY = this.pivotY;
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation uses the camera, so initialize must run before the first frame.
        camera = new Camera();
        // RELATIVE_TO_SELF with 0.5 and a width of 200 gives a centerX of 100. RELATIVE_TO_PARENT
        // scales by parentWidth instead, and ABSOLUTE keeps the value.
        this.centerX = resolveSize(pivotXType, pivotX, width, parentWidth);
        this.centerY = resolveSize(pivotYType, pivotY, height, parentHeight);
    }

    /**
     * Transform the Matrix according to the animation value.
     *
     * @param interpolatedTime The value of the animation time interpolated
     *                         between 0.0 and 1.0.
     * @param transformation   The transformation to apply to the Matrix
     *                         in accordance with the animation value.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear between the two angles: from 0 to 90 at time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = transformation.getMatrix();
        // save/restore keeps each frame's rotation from piling onto the camera state of earlier
        // frames.
        camera.save();
        // A rollType other than the three constants rotates nothing, and the camera gives an
        // unrotated matrix.
        switch (rollType) {
            case ROLL_X: {
                camera.rotateX(degrees);
                break;
            }
            case ROLL_Y: {
                camera.rotateY(degrees);
                break;
            }
            case ROLL_Z: {
                camera.rotateZ(degrees);
                break;
            }
        }


        camera.getMatrix(matrix);
        camera.restore();

        // Moves the center to the origin before the rotation and back after it. Without both steps
        // the view turns about its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    protected static class PivotValue {
        public int type;
        public float value;
    }
}
