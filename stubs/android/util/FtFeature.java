// Stand-in for the vivo phone's own FtFeature, which only that maker's ROM holds; tests only.
package android.util;

public class FtFeature
{
	public static int features;

	public static boolean isFeatureSupport(int mask){
		return (features & mask) != 0;
	}
}
