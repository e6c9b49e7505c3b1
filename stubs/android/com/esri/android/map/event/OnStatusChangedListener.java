// Stand-in for ArcGIS Runtime's OnStatusChangedListener: the map's and its layers' status reports.
package com.esri.android.map.event;

public interface OnStatusChangedListener {

    void onStatusChanged(Object source, STATUS status);

    enum STATUS {
        /**
         * Three statuses only; ArcGIS Runtime's enum also has LAYER_LOADED.
         */
        INITIALIZED(0), INITIALIZATION_FAILED(-1000), LAYER_LOADING_FAILED(-1001);

        private final int value;

        STATUS(int value) {
            this.value = value;
        }

        public static STATUS fromInt(int value) {
            for (STATUS status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            throw new IllegalArgumentException("unknown status " + value);
        }
    }
}
