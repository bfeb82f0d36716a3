/*
 * Lists the Bluetooth devices bonded to the phone, lets the user scan for more and pair or unpair
 * them, and sends the "message" string from the launching intent to a tapped device. onCreate
 * wires the views and adapter, then calls checkBlueToothState, which shows bonded devices, asks
 * the system to turn Bluetooth on, or finishes when there is no adapter. Two broadcast receivers
 * feed discovery and bond events back into the shared mDeviceList set, and the end of a scan
 * reloads the list through getDevices. Tapping a row runs BlueToothAsyncTask, which opens an
 * RFCOMM socket on channel 1 through reflection, writes the message and finishes the activity.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.adapters.DeviceListAdapter;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class GetBTPairedDevices extends Activity {

	BluetoothAdapter bluetoothAdapter;
	ListView lvDevices;

	private ProgressBar pBar;
	private ImageView mIvScan;

	/**
	 * Request code for the enable-Bluetooth intent; onActivityResult only acts on results that
	 * carry it.
	 */
	private final static int REQUESTENABLEBT = 1;
	BluetoothSocket mBTsocket = null;
	OutputStream os = null;

	private DeviceListAdapter mAdapter;
	/**
	 * A HashSet, so a device that is both bonded and found in a scan appears once. Rows follow the
	 * set's iteration order, which is why the pair button looks devices up through toArray.
	 */
	private Set<BluetoothDevice> mDeviceList = new HashSet<BluetoothDevice>();
	TextView mTvNoDeviceFound;

	RelativeLayout llbluetoohDialog;

	String msg;

	/**
	 * flag stays 0 until the first connection is made; temp then holds the address that mBTsocket
	 * is connected to.
	 */
	int flag = 0;
	String temp = null;

	private EasyTracker easyTracker = null;

	BroadcastReceiver mReceiverForNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getbtpaireddevices);

		// The text that will be written to whichever device the user taps.
		msg = getIntent().getExtras().getString("message");
		lvDevices = (ListView) findViewById(R.id.lv_btDevices);
		lvDevices.setCacheColorHint(0);
		pBar = (ProgressBar) findViewById(R.id.progress);
		mIvScan = (ImageView) findViewById(R.id.iv_scan);

		mTvNoDeviceFound = (TextView) findViewById(R.id.tv_emptyView);
		mTvNoDeviceFound.setText(getString(R.string.lbl_bth_scan));
		// Shows the scan label while the list is empty; getDevices swaps in the no-device label if
		// nothing turns up.
		lvDevices.setEmptyView(mTvNoDeviceFound);
		llbluetoohDialog = (RelativeLayout) findViewById(R.id.bluetoohDialog);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		mAdapter = new DeviceListAdapter(this);

		// false means list bonded devices now rather than start a discovery scan.
		checkBlueToothState(false);

		mAdapter.setOnListItemClick(new DeviceListAdapter.OnCustomListItemClickListener() {

			@Override
			public void onListItemClick(BluetoothDevice device, int position) {
				// Each tap starts a new task, so connecting and writing run off the UI thread.
				new BlueToothAsyncTask(device).execute();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Both receivers stay registered until onDestroy.
		registerReceiver(mReceiver, filter);
		registerReceiver(mPairReceiver, new IntentFilter(
				BluetoothDevice.ACTION_BOND_STATE_CHANGED));

		mIvScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bluetoothAdapter != null) {

					// Taps during a running scan are ignored. Otherwise the list is emptied and
					// checkBlueToothState(true) starts discovery, or asks for Bluetooth to be
					// enabled first.
					if (!bluetoothAdapter.isDiscovering()) {

						if (View.GONE == pBar.getVisibility()) {
							pBar.setVisibility(View.VISIBLE);
						}
						mDeviceList.clear();
						mAdapter.notifyDataSetChanged();
						checkBlueToothState(true);
					}

				}
			}
		});
	}

	/**
	 * Connects to the given device over RFCOMM and writes the message to it.
	 * 
	 * @param device
	 * @throws Exception
	 */
	private void mActionOnListItemClick(BluetoothDevice device)
			throws Exception {

		String address = device.getAddress();
		Log.d("DEBUG", "Clicked add is..." + address);
		BluetoothDevice remoteDevice = bluetoothAdapter
				.getRemoteDevice(address);

		// First send: open the socket, connect and write. Later sends reuse mBTsocket unless the
		// address has changed.
		if (flag == 0) {
			flag = 1;
			temp = address;
			Log.i("DEBUG", "Temp add of flag = 0 is..." + temp);

			// createRfcommSocket(int) is looked up by reflection and invoked with channel 1 to get
			// the socket.
			Class<?> bluetoothDeviceClass = BluetoothDevice.class;
			Method createRfcommSocketInsecure = bluetoothDeviceClass
					.getMethod("createRfcommSocket", Integer.TYPE);
			mBTsocket = (BluetoothSocket) createRfcommSocketInsecure.invoke(
					remoteDevice, 1);
			mBTsocket.connect();
			os = this.mBTsocket.getOutputStream();
			os.flush();
			// Writes the message one byte at a time, using the platform default charset from
			// getBytes().
			for (int i = 0; i < msg.getBytes().length; i++) {
				os.write(msg.getBytes()[i]);
			}
		} else {
			// A different device means closing the old socket and connecting a new one. The same
			// address skips straight to writing.
			if (!temp.equals(address)) {
				temp = address;
				Log.i("DEBUG", "Temp add of flag = 1 is..." + temp);

				mBTsocket.close();

				Class<?> bluetoothDeviceClass = BluetoothDevice.class;

				// get the create socket method
				Method createRfcommSocketInsecure = bluetoothDeviceClass
						.getMethod("createRfcommSocket", Integer.TYPE);

				// get the socket
				mBTsocket = (BluetoothSocket) createRfcommSocketInsecure
						.invoke(remoteDevice, 1);
				mBTsocket.connect();
			}
			os = this.mBTsocket.getOutputStream();
			os.flush();
			for (int i = 0; i < msg.getBytes().length; i++) {
				os.write(msg.getBytes()[i]);
			}
		}
	}

	/**
	 * The params are unused. The result string is the error text, and it stays empty when the send
	 * succeeds.
	 */
	class BlueToothAsyncTask extends AsyncTask<String, String, String> {

		String error = "";
		BluetoothDevice device;

		public BlueToothAsyncTask(BluetoothDevice device) {
			super();
			this.device = device;
		}

		@Override
		protected void onPreExecute() {
			// Shown before the background work starts and dismissed in onPostExecute.
			MyApplication.showProgressDialog(GetBTPairedDevices.this);

		}

		/**
		 * Each known failure type maps to a text shown in onPostExecute. The catch-all sets a
		 * generic connection message.
		 */
		@Override
		protected String doInBackground(String... params) {

			try {

				mActionOnListItemClick(device);

			} catch (java.lang.SecurityException e) {
				Log.e("EXCEPTION", e.getMessage(),
						e);
				error = "SecurityException";
			} catch (NoSuchMethodException e) {
				Log.e("EXCEPTION", e.getMessage(),
						e);
				error = "NoSuchMethodException";
				MyApplication.showMsg("NoSuchMethodException",
						GetBTPairedDevices.this);
			} catch (IllegalArgumentException e) {
				Log.e("EXCEPTION", e.getMessage(),
						e);
				error = "IllegalArgumentException";

			} catch (IllegalAccessException e) {
				Log.e("EXCEPTION", e.getMessage(),
						e);
				error = "IllegalAccessException";

			} catch (InvocationTargetException e) {
				Log.e("EXCEPTION", e.getMessage(),
						e);
				error = "InvocationTargetException";

			} catch (IOException e) {
				Log.e("EXCEPTION", e.getMessage(),
						e);
				error = "Unable to Connect";

			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
				error = "Unable to Connect";
			}
			// An empty string tells onPostExecute that no exception occurred.
			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			MyApplication.dismissProgressDialog();
			// Only a non-empty result is shown. The activity finishes in either case, so each
			// launch sends at most once.
			if (result.length() > 0) {
				MyApplication.showMsg(result, GetBTPairedDevices.this);
			}
			finish();
		}
	}

	/**
	 * With no adapter, shows a message and finishes. With Bluetooth on, lists devices or starts a
	 * scan. With it off, requests enabling, and the answer is handled in onActivityResult.
	 */
	private void checkBlueToothState(boolean startDiscovery) {
		if (bluetoothAdapter == null) {
			llbluetoohDialog.setVisibility(View.GONE);
			MyApplication.showMsg(
					getResources().getString(R.string.msg_bluetooth_not_supp),
					this);
			finish();
		} else if (bluetoothAdapter.isEnabled()) {
			if (!startDiscovery) {
				getDevices();
			} else {
				bluetoothAdapter.startDiscovery();
			}
		} else {
			llbluetoohDialog.setVisibility(View.GONE);
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUESTENABLEBT);
		}
	}

	/**
	 * Merges the bonded devices into mDeviceList, which may already hold scan results, then
	 * rebinds the adapter and pair listener and hides the progress bar.
	 */
	private void getDevices() {
		llbluetoohDialog.setVisibility(View.VISIBLE);
		Set<BluetoothDevice> bondedDevices = bluetoothAdapter
				.getBondedDevices();

		if (!bondedDevices.isEmpty()) {

			for (BluetoothDevice device : bondedDevices) {
				mDeviceList.add(device);
			}
		}

		mAdapter.setData(mDeviceList);
		mAdapter.setListener(new DeviceListAdapter.OnPairButtonClickListener() {
			@Override
			public void onPairButtonClick(int position) {
				// The position is mapped through an array built from the set at click time.
				BluetoothDevice device = mDeviceList
						.toArray(new BluetoothDevice[mDeviceList.size()])[position];
				// Acts as a toggle: a bonded device is unpaired, and any other state starts
				// pairing.
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					unpairDevice(device);
				} else {
					MyApplication.showMsg("Pairing...", GetBTPairedDevices.this);
					pairDevice(device);
				}
			}
		});
		lvDevices.setAdapter(mAdapter);

		if (View.VISIBLE == pBar.getVisibility()) {
			pBar.setVisibility(View.GONE);
		}

		// With no devices, the empty view is centred and its text changes from the scan label to
		// the no-device label.
		if (mDeviceList.isEmpty()) {

			mTvNoDeviceFound.setGravity(Gravity.CENTER);
			android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvNoDeviceFound
					.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mTvNoDeviceFound.setLayoutParams(params);

			mTvNoDeviceFound.setText(getString(R.string.lbl_bth_no_device));

		}
	}

	/**
	 * Calls createBond by reflection. Failures are only logged, and the outcome arrives later
	 * through mPairReceiver.
	 */
	private void pairDevice(BluetoothDevice device) {
		try {
			Method method = device.getClass().getMethod("createBond",
					(Class[]) null);
			method.invoke(device, (Object[]) null);
		} catch (Exception e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}
	}

	private void unpairDevice(BluetoothDevice device) {
		try {
			Method method = device.getClass().getMethod("removeBond",
					(Class[]) null);
			method.invoke(device, (Object[]) null);
		} catch (Exception e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK lists devices and RESULT_CANCELED closes the screen. Any other result code
		// leaves the activity as it is.
		if (requestCode == REQUESTENABLEBT && resultCode == Activity.RESULT_OK) {
			getDevices();
		}

		if (requestCode == REQUESTENABLEBT && resultCode == Activity.RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the two receivers registered in onCreate, stops any scan and closes an open
		// socket.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mPairReceiver);

		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}

		try {
			if (mBTsocket != null) {
				mBTsocket.close();
			}
		} catch (IOException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}

	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mReceiverSubMethod(intent);
		}

	};

	private final BroadcastReceiver mPairReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mPairReceiverSubMethod(intent);
		}
	};

	/**
	 * @param intent
	 */
	private void mPairReceiverSubMethod(Intent intent) {
		String action = intent.getAction();

		if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			// ERROR is the default when an extra is missing, so neither message branch matches
			// such an intent.
			int newState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
			int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);

			if (newState == BluetoothDevice.BOND_BONDED
					&& prevState == BluetoothDevice.BOND_BONDING) {
				MyApplication.showMsg("Paired", GetBTPairedDevices.this);
			} else if (newState == BluetoothDevice.BOND_NONE
					&& prevState == BluetoothDevice.BOND_BONDED) {
				MyApplication.showMsg("Unpaired", GetBTPairedDevices.this);
			}

			// The list is refreshed on every bond change so the pair buttons reflect the new
			// state.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @param intent
	 */
	private void mReceiverSubMethod(Intent intent) {
		String action = intent.getAction();

		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

			if (state == BluetoothAdapter.STATE_ON) {
				MyApplication.showMsg("Enabled",GetBTPairedDevices.this);

			}

		} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

			// Each scan starts a fresh set. ACTION_FOUND fills it, and getDevices hands it to the
			// adapter when discovery finishes.
			mDeviceList = new HashSet<BluetoothDevice>();

		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

			// Adds the bonded devices to the scan results and redraws the list.
			getDevices();

		} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {

			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			mDeviceList.add(device);
			MyApplication.showMsg("Found device " + device.getName(),
					GetBTPairedDevices.this);

		}
	}

	@Override
	protected void onResume() {
		MyApplication.setACTIVITYCONTEXT(GetBTPairedDevices.this);
		Log.d("DEBUG", "On Resume of GetBTPairedDevices activity");

		// A null field means no receiver is registered, so repeated resumes never register twice.
		// onPause unregisters it and sets the field back to null.
		if (mReceiverForNet == null) {
			mReceiverForNet = new ConnectionChangeReceiver();
			final IntentFilter theFilter = new IntentFilter();
			/** System Defined Broadcast */
			theFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(mReceiverForNet, theFilter);
			Log.d("DEBUG", "Register Receiver");
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d("DEBUG", "On Pause of GetBTPairedDevices activity");

		if (mReceiverForNet != null) {
			unregisterReceiver(mReceiverForNet);
			Log.d("DEBUG", "Unregister Receiver");
			mReceiverForNet = null;
		}
		super.onPause();
	}

	// GA
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Sends one EasyTracker event built from the four values. Any failure is only logged.
	 */
	public void userTracker(String event, String action, String label, Long value) {
		try {
			easyTracker = EasyTracker.getInstance(this);

			// initialize with package name
			EasyTracker.setResourcePackageName(getLocalClassName());

			Log.d("DEBUG", "Tracker Initialized");

			// track event
			easyTracker.send(MapBuilder.createEvent(event, action, label, value).build());

		} catch (Exception e) {
			Log.e("Main Acitivity", e.toString(), e);
		}
	}

	/**
	 * Touches outside the decor view's hit rectangle return false without being dispatched, so
	 * views never see them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

}
