package m.client.library.addon.media.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.Logger2;

import org.json.JSONObject;

/**
 * Crops an image for wn2MediaCrop. The request (extra "req-json-object") names the "source" image,
 * the "destination" file (the source itself when empty), the "callback", and the rectangle "x",
 * "y", "width", "height" in pixels of the source. The cropped image is saved as PNG or JPEG after
 * the destination's extension, and the result carries "status", "path" and "callback".
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent result = new Intent();
		int resultCode = RESULT_CANCELED;
		try {
			JSONObject request = new JSONObject(getIntent().getStringExtra("req-json-object"));
			String source = IOUtils.resolvePath(this, request.getString("source"));
			String destination = request.optString("destination");
			destination = destination.length() == 0 ? source : IOUtils.resolvePath(this, destination);
			result.putExtra("callback", request.optString("callback"));

			Bitmap bitmap = BitmapFactory.decodeFile(source);
			int x = request.optInt("x");
			int y = request.optInt("y");
			int width = request.optInt("width", bitmap.getWidth() - x);
			int height = request.optInt("height", bitmap.getHeight() - y);
			Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);

			File out = new File(destination);
			if (out.getParentFile() != null) {
				out.getParentFile().mkdirs();
			}
			FileOutputStream os = new FileOutputStream(out);
			try {
				String lower = destination.toLowerCase();
				boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
				cropped.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, os);
			} finally {
				os.close();
			}
			result.putExtra("status", "SUCCESS");
			result.putExtra("path", destination);
			resultCode = RESULT_OK;
		} catch (Exception e) {
			Logger2.printException(e);
			result.putExtra("status", "FAIL");
			result.putExtra("error", String.valueOf(e.getMessage()));
		}
		setResult(resultCode, result);
		finish();
	}
}
