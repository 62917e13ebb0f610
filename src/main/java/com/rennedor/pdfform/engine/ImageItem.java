/*
 * Plain data record for an image on a page: its box, image size, page, mask value and file paths.
 */
package com.rennedor.pdfform.engine;

public class ImageItem {
	public int mask, pagenum;
	public double x;
	public double y;
	public double wid;
	public double hgt;
	public double imgwid;
	public double imghgt;
	
	public String szImgPath;
	public String szmaskImgPath;
}
