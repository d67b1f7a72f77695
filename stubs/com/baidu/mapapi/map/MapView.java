// Stands in for the map SDK's MapView renderer: no tiles, a linear projection around the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the route as a line and a dot at each marker's point; each marker view stands with its
 * bottom centre on its point. The zoom level is fixed at 14.
 */
public class MapView extends ViewGroup {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<GeoPoint> route = new ArrayList<GeoPoint>();
    private GeoPoint center = new GeoPoint(0, 0);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
    }

    public int getZoomLevel() {
        return 14;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
        requestLayout();
        invalidate();
    }

    public void setRoute(List<GeoPoint> route) {
        this.route = route;
        invalidate();
    }

    public void addView(View marker, GeoPoint point) {
        addView(marker, new Anchor(point));
    }

    // 256 pixels span the whole 360 degrees at zoom 0, twice as many at each level up
    private float scale() {
        return (float) (256 * Math.pow(2, getZoomLevel()) / 360 / 1E6);
    }

    private float x(GeoPoint p) {
        return getWidth() / 2f + (p.getLongitudeE6() - center.getLongitudeE6()) * scale();
    }

    /**
     * Latitude is scaled like longitude, while the SDK's Mercator map stretches north–south
     * distances with latitude.
     */
    private float y(GeoPoint p) {
        return getHeight() / 2f - (p.getLatitudeE6() - center.getLatitudeE6()) * scale();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            GeoPoint p = ((Anchor) child.getLayoutParams()).point;
            int w = child.getMeasuredWidth();
            int left = Math.round(x(p)) - w / 2;
            int bottom = Math.round(y(p));
            child.layout(left, bottom - child.getMeasuredHeight(), left + w, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF3377DD);
        paint.setStrokeWidth(6);
        for (int i = 1; i < route.size(); i++) {
            canvas.drawLine(x(route.get(i - 1)), y(route.get(i - 1)), x(route.get(i)), y(route.get(i)), paint);
        }
        paint.setColor(0xFF333333);
        for (int i = 0; i < getChildCount(); i++) {
            GeoPoint p = ((Anchor) getChildAt(i).getLayoutParams()).point;
            canvas.drawCircle(x(p), y(p), 6, paint);
        }
    }

    private static class Anchor extends LayoutParams {
        final GeoPoint point;

        Anchor(GeoPoint point) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.point = point;
        }
    }
}
