/*
 * Builds a settings-style expandable list of three groups, each with six SettingItem children, and
 * makes it the whole screen. The SettingGroupMenu is filled first and then wrapped in
 * CheckBoxExpandableListViewAdapter together with the activity's Handler. The check-change
 * listener is set before the adapter, and groups are expanded only after the adapter is attached,
 * because the group count comes from it. A checkbox toggle writes the new state into the
 * SettingItem carried in the button's tag and toasts its group and child positions. A row click
 * toasts the same positions, and group header clicks are consumed so the groups stay open.
 */
package com.ui.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.adapter.CheckBoxExpandableListViewAdapter;
import com.entity.SettingGroupMenu;
import com.entity.SettingItem;
import com.interfaces.OnChildCheckedChangeListener;
import com.util.XLog;
import com.widget.CheckBoxExpandableListView;

public class CheckBoxExpandableListViewDemoActivity extends Activity {

	private SettingGroupMenu expandableMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckBoxExpandableListView expandListView = new CheckBoxExpandableListView(this);
		setContentView(expandListView);
		expandableMenu = new SettingGroupMenu();
		// In the first group, children 1 and 3 get the extra third argument 1; in the other two
		// groups, children 1 and 6 get it, and the rest use the two-argument constructor.
		expandableMenu.addParentAndChilds("标题",
				new SettingItem("测试1", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha, 1),
				new SettingItem("测试2", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试3", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha, 1),
				new SettingItem("测试4", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试5", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试6", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha));
		expandableMenu.addParentAndChilds("标题2",
				new SettingItem("测试1", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha, 1),
				new SettingItem("测试2", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试3", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试4", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试5", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试6", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha, 1));
		expandableMenu.addParentAndChilds("标题3",
				new SettingItem("测试1", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha, 1),
				new SettingItem("测试2", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试3", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试4", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试5", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha),
				new SettingItem("测试6", com.wang.avi.R.drawable.abc_ab_share_pack_mtrl_alpha, 1)
				);
		// handler is an instance field initialised when the activity is constructed, so it is
		// already non-null when it is passed here.
		final CheckBoxExpandableListViewAdapter menuListViewAdapter = new CheckBoxExpandableListViewAdapter(this,
				expandableMenu, handler);

		expandListView.setOnChildCheckedChangeListener(new OnChildCheckedChangeListener() {

			// The adapter must put each row's SettingItem in the button tag. A tag of another type
			// makes the cast throw, and a null tag makes the next line throw.
			public void OnChildCheckedChange(CompoundButton button,
											 boolean isChecked) {
				SettingItem settingItem = (SettingItem) button.getTag();
				// Writing the state back keeps the model in step with the checkbox, so it is not
				// lost when the row view is reused.
				settingItem.isChecked = isChecked;
				XLog.d("test", settingItem.title);
				// The text has two lines: the group position and name, then the child position,
				// title and new checked state.
				Toast.makeText(
				CheckBoxExpandableListViewDemoActivity.this,
				new StringBuilder()
				.append(settingItem.getGroupPosition()).append("->")
				.append(settingItem.getGroupName())
				.append("\n")
				.append(settingItem.getChildPosition()).append("->")
				.append(settingItem.title).append(" ").append(isChecked)
				.toString(), 50).show();
			}
		});

		expandListView.setAdapter(menuListViewAdapter);
		expandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					public boolean onGroupClick(
							android.widget.ExpandableListView parent,
							View view, int groupPosition, long id) {

						return true;// true不让该组展开/关闭
					}
				});
		// 展开所有的选项
		int groupCount = expandListView.getCount();
		// groupCount is read once, before any group is expanded, so the loop bound is not changed
		// by children becoming visible as groups open.
		for (int i = 0; i < groupCount; i++) {
			expandListView.expandGroup(i);
		}

		expandListView
		.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(
					android.widget.ExpandableListView parent,
					View view, int groupPosition, int childPosition,
					long id) {
				// The row's tag must be the adapter's ChildViewHolder. The item is taken from it
				// rather than looked up from groupPosition and childPosition.
				CheckBoxExpandableListViewAdapter.ChildViewHolder childViewHolder =
						(CheckBoxExpandableListViewAdapter.ChildViewHolder) view.getTag();
				SettingItem settingItem = childViewHolder.getSettingItem();
				Toast.makeText(
						CheckBoxExpandableListViewDemoActivity.this,
						new StringBuilder().append(settingItem.getGroupPosition()).append("->").append(settingItem.getGroupName()).append("\n")
						.append(settingItem.getChildPosition())
						.append("->")
						.append(settingItem.title).append(" 进行跳转")
						.toString(), 50).show();
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs after the toast.
				return false;
			}
		});
	}

	/**
	 * UPDATE_DATA and 3 each reach a break without any action, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:

				break;
			case 3:

				break;
			}
		}
	};

	protected static final int UPDATE_DATA = 0;
}
