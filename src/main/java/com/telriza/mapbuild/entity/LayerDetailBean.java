/*
 * Describes a tiled map layer: reference system, extent, level range, dpi, tile size, per-level
 * service URLs and a cache stamp. init fills every field for a layer served by one URL; the other
 * methods read the fields. layerUrlBean maps an inclusive level range to a base URL.
 */
package com.telriza.mapbuild.entity;

import com.telriza.mapbuild.constants.MapConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 瓦片图层信息：坐标系、范围、级别、分辨率、瓦片大小和各级别的服务地址
 */
public class LayerDetailBean {

    /**
     * 服务的第一级。WMTSLayer 的第 0 级对应服务的第 9 级，分辨率为 MapConstants.RESOLUTIONS_2000[0]
     */
    private static final int FIRST_LEVEL = 9;

    /**
     * 坐标系 CGCS2000
     */
    private int spatialReference;
    /**
     * Extent of the layer in the reference system's units, copied from MapConstants.maxEnv by
     * init.
     */
    private double xmin;
    private double ymin;
    private double xmax;
    private double ymax;
    /**
     * Service level numbers, not WMTSLayer indices; minlevel starts at FIRST_LEVEL.
     */
    private int minlevel;
    private int maxlevel;
    private int dpi;
    /**
     * 瓦片宽度（高度相同），像素
     */
    private int width;
    private List<layerUrlBean> urls;
    /**
     * 瓦片更新时间，换了它缓存的瓦片即作废
     */
    private String updateTime;

    /**
     * 以 CGCS2000 经纬度瓦片（原点 -180, 90）描述 url 的服务：每个 MapConstants.RESOLUTIONS_2000 一级，256 像素瓦片，96 dpi，
     * 范围为地图可视范围。url 须以 "?" 或 "&" 结尾。
     */
    public void init(String url) {
        // 4490 is the EPSG code for CGCS2000 geographic coordinates.
        spatialReference = 4490;
        xmin = MapConstants.maxEnv.getXMin();
        ymin = MapConstants.maxEnv.getYMin();
        xmax = MapConstants.maxEnv.getXMax();
        ymax = MapConstants.maxEnv.getYMax();
        minlevel = FIRST_LEVEL;
        // There is one level per resolution: with 10 entries in RESOLUTIONS_2000 the levels run
        // from 9 to 18.
        maxlevel = FIRST_LEVEL + MapConstants.RESOLUTIONS_2000.length - 1;
        dpi = 96;
        width = 256;
        urls = new ArrayList<>();
        // A single range covers every level, so all tiles come from the one url.
        urls.add(new layerUrlBean(minlevel, maxlevel, url));
        // The stamp is a constant, so cached tiles are kept from one run to the next.
        updateTime = "20200101";
    }

    public int getSpatialReference() {
        return spatialReference;
    }

    public double getXmin() {
        return xmin;
    }

    public double getYmin() {
        return ymin;
    }

    public double getXmax() {
        return xmax;
    }

    public double getYmax() {
        return ymax;
    }

    public int getMinlevel() {
        return minlevel;
    }

    public int getMaxlevel() {
        return maxlevel;
    }

    public int getDpi() {
        return dpi;
    }

    public int getWidth() {
        return width;
    }

    public List<layerUrlBean> getUrls() {
        return urls;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * 一段级别（含两端）的服务地址
     */
    public static class layerUrlBean {
        private int minlevel;
        private int maxlevel;
        private String url;

        public layerUrlBean(int minlevel, int maxlevel, String url) {
            this.minlevel = minlevel;
            this.maxlevel = maxlevel;
            this.url = url;
        }

        public int getMinlevel() {
            return minlevel;
        }

        public int getMaxlevel() {
            return maxlevel;
        }

        public String getUrl() {
            return url;
        }
    }
}
