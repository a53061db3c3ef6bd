/*
 * Base fragment offering helpers for connectivity checks and standard dialogs. checkNetwork
 * reports whether an active connection exists, and noNetwork shows a prompt that can open system
 * settings. The show methods build a new dialog on each call and keep it in a field, so the
 * matching end method can dismiss the most recent one if it is still showing.
 */
package com.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dialog.OkCancleDialog;
import com.dialog.OkDialog;

public class LibBaseFragment extends Fragment
{

	public LibBaseFragment()
	{

	}

	Button menu1, menu2;

	/**
	 * 判断当前网络是否可用
	 */
	public static boolean checkNetwork(Context context)
	{
		// Returns true only when an active network exists, reports connected, and has state
		// CONNECTED. A missing service, no active network or any exception yields false, and the
		// exception is logged.
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null)
			{
				// 获取当前活动的网络信息
				NetworkInfo info = connectivity.getActiveNetworkInfo();

				if (info != null && info.isConnected())
				{
					if (info.getState() == NetworkInfo.State.CONNECTED)
					{
						return true;

					}
				}
			}
		}
		catch (Exception e)
		{
			Log.v("error", e.toString());
		}
		return false;

	}

	public static void noNetwork(final Context context, int logo)
	{
		final OkCancleDialog dialog = new OkCancleDialog(context, "温馨提示", "暂无可用网络连接，请确定好网络设置后再试", "设置", "取消");
		dialog.setImageBitmap(logo);
		dialog.setButtonListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// The "设置" button opens ACTION_SETTINGS above API 10 and ACTION_WIRELESS_SETTINGS
				// otherwise, with failures swallowed in the first branch. It leaves the dialog
				// open; only the cancel button dismisses it.
				if (Build.VERSION.SDK_INT > 10)
				{
					// API 10 以上，跳转到系统设置界面
					try
					{
						context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));

					}
					catch (Exception e)
					{

					}
				}
				else
				{
					// 其余版本，跳转到无线网络设置界面
					context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		}, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				dialog.dismiss();

			}
		}).show();

	}

	public void showOKDialog(Context context, String title, String message, String okMsg, int logo, View.OnClickListener onClickListener)
	{
		// Overwrites the stored reference, so endOKDialog can only reach the latest dialog shown
		// through here.
		okDialog = new OkDialog(context, title, message, okMsg);
		okDialog.setImageBitmap(logo).setButtonListener(onClickListener).show();

	}

	public void endOKDialog()
	{
		if (okDialog != null && okDialog.isShowing())
		{
			okDialog.dismiss();
		}
	}

	public void showOkCancelDialog(String title, String message, String okMsg, String cancelMsg, int logo, View.OnClickListener okClick, View.OnClickListener cancelClick)
	{

		// getActivity() supplies the context, so this must run while the fragment is attached.
		okCancleDialog = new OkCancleDialog(getActivity(), title, message, okMsg, cancelMsg);
		okCancleDialog.setImageBitmap(logo);
		okCancleDialog.setButtonListener(okClick, cancelClick).show();
	}

	public void showOkCancelDialog(String title, String message, String okMsg, String cancelMsg, int logo, View.OnClickListener okClick, View.OnClickListener cancelClick, DialogInterface.OnKeyListener onKeyListener)
	{

		okCancleDialog = new OkCancleDialog(getActivity(), title, message, okMsg, cancelMsg);
		okCancleDialog.setImageBitmap(logo);
		// The key listener is set before show, so key events reach it as soon as the dialog
		// appears.
		okCancleDialog.setOnKeyListener(onKeyListener);
		okCancleDialog.setButtonListener(okClick, cancelClick).show();
	}

	private OkCancleDialog okCancleDialog;
	private OkDialog okDialog;

	public void endOkCancelDialog()
	{
		// Does nothing if no dialog has been shown yet or the last one is already closed.
		if (okCancleDialog != null && okCancleDialog.isShowing())
		{
			okCancleDialog.dismiss();
		}

	}

	public static void showToast(Context context, String msg)
	{
		Toast toast = Toast.makeText(context, msg, 200);
		toast.show();
	}
}
