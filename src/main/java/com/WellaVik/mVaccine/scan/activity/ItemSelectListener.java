/*
 * Click handler for the mark button in a result log row. It finds the row's map from the button's
 * Integer tag, writes one entry chosen by comparing another entry, and sets the button's selected
 * state from what it wrote.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.view.View;
import android.widget.ImageButton;

import com.WellaVik.mVaccine.b2b2c.util.ConstantDecoder;
import com.WellaVik.mVaccine.b2b2c.util.DeviceIdStore;

import java.util.Map;

final class ItemSelectListener implements View.OnClickListener {
	final ResultLogAdapter adapter;

	ItemSelectListener(ResultLogAdapter resultLogAdapter) {
		adapter = resultLogAdapter;
	}

	@Override
	public void onClick(View view) {
		// The tag is the row position set in ResultLogAdapter.getView.
		Map itemData = adapter.getItem(((Integer) view.getTag()).intValue());
		boolean isTarget = ((String) itemData.get(DeviceIdStore.decode("")))
			.equals("");

		// The row map is changed in place, so the adapter reads the new value the next time it
		// draws this row.
		itemData.put(ConstantDecoder.decode(""), !isTarget ? "" : DeviceIdStore.decode(""));
		((ImageButton) view)
			.setSelected(((String) itemData.get(ConstantDecoder.decode("")))
			.equals(""));
	}
}
