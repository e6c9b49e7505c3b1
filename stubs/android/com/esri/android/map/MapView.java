// Stand-in for ArcGIS Runtime's MapView (a GL map renderer): a ViewGroup that keeps its layers, centre, resolution,
// maximum extent and scale in a lon/lat spatial reference, maps screen points to map points and back, draws the
// background and the tiles of its tiled layers (graphics are kept, not drawn), and reports zooms and status changes.
package com.esri.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnZoomListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    /**
     * Scale is resolution (degrees per pixel) times metres per degree at the equator times pixels per metre at 96 dpi.
     */
    private static final double SCALE_PER_RESOLUTION = 6378137 * Math.PI / 180 * 96 / 0.0254;

    private final List<Layer> layers = new ArrayList<>();
    private final Paint gridPaint = new Paint();
    private Callout callout;
    private OnZoomListener zoomListener;
    private OnStatusChangedListener statusListener;
    private SpatialReference spatialReference;
    private Envelope maxExtent;
    private double centerX;
    private double centerY;
    private double resolution = 1;
    private double minResolution;
    private int background;
    private float gridSize;
    private boolean paused;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /**
     * A grid is drawn only with a line width above 0.
     */
    public void setMapBackground(int background, int gridColor, float gridSize, float gridLineWidth) {
        this.background = background;
        this.gridSize = gridLineWidth > 0 ? gridSize : 0;
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(gridLineWidth);
        invalidate();
    }

    public Point toMapPoint(float x, float y) {
        return new Point(centerX + (x - getWidth() / 2.0) * resolution, centerY - (y - getHeight() / 2.0) * resolution);
    }

    float toScreenX(double x) {
        return (float) ((x - centerX) / resolution + getWidth() / 2.0);
    }

    float toScreenY(double y) {
        return (float) ((centerY - y) / resolution + getHeight() / 2.0);
    }

    public void setOnZoomListener(OnZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * The animated flag is ignored and the map jumps at once, where ArcGIS Runtime animates the
     * pan when it is true.
     */
    public void centerAt(Point point, boolean animated) {
        moveCenter(point.getX(), point.getY());
    }

    public void centerAt(double lat, double lon, boolean animated) {
        moveCenter(lon, lat);
    }

    public void setScale(double scale) {
        setScale(scale, false);
    }

    /**
     * The animated flag is ignored here too, so the scale changes at once instead of in an
     * animated zoom.
     */
    public void setScale(double scale, boolean animated) {
        setResolution(scale / SCALE_PER_RESOLUTION);
    }

    public double getScale() {
        return resolution * SCALE_PER_RESOLUTION;
    }

    public double getResolution() {
        return resolution;
    }

    public void setMaxExtent(Envelope maxExtent) {
        this.maxExtent = maxExtent;
        moveCenter(centerX, centerY);
    }

    public void setMaxScale(double maxScale) {
        minResolution = maxScale / SCALE_PER_RESOLUTION;
        setResolution(resolution);
    }

    /**
     * Zooms at once by a factor of 2 about the view's centre, ignoring animated; zoomout below
     * does the same by 0.5.
     */
    public void zoomin(boolean animated) {
        zoomBy(getWidth() / 2f, getHeight() / 2f, 2);
    }

    public void zoomout(boolean animated) {
        zoomBy(getWidth() / 2f, getHeight() / 2f, 0.5);
    }

    /**
     * Zooms by factor (above 1 zooms in) keeping the map point under (pivotX, pivotY) in place.
     */
    void zoomBy(float pivotX, float pivotY, double factor) {
        if (zoomListener != null) {
            zoomListener.preAction(pivotX, pivotY, factor);
        }
        Point pivot = toMapPoint(pivotX, pivotY);
        setResolution(resolution / factor);
        Point moved = toMapPoint(pivotX, pivotY);
        moveCenter(centerX + pivot.getX() - moved.getX(), centerY + pivot.getY() - moved.getY());
        if (zoomListener != null) {
            zoomListener.postAction(pivotX, pivotY, factor);
        }
    }

    void panBy(float dx, float dy) {
        moveCenter(centerX + dx * resolution, centerY - dy * resolution);
    }

    private void moveCenter(double x, double y) {
        if (maxExtent != null) {
            x = Math.max(maxExtent.getXMin(), Math.min(maxExtent.getXMax(), x));
            y = Math.max(maxExtent.getYMin(), Math.min(maxExtent.getYMax(), y));
        }
        centerX = x;
        centerY = y;
        requestLayout();
        invalidate();
    }

    private void setResolution(double resolution) {
        this.resolution = Math.max(minResolution, resolution);
        requestLayout();
        invalidate();
    }

    public Callout getCallout() {
        if (callout == null) {
            callout = new Callout(this);
        }
        return callout;
    }

    public int addLayer(Layer layer) {
        return addLayer(layer, layers.size());
    }

    public int addLayer(Layer layer, int index) {
        index = Math.max(0, Math.min(layers.size(), index));
        layers.add(index, layer);
        layer.map = this;
        layerStatusChanged(layer);
        invalidate();
        return index;
    }

    public void removeLayer(Layer layer) {
        if (layers.remove(layer)) {
            layer.map = null;
            invalidate();
        }
    }

    /**
     * Bottom layer first.
     */
    public Layer[] getLayers() {
        return layers.toArray(new Layer[0]);
    }

    /**
     * The part of the map on screen, as a polygon of the view's four corners.
     */
    public Geometry getExtent() {
        Polygon extent = new Polygon();
        extent.startPath(toMapPoint(0, 0));
        extent.lineTo(toMapPoint(getWidth(), 0));
        extent.lineTo(toMapPoint(getWidth(), getHeight()));
        extent.lineTo(toMapPoint(0, getHeight()));
        return extent;
    }

    /**
     * Null until the first layer with a spatial reference is initialized; that layer gives the map its spatial
     * reference and first view.
     */
    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public Point getCenter() {
        return new Point(centerX, centerY);
    }

    public void pause() {
        paused = true;
    }

    public void unpause() {
        paused = false;
        invalidate();
    }

    /**
     * Lets go of the layers; the view is not used after this.
     */
    public void recycle() {
        for (Layer layer : getLayers()) {
            removeLayer(layer);
        }
    }

    void layerStatusChanged(Layer layer) {
        OnStatusChangedListener.STATUS status = layer.status;
        if (status == null || status == layer.reported) {
            return;
        }
        layer.reported = status;
        if (status != OnStatusChangedListener.STATUS.INITIALIZED) {
            report(layer, OnStatusChangedListener.STATUS.LAYER_LOADING_FAILED);
        } else if (spatialReference == null && layer.spatialReference != null) {
            spatialReference = layer.spatialReference;
            Envelope extent = layer.fullExtent;
            if (extent != null) {
                moveCenter(extent.getCenterX(), extent.getCenterY());
                setResolution(Math.max(extent.getWidth() / Math.max(1, getWidth()),
                        extent.getHeight() / Math.max(1, getHeight())));
            }
            report(this, OnStatusChangedListener.STATUS.INITIALIZED);
        }
        invalidate();
    }

    private void report(Object source, OnStatusChangedListener.STATUS status) {
        if (statusListener != null) {
            statusListener.onStatusChanged(source, status);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    /**
     * The only child is the callout's view, centred above its map point.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = callout == null ? null : callout.getContent();
        if (content != null && callout.anchor != null) {
            int x = (int) toScreenX(callout.anchor.getX()) - content.getMeasuredWidth() / 2;
            int y = (int) toScreenY(callout.anchor.getY()) - content.getMeasuredHeight();
            content.layout(x, y, x + content.getMeasuredWidth(), y + content.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(background);
        for (float x = gridSize; gridSize > 0 && x < getWidth(); x += gridSize) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = gridSize; gridSize > 0 && y < getHeight(); y += gridSize) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        if (paused || spatialReference == null) {
            return;
        }
        // Only tiled service layers are drawn, so graphics and WMS layers stay invisible, unlike
        // ArcGIS Runtime, which draws every layer on the map.
        for (Layer layer : layers) {
            if (layer instanceof TiledServiceLayer) {
                ((TiledServiceLayer) layer).draw(canvas);
            }
        }
    }
}
