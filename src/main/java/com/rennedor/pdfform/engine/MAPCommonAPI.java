/*
 * Renders form items, annotation paths and objects into offscreen bitmaps and writes them to
 * files. Colour output goes through the Bitmap compress helpers as JPEG or PNG. Mask output is
 * built one gray byte per pixel into a native buffer and saved through MAPJNI.ghmsavegray. Each
 * save method sizes a bitmap to the source, translates drawing by the source's origin so the
 * content lands at (0,0), draws, saves, then recycles the bitmap. File errors are printed, the
 * unfinished colour file is removed, and the colour save methods then return false. calcFittingRect
 * is a standalone geometry helper.
 */
package com.rennedor.pdfform.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * All members are static and share no mutable state, so no instance is ever needed.
 */
public class MAPCommonAPI {
	private static final String TAG = "MAPCommonAPI";

	/*
	 * Append "<id_formId/000...>" (padded to 30 chars) to the end of the file
	 */
	private static void AddFormIDSaveImgFile(String fileName, String strId, String strFormId)
	{
		File file = new File(fileName);
		byte[] NewBy;
		// Builds the tag body "id_formId/". For example, id "A" and form id "7" give "A_7/" (4
		// chars), which the loop pads with 26 '0' chars; the brackets then make 32 chars.
		strId += "_" + strFormId + "/";
		int fillIdSize = strId.length();
		// Padding only lengthens; a body already 30 chars or longer is kept as is, not truncated.
		for(int i = fillIdSize; i < 30; i++) 
		{
			strId += "0";
		}
		strId = "<"+strId+">";
		// getBytes uses the platform default charset, so non-ASCII ids can produce more bytes than
		// characters.
		NewBy = strId.getBytes();

		int nSize;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(file);
			// available() is taken as the file length, and the array is sized to hold the existing
			// content followed by the tag.
			nSize = fis.available();
			byte[] by = new byte[nSize + NewBy.length];
			fis.read(by);
			// Copies the tag into the slots after the first nSize bytes, so the tag sits at the
			// very end of the rewritten file.
			for(int i = nSize; i < nSize+NewBy.length; i++)
			{
				by[i] = NewBy[i-nSize];
			}

			// Opening the output stream truncates the file. It happens only after the read, so the
			// old bytes are already in by and are written back with the tag.
			fos = new FileOutputStream(file);
			fos.write(by);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * Save bitmap to file 
	 * 
	 * @param bmp		source bitmap
	 * @param fileName	file path and name will created in
	 * 
	 */
	public static void SaveBitmapToFileCache(Bitmap bmp, String fileName){
		File file = new File(fileName);
		FileOutputStream out = null;

		try {
			// createNewFile does nothing if the file exists; the FileOutputStream then truncates
			// it, so an existing file is overwritten.
			file.createNewFile();
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting. JPEG keeps no alpha, which is why the
			// callers paint an opaque white background first.
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("compress failed");
			}

		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * PNG版本的图片
	 * Save bitmap to file 
	 * 
	 * @param bmp		source bitmap
	 * @param fileName	file path and name will created in
	 * 
	 */
	private static void SaveBitmapToPngFileCache(Bitmap bmp, String fileName){
		File file = new File(fileName);
		FileOutputStream out = null;

		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			// PNG is lossless and keeps alpha, so undrawn transparent pixels survive. The quality
			// argument has no effect for PNG.
			if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("compress failed");
			}

		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Save Form to Image
	 * 
	 * @param src	Form Item
	 * @param fileName	file path and name will created in
	 * 
	 */
	static public Boolean SaveFormtoImage(FormItem src, String fileName){
		Logger.log(Log.VERBOSE, TAG, "SaveFormtoImage");
		
		// Size is the item's width and height truncated to int. A size that truncates to 0 or less
		// makes createBitmap throw, and the exception is not caught here.
		Bitmap src_bmp = Bitmap.createBitmap((int) src.getWidth(), (int) src.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(src_bmp);

		// Opaque white fill, so areas the item does not paint come out white in the JPEG.
		canvas.drawARGB(255, 255, 255, 255);

		android.graphics.Matrix detailMatrix = new android.graphics.Matrix();	
		// Shifts page coordinates so the item's corner maps to (0,0). For example, an item at
		// (120.7, 40.2) is translated by (-120, -40) because of the int casts.
		detailMatrix.setTranslate(-(int)src.getX(), -(int)src.getY());	
		src.DrawItem(canvas, detailMatrix, true, true);

		SaveBitmapToFileCache(src_bmp, fileName);
		boolean saved = new File(fileName).isFile();

		// The bitmap is unusable after recycle, so this must stay after the save.
		src_bmp.recycle();
		return saved;
	}

	/**
	 * Save Form to Mask Image
	 * 
	 * @param src	Form Item
	 * @param fileName	file path and name will created in
	 * 
	 */
	static public Boolean SaveFormtoMaskImage(FormItem src, String fileName){
		Logger.log(Log.VERBOSE, TAG, "SaveFormtoMaskImage");
		
		// RGB_565 has no alpha; only the colour channels feed the mask.
		Bitmap src_bmp = Bitmap.createBitmap((int) src.getWidth(), (int) src.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(src_bmp);
		canvas.drawARGB(255, 255, 255, 255);
		android.graphics.Matrix detailMatrix = new android.graphics.Matrix();	
		detailMatrix.setTranslate(-(int)src.getX(), -(int)src.getY());	
		src.DrawItem(canvas, detailMatrix, true, true);
		int width = src_bmp.getWidth();
		int height = src_bmp.getHeight();
		int pixel = 0;
		// One byte per pixel, row-major. The long cast keeps width*height from overflowing int
		// before it reaches native code.
		Object buf = MAPJNI.ghmNativeBuffer((long) width*height);
		ByteBuffer bb = (ByteBuffer)buf;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixel = src_bmp.getPixel(x,y);
				// Takes the red channel and inverts it, so the white background becomes 0 and
				// black ink becomes 255. For example, 0xFFFFFFFF has red 255 and stores 0.
				pixel = 255 - ((pixel & 0xff0000) >> 16);
				// Absolute put at index y*width+x; the buffer's position is never moved.
				bb.put(y*width+x, (byte)pixel);
			}
		}

		MAPJNI.ghmsavegray(bb, fileName,  width, height, 100);
		// The native buffer is freed explicitly once the gray file is saved; bb must not be
		// touched after this.
		MAPJNI.ghmfreeNativeBuffer(buf);
		src_bmp.recycle();
		return true;
	}
	
	/**
	 * Save Sign Form to Image
	 * 
	 * @param src	Form Item
	 * @param fileName	file path and name will created in
	 * 
	 */
	static public Boolean SaveSignImage(FormItem src, String fileName){
		
		Logger.log(Log.VERBOSE, TAG, "SaveSignImage");
		
		Bitmap src_bmp = Bitmap.createBitmap((int) src.getWidth(), (int) src.getHeight(), Bitmap.Config.ARGB_8888);

		// No background fill, so pixels the item leaves untouched stay transparent; the PNG save
		// below keeps that transparency.
		Canvas canvas = new Canvas(src_bmp);
		android.graphics.Matrix detailMatrix = new android.graphics.Matrix();	
		detailMatrix.setTranslate(-(int)src.getX(), -(int)src.getY());	
		src.DrawItem(canvas, detailMatrix, true, true);

		SaveBitmapToPngFileCache(src_bmp, fileName);
		boolean saved = new File(fileName).isFile();

		src_bmp.recycle();
		return saved;
	}
	/**
	 * Save Annotation to Image
	 * 
	 * @param info	annotation info
	 * @param fileName	file path and name will created in
	 * 
	 */
	static public Boolean SavetoImage(MAPAnnotInfo info, String fileName)
	{
		Logger.log(Log.VERBOSE, TAG, "SavetoImage");
		
		// The bitmap takes the size of the annotation's bounding rectangle from GetRoundRC.
		Rect rect = info.GetRoundRC();
		Bitmap src_bmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

		int color = info.mAnnotType;

		// Copies the brush colour component by component, including its alpha.
		paint.setARGB(Color.alpha(info.mBrClr), Color.red(info.mBrClr), Color.green(info.mBrClr), Color.blue(info.mBrClr));

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(info.mBrSize);

		Canvas canvas = new Canvas(src_bmp);
		canvas.drawARGB(255, 255, 255, 255);
		android.graphics.Matrix detailMatrix = new android.graphics.Matrix();	
		// Moves the path from page coordinates into bitmap coordinates. For example, with left 50
		// and top 30, the point (60,45) becomes (10,15).
		detailMatrix.setTranslate(-rect.left, -rect.top);	

		Path detailPath = new Path();
		// The two-argument transform writes into detailPath, leaving info.mAnnotPath in page
		// coordinates for later use.
		info.mAnnotPath.transform(detailMatrix, detailPath);     

		canvas.drawPath(detailPath, paint);

		SaveBitmapToFileCache(src_bmp, fileName);
		boolean saved = new File(fileName).isFile();

		src_bmp.recycle();

		return saved;
	}

	/**
	 * Save Annotation to Image
	 * 
	 * @param info	annotation info
	 * @param fileName	file path and name will created in
	 * @param strId String
	 * @param strFormId String
	 * 
	 */
	static public Boolean SavetoImage(MAPAnnotInfo info, String fileName, String strId, String strFormId)
	{
		Logger.log(Log.VERBOSE, TAG, "SavetoImage");
		
		Rect rect = info.GetRoundRC();
		Bitmap src_bmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

		int color = info.mAnnotType;

		paint.setARGB(Color.alpha(info.mBrClr), Color.red(info.mBrClr), Color.green(info.mBrClr), Color.blue(info.mBrClr));

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(info.mBrSize);

		Canvas canvas = new Canvas(src_bmp);
		// Opaque white fill, because the JPEG output cannot hold transparency.
		canvas.drawARGB(255, 255, 255, 255);//설정된 배경색으로 채운다.
		android.graphics.Matrix detailMatrix = new android.graphics.Matrix();	
		detailMatrix.setTranslate(-rect.left, -rect.top);	

		Path detailPath = new Path();
		info.mAnnotPath.transform(detailMatrix, detailPath);     

		canvas.drawPath(detailPath, paint);

		SaveBitmapToFileCache(src_bmp, fileName);
		boolean saved = new File(fileName).isFile();

		// Must follow the JPEG save, since that save truncates the file. The tag ends up appended
		// after the image data.
		AddFormIDSaveImgFile(fileName, strId, strFormId);

		src_bmp.recycle();

		return saved;
	}

	/**
	 * Save Annotation to Mask Image
	 * 
	 * @param info	annotation info
	 * @param fileName	file path and name will created in
	 * 
	 */
	static public Boolean SavetoMaskImage(MAPAnnotInfo info, String fileName)
	{
		Logger.log(Log.VERBOSE, TAG, "SavetoMaskImage");
		
		Rect rect = info.GetRoundRC();
		Bitmap src_bmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

		int color = info.mAnnotType;

		// For Mask Image color setting
		if(color == MAPConfig.ANNOT_FREEDRWAW)
		{
			// Free-draw strokes get a gray level equal to the brush alpha. For example, alpha 80
			// draws gray 80, so mask intensity follows stroke opacity.
			paint.setARGB(255, Color.alpha(info.mBrClr), Color.alpha(info.mBrClr), Color.alpha(info.mBrClr));
		}else
		{
			// Every other annotation type draws a full-strength white stroke.
			paint.setARGB(255, 255, 255, 255);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(info.mBrSize);

		Canvas canvas = new Canvas(src_bmp);
		// No background fill. A fresh RGB_565 bitmap starts black, so strokes appear light on
		// black and the red channel below is used without inversion.
		android.graphics.Matrix detailMatrix = new android.graphics.Matrix();	
		detailMatrix.setTranslate(-rect.left, -rect.top);	

		Path detailPath = new Path();
		info.mAnnotPath.transform(detailMatrix, detailPath);     

		canvas.drawPath(detailPath, paint);

		// gray mask image from the red channel
		int pixel = 0;
		// One byte per pixel of the bounding rectangle, row-major, and freed again after the save.
		Object buf = MAPJNI.ghmNativeBuffer((long) rect.width()*rect.height());
		ByteBuffer bb = (ByteBuffer)buf;
		for (int y = 0; y < rect.height(); y++) {
			for (int x = 0; x < rect.width(); x++) {
				pixel = src_bmp.getPixel(x,y);
				// Red channel taken directly, unlike the inverted form and object masks.
				pixel = (pixel & 0xff0000) >> 16;

				int annotType = info.mAnnotType;
				bb.put(y*rect.width()+x, (byte)pixel);
			}
		}

		MAPJNI.ghmsavegray(bb, fileName,  rect.width(), rect.height(), 100);
		MAPJNI.ghmfreeNativeBuffer(buf);

		src_bmp.recycle();
		return true;
	}

	/**
	 * Save Object to Image
	 * 
	 * @param src	Object
	 * @param fileName	file path and name will created in
	 * 
	 */
	static public Boolean SavetoObjectImage(MAPObject src, String fileName)
	{
		Logger.log(Log.VERBOSE, TAG, "SaveFormtoObjectImage");
		
		Bitmap src_bmp = Bitmap.createBitmap((int) src.getWidth(), (int) src.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(src_bmp);
		canvas.drawARGB(255, 255, 255, 255);

		android.graphics.Matrix detailMatrix = new android.graphics.Matrix();	
		detailMatrix.setTranslate(-(int)src.getX(), -(int)src.getY());	
		// Same origin shift as the form path, so the object draws from the bitmap's top-left
		// corner.
		src.DrawObject(canvas, detailMatrix);

		SaveBitmapToFileCache(src_bmp, fileName);
		boolean saved = new File(fileName).isFile();

		src_bmp.recycle();

		return saved;
	}

	/**
	 * Save Object to Mask Image
	 * 
	 * @param src	Object
	 * @param fileName	file path and name will created in
	 * 
	 */
	static public Boolean SavetoObjectMaskImage(MAPObject src, String fileName)
	{
		Logger.log(Log.VERBOSE, TAG, "SaveFormtoObjectMaskImage");
		
		Bitmap src_bmp = Bitmap.createBitmap((int) src.getWidth(), (int) src.getHeight(), Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(src_bmp);
		canvas.drawARGB(255, 255, 255, 255);

		android.graphics.Matrix detailMatrix = new android.graphics.Matrix();	
		detailMatrix.setTranslate(-(int)src.getX(), -(int)src.getY());	
		src.DrawObject(canvas, detailMatrix);

		int width = src_bmp.getWidth();
		int height = src_bmp.getHeight();
		int pixel = 0;
		Object buf = MAPJNI.ghmNativeBuffer((long) width*height);
		ByteBuffer bb = (ByteBuffer)buf;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixel = src_bmp.getPixel(x,y);
				// Inverted red channel, as for form masks: white background becomes 0 and drawn
				// content becomes high values.
				pixel = 255 - ((pixel & 0xff0000) >> 16);
				bb.put(y*width+x, (byte)pixel);
			}
		}

		MAPJNI.ghmsavegray(bb, fileName,  width, height, 100);
		MAPJNI.ghmfreeNativeBuffer(buf);

		src_bmp.recycle();

		return true;
	}

	

	/**
	 * calculate rect to fitting rect with rect and fitting_width, fitting_height
	 * 	if bFitOut is true, then rect is out of fitting rect
	 * 	otherwise, it is in fitting rect
	 * 
	 * @param rect					source rect to fit in or out
	 * @param fitting_width		target rect's width 
	 * @param fitting_height	target rect's height
	 * @param bFitOut				bReturnValue rect is out of fitting rect of not 
	 * @return						calculation result rectangle ( RectF ) 
	 * 
	 */
	static public RectF calcFittingRect(RectF rect,int fitting_width , int fitting_height, boolean bFitOut){

		RectF retRect = new RectF(0,0,0,0);

		// Each scale is the rectangle's size divided by the target size; the smaller one is the
		// scale that fits the target entirely inside rect.
		float scale_X = rect.width()/(float)fitting_width;
		float scale_Y = rect.height()/(float)fitting_height;

		//━━━━━━━━━━━
		//┃           ┃
		//┃           ┃      ◀───▶   참조폭
		//┃           ┃
		//━━━━━━━━━━━
		//◀────────▶  the present rectRect's width
		if(scale_X > scale_Y ){
			retRect.top = rect.top;
			retRect.left = rect.left + (rect.width() - (fitting_width*scale_Y))/2.0f;
			retRect.right = retRect.left  + (fitting_width*scale_Y);
			retRect.bottom = retRect.top + rect.height();

			// Makes scale_X hold the scale actually applied, so the check below tests the real
			// enlargement in both branches.
			scale_X = scale_Y;
		}else{
			retRect.left = rect.left;
			retRect.top = rect.top + (rect.height() - (fitting_height*scale_X))/2.0f;
			retRect.bottom = retRect.top + (fitting_height*scale_X);
			retRect.right = retRect.left + rect.width();
		}

		// If fitting would enlarge the target and bFitOut is false, the target is centred at its
		// natural size instead. For example, rect (0,0,400,400) with a 100x200 target has applied
		// scale 2 and returns (150,100,250,300).
		if((scale_X > 1) && (bFitOut == false)) {
			retRect.left =  rect.left + (rect.width() - fitting_width)/2.0f;
			retRect.top =  rect.top + (rect.height() - fitting_height)/2.0f;
			retRect.right = retRect.left + fitting_width;
			retRect.bottom = retRect.top + fitting_height;
		}
		return retRect;
	}

	/**
	 * Builds a hex dump of the file in 16-byte rows: hex pairs, six spaces, then an ASCII column.
	 */
	private static void convertToHex(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);

        StringBuilder hexString = new StringBuilder();
        StringBuilder asciiString = new StringBuilder();
        StringBuilder result = new StringBuilder();

        int data;
        int count = 0;

        while ((data = inputStream.read()) != -1) {
            hexString.append(String.format("%02X ", data));

            // ISO control codes (0 to 31 and 127 to 159) appear as '.' in the ASCII column.
            if (!Character.isISOControl(data)) {
                asciiString.append((char) data);
            } else {
                asciiString.append(".");
            }

            // count holds the bytes already in the current row; the 16th byte (count 15) flushes
            // the row.
            if (count == 15) {
                result.append(hexString);
                result.append("      ");
                result.append(asciiString);
                result.append("\n");

                hexString.setLength(0);
                asciiString.setLength(0);
                count = 0;
            } else {
                count++;
            }
        }

        // A short final row is padded with three spaces per missing byte so the ASCII column lines
        // up. For example, 4 leftover bytes get 36 spaces.
        if (count != 0) {
            for (; count < 16; count++) {
            	hexString.append("   ");
            }
            result.append(hexString).append("      ").append(asciiString).append("\n");
        }

        inputStream.close();
    }
}
