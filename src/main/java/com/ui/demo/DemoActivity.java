/*
 * Main menu of the demo: a full-screen ListView of ten labels, where tapping an item either starts
 * another demo activity or opens one of five dialog types. The click listener is an anonymous
 * class that holds the title, message, context and button labels as fields. As a result every
 * dialog receives the same long title and message. Each dialog's button listener only dismisses
 * it. The handler and onClick are empty.
 */
package com.ui.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dialog.InputOkCancelDialog;
import com.dialog.OkCancleChooseDialog;
import com.dialog.OkCancleDialog;
import com.dialog.OkDialog;
import com.dialog.SingleInputOkCancelDialog;
import com.entity.SettingGroupMenu;
import com.zalvino.student.R;

public class DemoActivity extends Activity implements View.OnClickListener {

	private SettingGroupMenu expandableMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView listView = new ListView(this);
		
		setContentView(listView);
		// The switch in onItemClick maps positions 0 to 9 to these labels one for one, so adding
		// or reordering entries means updating the cases to match.
		String[] myItems = new String[]{
			"Selector工具测试",
			"设置列表测试",
			"OkDialog",
			"OkCancekDialog",
			"SingleInputOkCancelDialog",
			"InputOkCancelDialog",
			"日历控件",
			"OkCancleChooseDialog",
			"滚轮时间选择器",
			"查看设备信息",
		};
	    ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_list_item_1,
	                		myItems);
		listView.setAdapter(stringArrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// These fields are shared by all five dialog builders below. context is the activity
			// itself, so the dialogs are attached to it.
			String title = "标题特别特别长特别特别长特别特别长特别特别长特别特别长特别特别长的话会怎么样";
			String msg = "据安徽政协网报道，7月3日至4日，省政协副主席韩先聪率调研组来淮南市就“深化行政体制改革，激发市场活力”进行调研。淮南市政协主席李忠陪同调研并主持召开座谈会。省政协常委、副秘书长杨玉华、苏静，省政协常委、提案委员会主任时方廷等参加调研。中共淮南市委常委、副市长官山月，淮南市政协副主席许治安、戴多斌等陪同调研或出席座谈会。";
			Context context = DemoActivity.this;
			String okText = "确定";
			String cancelText = "取消";
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0, 1, 6, 8 and 9 start activities; 2, 3, 4, 5 and 7 open dialogs; any
				// other position is ignored.
				switch (position) {
				//selector 工具
				case 0:
					startActivity(new Intent(DemoActivity.this, StateListDrawableUtilDemoActivity.class));
					break;
				//设置列表测试
				case 1:
					startActivity(new Intent(DemoActivity.this, CheckBoxExpandableListViewDemoActivity.class));
					break;
				//OkDialog
				case 2:
					showOkDialog();
					break;
				//OkCancelDialog
				case 3:
					showOkCancekDialog();
					break;
				//SingleInputOkCancelDialog
				case 4:
					showSingleInputOkCancelDialog();
					break;
				//InputOkCancelDialog
				case 5:
					showInputOkCancelDialog();
					break;
				//日历控件
				case 6:
					startActivity(new Intent(DemoActivity.this, ClanderActivity.class));
					break;
				//OkCancleChooseDialog
				case 7:
					showOkCancleChooseDialog();
					break;
				//滚轮控件
				case 8:
					startActivity(new Intent(DemoActivity.this, DemoWheelCalendarActivity.class));
					break;
					//查看设备信息
				case 9:
					startActivity(new Intent(DemoActivity.this, DeviceInfoActivity.class));
					break;
				default:
					break;
				}
			}
			
			private void showInputOkCancelDialog() {
				// The two extra strings "1" and "2" are passed along with the title and message.
				// The listener only dismisses, so nothing is read back from the dialog.
				final InputOkCancelDialog dialog = new InputOkCancelDialog(context, title, msg, "1", "2", okText, cancelText);
				// dialog is final so the anonymous listener can capture it and dismiss it.
				dialog.setButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			
			private void showSingleInputOkCancelDialog() {
				final SingleInputOkCancelDialog dialog = new SingleInputOkCancelDialog(context, title, msg, "1", okText, cancelText);
				dialog.setButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
				
			private void showOkCancekDialog() {
				final OkCancleDialog okDialog = new OkCancleDialog(context, title, msg, okText, cancelText);
				okDialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						okDialog.dismiss();
					}
				});
				okDialog.show();
			}
			
			private void showOkCancleChooseDialog() {
				final OkCancleChooseDialog okDialog = new OkCancleChooseDialog(context, title, msg, okText, cancelText);
				okDialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						okDialog.dismiss();
					}
				});
				okDialog.show();
			}
			
			private void showOkDialog() {
				final OkDialog okDialog = new OkDialog(context, title, msg, okText);
				okDialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						okDialog.dismiss();
					}
				});
				okDialog.show();
			}
		});
	}

	/**
	 * Only UPDATE_DATA is recognised, and it leads to no action.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:

				break;
			}
		}
	};

	protected static final int UPDATE_DATA = 0;

	/**
	 * Required by View.OnClickListener; no view registers this activity as its listener here.
	 */
	@Override
	public void onClick(View v) {
	}
}
