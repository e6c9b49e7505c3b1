package com.telriza.mapbuild.mapenum;

/**
 * 底图类型
 */
public enum BaseMapType {
	
	/**
	 * initMapUrl adds layers only for VERCTOR, IMAGE_2015 and OTHER (the caller's own addresses).
	 */
	VERCTOR, IMAGE_2002,IMAGE_2007,IMAGE_2009,IMAGE_2012,IMAGE_201210,IMAGE_201401,IMAGE_2015, ENGLISH, LAYERXMLNAME, OTHER;
	


}
