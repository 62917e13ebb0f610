package app.client.android.library.core.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import app.client.android.library.core.utils.LoadingDialog;

/**
 * 페이지를 불러오는 동안 보여주는 로딩 표시.
 */
public class LoadingFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new LoadingDialog(getActivity());
	}
}
