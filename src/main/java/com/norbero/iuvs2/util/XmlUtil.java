/*
 * Reads the alarm_type XML resource into AlarmType objects, one per alarm_name element, in
 * document order.
 */
package com.norbero.iuvs2.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.viewdata.AlarmType;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class XmlUtil {
	/**
	 * 静态方法，读取报警类型xml资源，返回报警类型的数组
	 * 
	 * @param context
	 */
	public static ArrayList<AlarmType> readAlarmTypeXML(Context context) {
		ArrayList<AlarmType> list = new ArrayList<AlarmType>();
		
		// 获取xml内容
		XmlResourceParser xrp = context.getResources().getXml(R.xml.alarm_type);
		// On a parse or I/O error the stack trace is printed and the entries read so far are
		// returned, so the caller gets a shorter list rather than an exception.
		try {
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					if (xrp.getName().equals("alarm_name")) {
						// 获取xml文件中的节点属性
						// 添加到list
						AlarmType at = new AlarmType(xrp.getAttributeValue(0), xrp.getAttributeValue(1));
						list.add(at);
					}
				} else if (xrp.getEventType() == XmlResourceParser.END_TAG) {

				} else if (xrp.getEventType() == XmlResourceParser.TEXT) {

				}
				// 光标下移
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}
		return list;
	}
}
