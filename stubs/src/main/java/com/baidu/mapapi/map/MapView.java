/*
 * Paints a plain background, then each circle and marker image of its BaiduMap at its projected
 * point.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Baidu map service: a plain view with no map tiles; it draws the circles and markers of its BaiduMap. */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEDEAE2);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This does nothing here, whereas the SDK shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection pr = map.getProjection();
        for (Overlay o : map.overlays) {
            if (o.options instanceof CircleOptions) {
                CircleOptions c = (CircleOptions) o.options;
                if (c.center == null) continue;
                Point p = pr.toScreenLocation(c.center);
                paint.setColor(c.fillColor);
                canvas.drawCircle(p.x, p.y, (float) (c.radius / (pr.degPerPx() * 111320)), paint);
            } else {
                MarkerOptions m = (MarkerOptions) o.options;
                BitmapDescriptor b = m.icon != null ? m.icon : m.icons != null && !m.icons.isEmpty() ? m.icons.get(0) : null;
                Drawable d = b == null ? null : getResources().getDrawable(b.resId);
                if (d == null || m.position == null) continue;
                Point p = pr.toScreenLocation(m.position);
                d.setBounds(p.x - d.getIntrinsicWidth() / 2, p.y - d.getIntrinsicHeight(), p.x + d.getIntrinsicWidth() / 2, p.y);
                d.draw(canvas);
            }
        }
    }
}
