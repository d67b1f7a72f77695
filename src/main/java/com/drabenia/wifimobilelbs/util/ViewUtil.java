/*
 * Builds map marker views: a text label plus an icon image rotated to a heading.
 */
package com.drabenia.wifimobilelbs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.wifimobilelbs.activity.R;

public class ViewUtil {
	// 标题只在缩放级别不小于14时显示
	public static View getView(String text, Context context, double angle, int id,double v){
		View view=LayoutInflater.from(context).inflate(R.layout.bus_marker, null);
		TextView textView=(TextView) view.findViewById(R.id.text);
		// v is compared as a map zoom level; below 14 the label keeps its layout text.
		if(v>=14){
			textView.setText(text);
		}
		ImageView imageView=(ImageView) view.findViewById(R.id.icon);
		// The cast works only when id names a bitmap drawable resource.
		Bitmap b = ((BitmapDrawable) context.getResources().getDrawable(id))
				.getBitmap();
		imageView.setImageBitmap(rotateBitmap(b, angle));
        return view;
	}


	/**
	 * 旋转bitmap
	 */
	public static Bitmap rotateBitmap(Bitmap bm, double orientationDegree) {
		Matrix m = new Matrix();
		m.setRotate((float) orientationDegree);
		// With filtering on, the new bitmap is sized to the rotated bounds. For example, rotating
		// a 40x20 image by 90 degrees gives a 20x40 image.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m,
				true);// createBitmap创建新的图片
	}
}
