package kr.co.sellefen.wisemobile.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.common.TransparentProgressDialog;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;

/**
 * common code를 보여주는 listview에 사용되는 adapter
 */
public class CodeListAdapter extends BaseAdapter {
	// Declare Variables

	Context context;
	LayoutInflater inflater;
	TransparentProgressDialog progressDialog;

	private List<CodeItem> displayedItems = null;
	private ArrayList<CodeItem> allItems;

	String tag = CodeListAdapter.class.getSimpleName();

	/**
	 * 생성자
	 * @param context Context
	 * @param data 디스플레이할 데이터
	 * @param progressDialog ProgressDialog 표시를 위하여 넘어온 객체
	 */
	public CodeListAdapter(Context context, List<CodeItem> data, TransparentProgressDialog progressDialog) {
		this.context = context;
		this.displayedItems = data;
		this.progressDialog = progressDialog;

        inflater = LayoutInflater.from(context);
		allItems = new ArrayList<CodeItem>();
		allItems.clear();
		allItems.addAll(data);
	}

	/**
	 * progressDialog를 dismiss하는 메소드
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 쿼리에 의해 자동완성 필터링을 구현하는 메소드. 빈 문자열의 경우 모두 추가하고, 찾을 수 없는 문자열이면 검색 결과 없음을 item에 추가.
	 * @param query 필터링 기준 문자열
	 * @return int 검색 결과 개수
	 */
	public int filter(String query) {
		displayedItems.clear();
		if(query.length() == 0){
			displayedItems.addAll(allItems);
		} else{
			for(CodeItem item : allItems){
				if(item.getSearchText().contains(query)){
					displayedItems.add(item);
				}
			}
			if(displayedItems.size() == 0){
				String msg = "\ufffd\ufffd\u0238\ufffd\u01f4\ufffd \ufffd\u06b5\u5c2a\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd.";
				CodeItem item = new CodeItem(msg, "-1", "");
				displayedItems.add(item);
			}
		}

		notifyDataSetChanged();
		return displayedItems.size();
	}

	/**
	 * 아이템 하나를 리턴하는 메소드.
	 * @param position
	 * @return 검색 결과 아이템.
	 */
	@Override
	public CodeItem getItem(int position) {
		return displayedItems.get(position);
	}

	/**
	 * 서버에 전문을 보내는 동작을 수행하는 메소드
	 * @param packet 보내고자 하는 전문
	 */
	public void sendPacket(String packet){
		TcpConnection client = new TcpConnection();
		boolean connected = client.isConnected(TemplateActivity.ServiceController.instance.getServerAddress());

		if(!connected){

			Intent intent = null;
			intent = new Intent(context, ConnectErrorActivity.class);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			context.startActivity(intent);
		} else {
			try {
				WiseLog.logError(tag, "sendPacketMsg " + packet);
				client.showAlert(context.getApplicationContext(), packet);
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgress();

				Intent intent = new Intent(context, ConnectErrorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		}
	}

	@Override
	public int getCount() {
		return displayedItems.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * d_listview_item layout과 연결되어 각각의 아이템의 view 상태를 컨트롤 하는 메소드.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ItemViewHolder holder;
		LayoutInflater inflater;

		if(view == null){
			holder = new ItemViewHolder();
			inflater = this.inflater;
			view = inflater.inflate(WMPCommon.getResourceIdFromPackage(context.getApplicationContext().getPackageName(), "layout", "d_listview_item"), null);

			holder.layout = (LinearLayout) view.findViewById(WMPCommon.getResourceIdFromPackage(context.getApplicationContext().getPackageName(), "id", "lin_list"));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil2.scaleForDensity(context, 50));
			holder.layout.setLayoutParams(layoutParams);

			holder.codeView = (TextView) view.findViewById(WMPCommon.getResourceIdFromPackage(context.getApplicationContext().getPackageName(), "id", "tv_code"));
			holder.codeNameView = (TextView) view.findViewById(WMPCommon.getResourceIdFromPackage(context.getApplicationContext().getPackageName(), "id", "tv_code_name"));

			holder.codeView.setTypeface(Typeface.MONOSPACE);
			holder.codeNameView.setTypeface(Typeface.MONOSPACE);

			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}

		if(displayedItems.get(position).getCode().equals("-1")){		// 필터링 해서 찾을 수 없을 때. "-1"은 찾을 수 없음을 의미한다.
			holder.codeView.setText("");
		}else{
			holder.codeView.setText(displayedItems.get(position).getCode());
		}
		holder.codeNameView.setText(displayedItems.get(position).getCodeName());

		holder.layout.setTag(displayedItems.get(position).getCode());
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag().toString().equals("-1")) {
					return;
				}

				progressDialog = TransparentProgressDialog.showProgress(
						context, "", "", true, true, null);
				String trHeader = CommonUtil2.joinFieldsOptional5(WMPCommon.getClientId(context), "1", "B", "1"
						, v.getTag().toString());

				sendPacket(trHeader);
			}
		});

		return view;
	}

	/**
	 * d_listview_item layout에 위치한 view에 접근하기 위한 정보를 가지고 있는 클래스
	 */
	public class ItemViewHolder {
		LinearLayout layout; // 아이템 레이아웃. 클릭 처리
		TextView codeView;		// 리스트에 넣을 datas의 0열 텍스트뷰. code를 의미
		TextView codeNameView;	// 리스트에 넣을 datas의 1열 텍스트뷰. 코드 이름을 의미
	}
}
