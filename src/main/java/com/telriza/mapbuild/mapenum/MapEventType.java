package com.telriza.mapbuild.mapenum;

/***
 * 地图事件类别
 *
 *
 */
public enum MapEventType {
    /***
     * 在地图缩放操作前发生
     */
    ZOOM_PRE,
    /***
     * 在地图缩放操作后发生
     */
    ZOOM_POST,
    /***
     * 在地图平移操作前发生
     */
    PAN_PRE_MOVE,
    /***
     * 在地图平移结束前发生
     */
    PAN_PRE_UP,
    /***
     * 在地图平移操作后发生
     */
    PAN_POST_MOVE,
    /***
     * 在地图平移结束后发生
     */
    PAN_POST_UP,
    /***
     * 地图初始化完成事件
     */
    INITIALIZED,

    /***
     * 图层加载失败
     */
    LAYER_LOADING_FAILED,

    /***
     * 在地图双击操作后发生
     */
    ZOOM_UP,
    /***
     * 在地图双击操作后发生
     */
    ZOOM_DOWM, ZOOM_PRE_UP, ZOOM_POST_UP, ZOOM_PRE_DOWN;
}
