/*
 * Adapts a line's stations to numbered rows with a mark built from three sources: whether the row
 * is the wait station, live bus positions set by setBusStateList, and detours set by
 * setRaoxingList. Station numbers count from 1 and are compared with busWaitInfo's station number,
 * each bus's last station and each detour's label range. Rows inside a detour become clickable and
 * toast its description.
 */
package com.drabenia.wifimobilelbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.wifimobilelbs.activity.R;
import com.drabenia.wifimobilelbs.info.BusState;
import com.drabenia.wifimobilelbs.info.BusWaitInfo;
import com.drabenia.wifimobilelbs.info.LineStationInfo;
import com.drabenia.wifimobilelbs.info.RaoXing;

import java.util.List;

/**
 * 候车线路的站点：标出候车站、车辆所在或将到的站点和绕行站点（点击绕行站点显示原因）
 */
public class BusWaitResultAdapter extends BaseAdapter {
	private List<LineStationInfo> stations;
	private BusWaitInfo busWaitInfo;
	private Context context;
	private List<BusState> busStates;
	private List<RaoXing> raoxingList;

	public BusWaitResultAdapter(List<LineStationInfo> stations, BusWaitInfo busWaitInfo, Context context) {
		this.stations = stations;
		this.busWaitInfo = busWaitInfo;
		this.context = context;
	}

	// 每次轮询的车辆位置；null 清除
	public void setBusStateList(List<BusState> busStates, String lineName) {
		this.busStates = busStates;
		notifyDataSetChanged();
	}

	public void setRaoxingList(List<RaoXing> raoxingList) {
		this.raoxingList = raoxingList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_buswait_result, parent, false);
		}
		// 站点号从1开始
		int num = position + 1;
		((TextView) convertView.findViewById(R.id.tv_name)).setText(num + " " + stations.get(position).getStationName());
		// Values are compared by equals, so the row at position 2, which is station 3, is marked
		// as the wait station when the stored station number is 3.
		String mark = Integer.valueOf(num).equals(busWaitInfo.getStationNum()) ? "候车 " : "";
		if (busStates != null) {
			for (BusState bus : busStates) {
				// A non-zero isStation means the bus is at that station; zero means it is
				// approaching it.
				String busMark = bus.getIsStation() != 0 ? "车已到站 " : "车即将到站 ";
				// The contains check stops a mark from repeating when several buses share a
				// station and state; two buses at station 5 still give one "车已到站".
				if (bus.getLastStation() == num && !mark.contains(busMark)) {
					mark += busMark;
				}
			}
		}
		final RaoXing raoXing = getRaoXing(num);
		if (raoXing != null) {
			mark += "绕行";
		}
		((TextView) convertView.findViewById(R.id.tv_mark)).setText(mark.trim());
		// A recycled row may carry a listener from a detour row, so the listener and clickability
		// are reset on every bind; rows outside a detour get null and are not clickable.
		convertView.setOnClickListener(raoXing == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, raoXing.getOff_line_string(), Toast.LENGTH_SHORT).show();
			}
		});
		convertView.setClickable(raoXing != null);
		return convertView;
	}

	// 本线路本方向包含该站点的绕行
	private RaoXing getRaoXing(int num) {
		if (raoxingList != null) {
			for (RaoXing r : raoxingList) {
				// For example, a detour labelled 4 to 7 matches rows 4, 5, 6 and 7. It matches
				// only when its direction equals busWaitInfo's isUpDown and its line number equals
				// the trimmed line name, ignoring case. Entries missing either label are skipped,
				// and the first match wins.
				if (r.getStart_label_no() != null && r.getEnd_label_no() != null
						&& num >= r.getStart_label_no() && num <= r.getEnd_label_no()
						&& Integer.valueOf(busWaitInfo.getIsUpDown()).equals(r.getIs_up_down())
						&& busWaitInfo.getLinename().trim().equalsIgnoreCase(r.getLine_no())) {
					return r;
				}
			}
		}
		return null;
	}
}
