/*
 * Supplies map tiles to an Esri tiled layer from URLs described by a LayerDetailBean, choosing the
 * URL whose level range covers the requested zoom. The constructor stores the bean and queues
 * initLayer on the service executor. initLayer sets the spatial reference, extent and tile scheme
 * from the bean and MapConstants before the base class finishes. getTile then runs per tile: it
 * shifts the level, builds a query URL, and gets a cached bitmap or bytes from MapFileUtil. When
 * no URL matches or no bytes come back, it returns MapFileUtil.initBitmapByte().
 */
package com.telriza.mapbuild.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.telriza.mapbuild.constants.MapConstants;
import com.telriza.mapbuild.entity.LayerDetailBean;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class WMTSLayer extends TiledServiceLayer {

    /**
     * Set once in the constructor, then read by initLayer and getTile on executor threads.
     */
    private LayerDetailBean layerDetailBean;

    /**
     * 设置图层信息的Bean
     *
     * @param layerDetailBean
     */
    public WMTSLayer(LayerDetailBean layerDetailBean) {
        super(true);
        this.layerDetailBean = layerDetailBean;
        this.setRenderNativeResolution(false);
        init();
    }

    /**
     * 数据初始化
     */
    private void init() {
        // initLayer runs on the layer's executor rather than the calling thread; a rejected task
        // is only printed, and the layer is then not set up.
        try {
            getServiceExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    initLayer();
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }


    /**
     * 瓦片加载
     */
    @Override
    protected void initLayer() {
        // When getID() is 0, a native handle is created and the status changed, and the bean is
        // not read on this pass; otherwise the tile scheme comes from the bean.
        if (getID() == 0) {
            this.nativeHandle = create();
            this.changeStatus(OnStatusChangedListener.STATUS.fromInt(-1000));
        } else {
            setDefaultSpatialReference(SpatialReference.create(layerDetailBean.getSpatialReference()));
            setFullExtent(new Envelope(layerDetailBean.getXmin(), layerDetailBean.getYmin(), layerDetailBean.getXmax(), layerDetailBean.getYmax()));
            // The level count is maxlevel - minlevel + 1, e.g. levels 9 to 18 give 10. The width
            // value is passed for both tile width and height, so the tiles are square.
            setTileInfo(new TiledServiceLayer.TileInfo(MapConstants.ORIGIN_2000, MapConstants.SCALES, MapConstants.RESOLUTIONS_2000,
                    layerDetailBean.getMaxlevel() - layerDetailBean.getMinlevel() + 1, layerDetailBean.getDpi(), layerDetailBean.getWidth(), layerDetailBean.getWidth()));
            // The base initLayer runs last, after the reference, extent and tile info are set.
            super.initLayer();
        }
    }

    /**
     * 解析对应缩放比例下的 tiled layer
     *
     * @param level  index of map level (0 - N)
     * @param column index of column at given level
     * @param row    index of row at given level
     * @return
     * @throws Exception
     */
    @Override
    protected byte[] getTile(int level, int column, int row)
            throws Exception {

        byte[] imgByte = null;
        // The layer's 0-based level is shifted by 9 before URL ranges are matched and the URL is
        // built, e.g. level 3 is looked up as 12.
        int level1 = level + 9;

        //获取URL
        String urlTemp = null;
        List<LayerDetailBean.layerUrlBean> layerUrlBeans = layerDetailBean.getUrls();
        // Takes the first URL entry whose inclusive min/max range covers level1; when ranges
        // overlap, list order decides.
        for (LayerDetailBean.layerUrlBean layerUrlBean : layerUrlBeans) {
            if (level1 >= layerUrlBean.getMinlevel() && level1 <= layerUrlBean.getMaxlevel()) {
                urlTemp = layerUrlBean.getUrl();
                break;
            }
        }
        if (urlTemp == null) {
            // When no URL covers this level, the fallback bytes from MapFileUtil are returned
            // instead of throwing.
            return MapFileUtil.initBitmapByte();
        }

        // 拼接地址
        String url = parseMapUrl1(urlTemp, level1, column, row);

        //判断缓存是否过期
        MapConstants.context.getSharedPreferences("sp_config", Context.MODE_PRIVATE);
        String updateTime;
        updateTime = layerDetailBean.getUpdateTime();

        // A cached bitmap is converted to bytes; otherwise the bytes are fetched by URL, and both
        // lookups get the same updateTime.
        Bitmap bitmap = MapFileUtil.getLayerImageForUrl(url, updateTime);
        if (bitmap != null) {
            imgByte = MapFileUtil.bitmapToByte(bitmap);
        } else {
            imgByte = MapFileUtil.getLayerByteForUrl(url, updateTime);
        }
        // Never returns null: a null from either lookup becomes MapFileUtil.initBitmapByte().
        if (imgByte == null) {
            return MapFileUtil.initBitmapByte();
        }
        return imgByte;
    }


    /**
     * 解析url占位符
     *
     * @return
     */
    private String parseMapUrl(String urlTemp, int levelParse, int columnParse, int rowParse) {

        String addUrl = "";
        if (!urlTemp.endsWith("MapServer")) {
            String[] urlList = urlTemp.split(",");
            Object[] positionList = new Object[3];//创建用来存储占位符的实际变量的数组
            for (int i = 0; i < urlList.length; i++) {
                switch (urlList[i]) {
                    case "level":
                        positionList[i - 1] = levelParse;
                        addUrl += ",level";
                        break;
                    case "column":
                        positionList[i - 1] = columnParse;
                        addUrl += ",column";
                        break;
                    case "row":
                        positionList[i - 1] = rowParse;
                        addUrl += ",row";
                        break;
                }
            }
            urlTemp = String.format(urlTemp, positionList[0], positionList[1], positionList[2]);
            urlTemp = urlTemp.replace(addUrl, "");
        } else {
            urlTemp = urlTemp + "/tile/" + (levelParse - 10) + "/" + rowParse + "/" + columnParse;
        }

        return MapUtil.toUtf8String(urlTemp);
    }


    /**
     * 解析新版本 url占位符
     *
     * @return
     */
    private String parseMapUrl1(String urlTemp, int levelParse, int columnParse, int rowParse) {
        // With level1 12, column 5 and row 7, "tilematrix=12&tilerow=7&tilecol=5" is appended to
        // the template unchanged, so the template must end where a query parameter can start; the
        // result then goes through MapUtil.toUtf8String.
        String parseResult = urlTemp + "tilematrix=" + levelParse + "&tilerow=" + rowParse + "&tilecol=" + columnParse;
        return MapUtil.toUtf8String(parseResult);
    }

}
