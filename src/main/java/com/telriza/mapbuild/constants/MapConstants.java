/*
 * Static map settings shared by the map code: two twelve-level tables, a default scale, a bounding
 * envelope, a default center point, and a context and int stored by setApp.
 */
package com.telriza.mapbuild.constants;

import android.content.Context;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;

public class MapConstants {
	
	public static final Point ORIGIN_2000 = new Point(-180.0, 90.0);

	/**
	 * Each scale is half the one before, e.g. 1.18e9 then 5.91e8; RESOLUTIONS_2000 halves the same
	 * way.
	 */
	public static final double SCALES[] = { 1.1819903942833383E9,
			5.909951971416692E8, 2.954975985708346E8, 1.477487992854173E8,
			7.387439964270864E7, 3.693719982135432E7, 1.846859991067716E7,
			9.23429995533858E6, 4.61714997766929E6, 2.308574988834645E6,
			1.1542874944173226E6, 577143.7472086613 };

	public static final double RESOLUTIONS_2000[] = { 0.00274658203125,
			0.001373291015625, 6.866455078125E-4, 3.43322753906250E-4,
			1.71661376953125E-4, 8.58306884765629E-5, 4.29153442382814E-5,
			2.14576721191407E-5, 1.07288360595703E-5, 5.36441802978515E-6,
			2.68220901489258E-6, 1.34110450744629E-6 };
	
	public static Context context;
	public static int transparentR;
	public static void setApp(Context context, int transparentR)
	{
		MapConstants.context = context;
		MapConstants.transparentR = transparentR;
	}
	
	/**
	 * Evaluates to 72223.96373402482.
	 */
	public static double _DEFAULT_SCALE = 144447.92746804964d * 0.5d;


	// 地图可视范围包络
	public static final Envelope maxEnv = new Envelope(117.000000, 26.827559,
	        123.500000, 31.564402);

	
	/**
	 * Lies inside maxEnv: 120.206082 is between 117 and 123.5, and 30.248841 is between 26.827559
	 * and 31.564402.
	 */
	public static Point DEFAULT_POINT = new Point(120.206082, 30.248841);

}
