/*
 * Loads a three-level province, city and county tree for an address picker and hands it to an
 * InitCallback. onPreExecute shows a progress dialog and, on the UI thread, copies the bundled raw
 * database to app storage if no copy exists. doInBackground then reads the tree from table
 * pre_app_region, and onPostExecute dismisses the dialog and reports success or failure. writeDB
 * must run before parseDBData, because writeDB is the only code that sets databasePath.
 */
package com.example.administrator.redpacket.modlues.mine.task;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.SpotsUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 数据初始化
 在异步中传递主线程的上下文
 */

public class AddressInitTask extends AsyncTask<Void, Void, ArrayList<Province>> {

	/**
	 * Held weakly so the running task does not keep a finished Activity alive; every step re-reads
	 * it and may find it null.
	 */
	private WeakReference<Activity> activityReference;
	/**
	 * Cache of the built tree; both parsers return it unchanged once it is non-empty, so one task
	 * instance builds it at most once.
	 */
	private ArrayList<Province> provinces;
	private SpotsDialog dialog;
	private InitCallback callback;

	public AddressInitTask(Activity activity, InitCallback callback) {
		this.activityReference = new WeakReference<>(activity);
		this.callback = callback;
	}

	/**
	 * When the Activity is already gone, neither the dialog nor the database copy is made, and
	 * doInBackground then returns null.
	 */
	@Override
	protected void onPreExecute() {
		Activity activity = activityReference.get();
		if (activity != null) {
			dialog = SpotsUtils.getSpotsDialog(activity);
			dialog.show();
			writeDB();
		}
	}

	/**
	 * A null result here leads to onDataInitFailure in onPostExecute.
	 */
	@Override
	protected ArrayList<Province> doInBackground(Void... params) {
		Activity activity = activityReference.get();
		if (activity == null) {
			return null;
		}
		return parseDBData("0");
	}

