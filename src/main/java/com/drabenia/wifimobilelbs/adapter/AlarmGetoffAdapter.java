/*
 * Adapts saved get-off alarms to rows that show the station name, the distance from
 * AppContext.geoPoint and an on/off switch. Toggling the switch writes alarmSwitch as "true" or
 * "false" to FinalDb and restarts AlarmGetoffService so it rereads the enabled alarms. setList
 * swaps in a whole new list and redraws.
 */
package com.drabenia.wifimobilelbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drabenia.wifimobilelbs.AppContext;
import com.drabenia.wifimobilelbs.activity.R;
import com.drabenia.wifimobilelbs.info.AlarmGetoffInfo;
import com.drabenia.wifimobilelbs.service.AlarmGetoffService;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 下车闹铃列表：站名、离当前位置的距离和开关
 */
public class AlarmGetoffAdapter extends BaseAdapter {
	private List<AlarmGetoffInfo> list;
	private Context context;

	public AlarmGetoffAdapter(List<AlarmGetoffInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setList(List<AlarmGetoffInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_getoff, parent, false);
		}
		final AlarmGetoffInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getStationName());
		TextView tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
		// Without a location fix the row shows a placeholder instead of a distance.
		if (AppContext.geoPoint == null) {
			tvDistance.setText("定位中");
		} else {
			// 闹铃存的是GPS坐标，转成百度坐标再与当前位置比较
			GeoPoint point = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(
					(int) (Double.parseDouble(info.getLat()) * 1e6),
					(int) (Double.parseDouble(info.getLon()) * 1e6)));
			// The int cast truncates the distance to whole metres; for example, 152.8 shows as
			// 152米.
			tvDistance.setText((int) DistanceUtil.getDistance(point, AppContext.geoPoint) + "米");
		}
		CheckBox cbSwitch = (CheckBox) convertView.findViewById(R.id.cb_switch);
		// The listener is cleared before setChecked because a recycled row still carries the
		// previous item's listener; otherwise binding would fire it and write that old alarm with
		// this row's state.
		cbSwitch.setOnCheckedChangeListener(null);
		// Any value other than exactly "true" shows as off.
		cbSwitch.setChecked("true".equals(info.getAlarmSwitch()));
		cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// info is the row object captured when this view was bound, so the change goes to
				// that alarm.
				info.setAlarmSwitch(String.valueOf(isChecked));
				FinalDb.create(context).update(info);
				// 服务重新读取开启的闹铃
				context.startService(new Intent(context, AlarmGetoffService.class));
			}
		});
		return convertView;
	}
}
