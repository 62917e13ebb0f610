package app.client.android.library.core.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.utils.IOUtils;

/**
 * 이미지 목록 화면 (61446). 휴대폰의 사진 또는 동영상(path 가 있으면 그 폴더의 것)을 columns 열로 보여주고,
 * single 이면 누른 하나를, multi 이면 maxCount 개까지 고른 것을 OK 로 결과("files")에 담아 돌려준다.
 */
public class ImageList1Activity extends Activity {

	private final ArrayList<String> picked = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String mediaType = String.valueOf(intent.getStringExtra("mediaType"));
		final boolean video = mediaType.endsWith("video");
		final boolean multi = mediaType.startsWith("multi");
		final int maxCount = toInt(intent.getStringExtra("maxCount"), 0);
		final int columns = toInt(intent.getStringExtra("columns"), 3);
		final int side = getResources().getDisplayMetrics().widthPixels / columns;

		GridView grid = new GridView(this);
		grid.setNumColumns(columns);
		grid.setAdapter(new ArrayAdapter<String>(this, 0, listMedia(intent.getStringExtra("path"), video)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final String file = getItem(position);
				final CheckBox item = new CheckBox(getContext());
				item.setText(new File(file).getName());
				item.setChecked(picked.contains(file));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file, options);
				options.inSampleSize = Math.max(1, options.outWidth / side);
				options.inJustDecodeBounds = false;
				Bitmap thumb = video ? ThumbnailUtils.createVideoThumbnail(file, MediaStore.Video.Thumbnails.MINI_KIND)
						: BitmapFactory.decodeFile(file, options);
				if (thumb != null) {
					BitmapDrawable drawable = new BitmapDrawable(getResources(), thumb);
					drawable.setBounds(0, 0, side, side);
					item.setCompoundDrawables(null, drawable, null, null);
				}
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!multi) {
							picked.add(file);
							finishWithPicked();
						} else if (!item.isChecked()) {
							picked.remove(file);
						} else if (maxCount > 0 && picked.size() >= maxCount) {
							item.setChecked(false);
						} else {
							picked.add(file);
						}
					}
				});
				return item;
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (multi) {
			Button ok = new Button(this);
			ok.setText(android.R.string.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithPicked();
				}
			});
			layout.addView(ok);
		}
		layout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	private void finishWithPicked() {
		setResult(RESULT_OK, new Intent().putExtra("files", picked.toArray(new String[0])));
		finish();
	}

	/** the files of path's folder whose type is image/video, else the media store's */
	private List<String> listMedia(String path, boolean video) {
		List<String> files = new ArrayList<String>();
		String kind = video ? "video/" : "image/";
		if (!TextUtils.isEmpty(path)) {
			File[] list = new File(IOUtils.resolvePath(this, path)).listFiles();
			for (int i = 0; list != null && i < list.length; i++) {
				String type = CommonUtils.getMimeType(this, Uri.fromFile(list[i]));
				if (list[i].isFile() && type != null && type.startsWith(kind)) {
					files.add(list[i].getAbsolutePath());
				}
			}
			return files;
		}
		Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null,
				MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
		while (cursor != null && cursor.moveToNext()) {
			files.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		return files;
	}

	private static int toInt(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
