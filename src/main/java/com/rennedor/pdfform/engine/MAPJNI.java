/*
 * Declares the entry points of the native "mapjni" library. The static block loads the library on
 * first use of the class. MAPCommonAPI uses ghmNativeBuffer, ghmsavegray and ghmfreeNativeBuffer
 * in that order for gray mask output.
 */
package com.rennedor.pdfform.engine;

import java.nio.ByteBuffer;

/**
 * Light Jni Interface
 * 
 * To make platform-generic interface 
 * Light JNI interface 
 */
public class MAPJNI {
  static {
    // If the library cannot be loaded, this throws UnsatisfiedLinkError and class initialization
    // fails.
    System.loadLibrary("mapjni");
  }
  
  public static native int ghmstart(String path);
  public static native int ghmpdfifstart(String path);
  public static native int ghmpdfifend(String path);

  public static native void ghmend();
  public static native int ghmgetfillingcount(String path);
  public static native void ghmsetpdfpage(int pageno);//设置jni当前解析的页面。
  
  public native static void ghmgetformInfo(int index, Object buf);

  public static native int ghmcurformcount();
  public static native int ghmcurrenderwid();
  public static native int ghmcurrenderhgt();
  public static native int ghmcurresolution();
  public static native int ghmcurrotate();
  public static native int ghmsetresoltion(int dpi);
  
  public static native int ghmts(String src, 
		                         String outpath, 
		                         String tmp_filepath, 
		                         String user_password,
		                         String owner_password, 
		                         int permission, 
		                         String imp_font_file);
  public static native int ghminitfont(String param);
  public static native int ghmdeletepages(int[] pages, int count);
  public static native int ghmmerge(String listpath, int[] indexes, int count);
  
  /**
   * MAPCommonAPI passes width*height gray bytes in row-major order.
   */
  public static native int ghmsavegray(ByteBuffer buf, String name, int width, int height, int format);
  
  /**
   * MAPCommonAPI casts the result to ByteBuffer and must release it with ghmfreeNativeBuffer.
   */
  public static native Object ghmNativeBuffer(long length);
  public static native void ghmfreeNativeBuffer(Object buf);
  public static native int ghmcleanannot();
  public native static int ghmDrawPage(ByteBuffer bufBits);
  public native static int ghmDrawPatchPage(ByteBuffer bufBits,
		  							int src_x,int src_y,
		  							int src_width, int src_height,
		  							int dst_width, int dst_height);
  public native static int ghmSaveImageObject(Object imgObj);
  public static native int ghmspdfsaveimage(String fsp, String tsp, int from, int to);
 
}
