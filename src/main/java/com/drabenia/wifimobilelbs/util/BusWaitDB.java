/*
 * Keeps bus-waiting records in a private SharedPreferences file, one entry per record: the key is
 * the record's id and the value is the record as Gson JSON. save stamps a fresh random id and the
 * current date before writing. getAll decodes every entry and sorts the list by that date. isSaved
 * scans that list for a matching route and stop. The two delete methods remove one key, and
 * deleteAll clears the whole file; writes go through commit, so they finish before the method
 * returns.
 */
package com.drabenia.wifimobilelbs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.drabenia.wifimobilelbs.info.BusWaitInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;


 
/**
 * 数据共享类
 * 用来保存数据，保存当前等待的车
 *  
 */
public class BusWaitDB {

	/**
	 * Name of the preferences file that every method opens, so all of them read and write the same
	 * key-value store.
	 */
	private String record = "BusWaitDB";

	Context context;
	
	
	public  BusWaitDB(Context context){
		this.context = context;
	}
	
	/** 
	 * 根据key算的INFO
	 */
	public String loadData(String key){
		SharedPreferences sh = context.getSharedPreferences(record,
				Context.MODE_PRIVATE);
		return sh.getString(key, null);
	}

	/**
	 * 保存数据
	 * @param saveData  要保存的数据
	 */
	private void saveData(String key, String saveData) {
		SharedPreferences sh = context.getSharedPreferences(record,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor data = sh.edit();
		// The removal and the put are applied together by the single commit below.
		data.remove(key);
		data.putString(key, saveData);
		data.commit();
	}

	/**
	 * 调用此方法后，会生成一个BUSWAITINFO和KEY保存到SHAREDPREFERENCES
	 */
	public boolean save(BusWaitInfo busWaitInfo) {
		boolean b = false;
		try {
			// Overwrites any id the caller set with a new random double as text, so each call
			// makes a new key. Saving the same object twice leaves two entries.
			busWaitInfo.setId(Math.random() + "");
			// This timestamp is the sort key that getAll orders by.
			busWaitInfo.setDate(new Date());

			String saveData = new Gson().toJson(busWaitInfo);
			saveData(busWaitInfo.getId(), saveData);
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 删除一个单独的对象
	 */
	public boolean delete(String key) {
		boolean b = false;
		try {
			SharedPreferences sh = context.getSharedPreferences(record,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sh.edit();
			// Removing a key that is not present is not an error, so this still returns true.
			editor.remove(key);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 删除SHAREDPREFERENCES 所有KEY和对应的等到订单
	 */
	public boolean deleteAll(){
		boolean b = false;
		try {
			SharedPreferences sh = context.getSharedPreferences(record,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sh.edit();
			editor.clear();
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 判断需要保存的数据是否已经存在.
	 * 
	 * @param busWaitInfo
	 * @return		如果存在返回ture, 否则返回false
	 */
	public boolean isSaved(BusWaitInfo busWaitInfo) {
		List<BusWaitInfo> list =getAll();
		boolean tag = false;
		for (BusWaitInfo busWaitInfo2 : list) {
			// Two records count as the same when station name, line name, up/down flag and station
			// number all match; id and date are ignored.
			if(busWaitInfo2.getStationName().equals(busWaitInfo.getStationName())
					&&busWaitInfo2.getLinename().equals(busWaitInfo.getLinename())
					&&busWaitInfo2.getIsUpDown() == busWaitInfo.getIsUpDown()
					&&busWaitInfo2.getStationNum() == busWaitInfo.getStationNum()){
				tag = true;
				break;
			}
			
		}
		return tag;
	}
	
	/**
	 * 删除夜一个实体对象
	 */
	public boolean delete(BusWaitInfo busWaitInfo){
		boolean b = false;
		try {
			SharedPreferences sh = context.getSharedPreferences(record,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sh.edit();
			editor.remove(busWaitInfo.getId());
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 获取所有的BUSWAITINFO
	 */
	public List<BusWaitInfo> getAll(){
		List<BusWaitInfo> list = new ArrayList<BusWaitInfo>();
		try {
			SharedPreferences sh = context.getSharedPreferences(record,Context.MODE_PRIVATE);
			// The cast assumes every value in the file is a string, which holds when only saveData
			// writes here.
			Map<String, String> map = (Map<String, String>) sh.getAll();
			for (String key : map.keySet()) {
				BusWaitInfo busWaitInfo = new Gson().fromJson(map.get(key), BusWaitInfo.class);
				
				list.add(busWaitInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a value that is not valid JSON, makes the whole call return
			// null rather than a partial or empty list.
			return null;
		}
		
		if (list != null && list.size() > 0) {
			Collections.sort(list, new Comparator<BusWaitInfo>() {
				public int compare(BusWaitInfo arg0, BusWaitInfo arg1) {
					// Ascending order puts the oldest saved record first.
					return arg0.getDate().compareTo(arg1.getDate());
				}
			});
		}
		return list;
	}
}