		/**
		 * The callback passed to the constructor must be non-null, since this dereferences it
		 * unconditionally; an empty tree counts as a failure.
		 */
		@Override
		protected void onPostExecute(ArrayList<Province> data) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (data == null || data.size() == 0) {
				callback.onDataInitFailure();
				return;
			}
			callback.onDataInitSuccess(data);
		}
	/**
	 * Rows whose pid is the given id are top-level entries, each row's id is the pid of its
	 * children, and three nested queries build province, city and county levels. "0" is passed as
	 * the root pid.
	 */
	@WorkerThread
	private ArrayList<Province> parseDBData(String pid) {
		if (provinces != null && provinces.size() > 0) {
			return provinces;
		}
		provinces =new ArrayList<>();
		SQLiteDatabase db=activityReference.get().openOrCreateDatabase(databasePath,Context.MODE_PRIVATE,null);
		Cursor query1=db.query("pre_app_region",null,"pid=?",new String[]{pid},null,null,null);

		Cursor query2;
		Cursor query3;
		while (query1.moveToNext()){
			String cursor1_Id = query1.getString(query1.getColumnIndex("id"));
			String cursor1_Area_name = query1.getString(query1.getColumnIndex("area_name"));

			Province province=new Province();
			province.setAreaId(cursor1_Id);
			province.setAreaName(cursor1_Area_name);
			province.setCities(new ArrayList<City>());
			provinces.add(province);

			query2=db.query("pre_app_region",null,"pid=?",new String[]{cursor1_Id},null,null,null);
			while (query2.moveToNext()){
				String cursor2_id = query2.getString(query2.getColumnIndex("id"));
				String cursor2_area_name = query2.getString(query2.getColumnIndex("area_name"));

				City city=new City();
				city.setAreaId(cursor2_id);
				city.setAreaName(cursor2_area_name);
				city.setCounties(new ArrayList<County>());
				province.getCities().add(city);

				query3=db.query("pre_app_region",null,"pid=?",new String[]{cursor2_id},null,null,null);
				while (query3.moveToNext()){
					String cursor3_id = query3.getString(query3.getColumnIndex("id"));
					String cursor3_area_name = query3.getString(query3.getColumnIndex("area_name"));

					County county=new County();
					county.setAreaId(cursor3_id);
					county.setAreaName(cursor3_area_name);
					city.getCounties().add(county);
				}
				// Each inner cursor is closed as soon as its parent row is done, so at most three
				// cursors are open at once.
				query3.close();
			}
			query2.close();
		}
		query1.close();
		db.close();

		return provinces;
	}

	/**
	 * Parses "code,name;code,name" text with six-digit codes, skipping items that do not split
	 * into exactly two parts. Parents must come before their children, because a child whose
	 * province or city is not yet in the list is dropped.
	 */
	@WorkerThread
	private ArrayList<Province> parseData(String data) {
		if (provinces != null && provinces.size() > 0) {
			return provinces;
		}
		provinces = new ArrayList<>();
		String[] items = data.split(";");
		for (String item : items) {
			String[] areaData = item.split(",");
			if (areaData.length == 2) {
				String areaCode = areaData[0];
				String areaName = areaData[1];
				// For example, "110000" is a province, "110100" a city under the province whose
				// code starts with "11", and "110101" a county under the city matching "11" and
				// "01".
				if (areaCode.substring(2, 6).equals("0000")) {
					//省份
					Province province = new Province();
					province.setAreaId(areaCode);
					province.setAreaName(areaName);
					province.setCities(new ArrayList<City>());
					provinces.add(province);
				} else if (areaCode.substring(4, 6).equals("00")) {
					//城市
					Province province = findProvinceByCode(areaCode.substring(0, 2));
					if (province != null) {
						City city = new City();
						city.setAreaId(areaCode);
						city.setAreaName(areaName);
						city.setCounties(new ArrayList<County>());
						province.getCities().add(city);
					}
				} else {
					//县/区
					City city = findCityByCode(areaCode.substring(0, 2), areaCode.substring(2, 4));
					if (city != null) {
						County county = new County();
						county.setAreaId(areaCode);
						county.setAreaName(areaName);
						city.getCounties().add(county);
					}
				}
			}
		}
		return provinces;
	}

	/**
	 * Matches on the first two digits of each province id and returns the first hit, or null when
	 * none matches.
	 */
	private Province findProvinceByCode(String provinceCode) {
		for (Province province : provinces) {
			if (province.getAreaId().substring(0, 2).equals(provinceCode)) {
				return province;
			}
		}
		return null;
	}

	/**
	 * Requires both the province's first two digits and the city's third and fourth digits to
	 * match.
	 */
	private City findCityByCode(String provinceCode, String cityCode) {
		for (Province province : provinces) {
			for (City city : province.getCities()) {
				if (province.getAreaId().substring(0, 2).equals(provinceCode) &&
						city.getAreaId().substring(2, 4).equals(cityCode)) {
					return city;
				}
			}
		}
		return null;
	}
	public interface InitCallback {

		void onDataInitSuccess(ArrayList<Province> provinces);

		void onDataInitFailure();
	}
	/**
	 * Stays empty until writeDB runs.
	 */
	String databasePath = "";
	/**
	 * Copies the raw resource location into databasePath only if that file is missing, so later
	 * runs reuse the existing copy.
	 */
	public void writeDB() {
		Activity activity = activityReference.get();

		databasePath=activity.getFilesDir()+"\\databases\\a1.db";
		File databaseFile = new File(databasePath);
		if(databaseFile.exists()){
			return;
		}
		InputStream is = null;
		FileOutputStream fos=null;
		try {
			is = activity.getResources().openRawResource(R.raw.location);
			fos = new FileOutputStream(new File(databasePath));
			// Streams the resource in 128-byte chunks until read returns -1.
			byte buffer[] = new byte[128];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A read or write failure removes the partial file, so the next run copies it again
			// instead of treating a truncated file as present.
			databaseFile.delete();
		} finally {
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
