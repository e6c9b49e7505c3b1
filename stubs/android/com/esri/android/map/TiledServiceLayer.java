// Stand-in for ArcGIS Runtime's TiledServiceLayer: a tile grid (TileInfo) whose tiles, for the part of the map on
// screen, are asked of getTile on the layer's service executor, kept as bitmaps and drawn by the map.
package com.esri.android.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Point;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public abstract class TiledServiceLayer extends TiledLayer {

    private static final int MAX_TILES = 128;

    private volatile TileInfo tileInfo;
    private ExecutorService serviceExecutor;
    private final Set<String> requested = new HashSet<>();
    private final Map<String, Bitmap> tiles = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            boolean full = size() > MAX_TILES;
            if (full) {
                requested.remove(eldest.getKey());
            }
            return full;
        }
    };

    /**
     * With initLayer true the layer gets its handle now; the subclass runs initLayer itself.
     */
    public TiledServiceLayer(boolean initLayer) {
        if (initLayer) {
            nativeHandle = create();
        }
    }

    /**
     * Tiles are scaled to the map's resolution either way.
     */
    public void setRenderNativeResolution(boolean renderNativeResolution) {
    }

    public synchronized ExecutorService getServiceExecutor() {
        if (serviceExecutor == null) {
            serviceExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "tiles");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return serviceExecutor;
    }

    public void setTileInfo(TileInfo tileInfo) {
        this.tileInfo = tileInfo;
    }

    /**
     * The level whose resolution is nearest the map's, 0 while the layer is on no map or has no tile info.
     */
    public int getCurrentLevel() {
        TileInfo info = tileInfo;
        if (map == null || info == null) {
            return 0;
        }
        int best = 0;
        for (int i = 1; i < Math.min(info.levels, info.resolutions.length); i++) {
            if (Math.abs(Math.log(info.resolutions[i] / map.getResolution()))
                    < Math.abs(Math.log(info.resolutions[best] / map.getResolution()))) {
                best = i;
            }
        }
        return best;
    }

    protected abstract byte[] getTile(int level, int col, int row) throws Exception;

    void draw(Canvas canvas) {
        TileInfo info = tileInfo;
        if (info == null || status != OnStatusChangedListener.STATUS.INITIALIZED) {
            return;
        }
        int level = getCurrentLevel();
        double spanX = info.resolutions[level] * info.tileWidth;
        double spanY = info.resolutions[level] * info.tileHeight;
        Point topLeft = map.toMapPoint(0, 0);
        Point bottomRight = map.toMapPoint(map.getWidth(), map.getHeight());
        int col0 = Math.max(0, (int) Math.floor((topLeft.getX() - info.origin.getX()) / spanX));
        int col1 = (int) Math.floor((bottomRight.getX() - info.origin.getX()) / spanX);
        int row0 = Math.max(0, (int) Math.floor((info.origin.getY() - topLeft.getY()) / spanY));
        int row1 = (int) Math.floor((info.origin.getY() - bottomRight.getY()) / spanY);
        // With more than MAX_TILES tiles on screen this layer draws and fetches nothing, where
        // ArcGIS Runtime still draws the layer.
        if ((long) (col1 - col0 + 1) * (row1 - row0 + 1) > MAX_TILES) {
            return;
        }
        for (int row = row0; row <= row1; row++) {
            for (int col = col0; col <= col1; col++) {
                String key = level + "/" + col + "/" + row;
                Bitmap tile = tiles.get(key);
                if (tile != null) {
                    double x = info.origin.getX() + col * spanX;
                    double y = info.origin.getY() - row * spanY;
                    canvas.drawBitmap(tile, null, new RectF(map.toScreenX(x), map.toScreenY(y),
                            map.toScreenX(x + spanX), map.toScreenY(y - spanY)), null);
                } else if (requested.add(key)) {
                    fetch(level, col, row, key);
                }
            }
        }
    }

    private void fetch(final int level, final int col, final int row, final String key) {
        try {
            getServiceExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] bytes = getTile(level, col, row);
                        final Bitmap tile = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (tile != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    tiles.put(key, tile);
                                    if (map != null) {
                                        map.invalidate();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            requested.remove(key);
        }
    }

    public static class TileInfo {
        final Point origin;
        final double[] scales;
        final double[] resolutions;
        final int levels;
        final int dpi;
        final int tileWidth;
        final int tileHeight;

        public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi, int tileWidth,
                int tileHeight) {
            this.origin = origin;
            this.scales = scales;
            this.resolutions = resolutions;
            this.levels = levels;
            this.dpi = dpi;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }
    }
}
