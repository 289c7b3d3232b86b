/*
 * Maps channel IDs given as strings to channel names, using a lazily created singleton whose
 * private constructor fills a static map. getChannel returns an empty string for null or empty
 * input and null for an ID that is not in the map; for example, "9999" yields null. Callers
 * therefore have to handle the null result separately from "".
 */
package com.bribenex.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class ChannelUtils {
	private static ChannelUtils instance;
	/**
	 * The map is static but is filled by the constructor, so it stays empty until getInstance is
	 * called for the first time.
	 */
	private static final Map<String, String> CHANNEL_MAP = new HashMap<String, String>();
	
	private ChannelUtils(){
		CHANNEL_MAP.put("1000", "HUAQING");
		CHANNEL_MAP.put("1001", "QIHOO");
		CHANNEL_MAP.put("1002", "XIAOMI");
		CHANNEL_MAP.put("1003", "BAIDU");
		CHANNEL_MAP.put("1004", "SOGOU");
		CHANNEL_MAP.put("1005", "WANDOUJIA");
		CHANNEL_MAP.put("1006", "UC");
		CHANNEL_MAP.put("1007", "HUAWEI");
		CHANNEL_MAP.put("1008", "LENOVO");
		CHANNEL_MAP.put("1009", "OPPO");
		CHANNEL_MAP.put("1010", "GIONEE");
		CHANNEL_MAP.put("1011", "COOLPAD");
		CHANNEL_MAP.put("1012", "VIVO");
		CHANNEL_MAP.put("1013", "MEIZU");
		CHANNEL_MAP.put("1014", "HTC");
		CHANNEL_MAP.put("1015", "YOUKU");
		CHANNEL_MAP.put("1016", "PPS");
		CHANNEL_MAP.put("1017", "ANZHI");
		CHANNEL_MAP.put("1018", "PIPAW");
		CHANNEL_MAP.put("1019", "APPCHINA");
		CHANNEL_MAP.put("1020", "DANG");
		CHANNEL_MAP.put("1021", "MUZHIWAN");
		// The 2000 key sits among the 10xx keys; insertion order has no effect on a HashMap
		// lookup.
		CHANNEL_MAP.put("2000", "KUAIFA");
		CHANNEL_MAP.put("1022", "ITOOLS");
		CHANNEL_MAP.put("1023", "Nduo");
		CHANNEL_MAP.put("1024", "4399");
		CHANNEL_MAP.put("1025", "YOUMI");
		CHANNEL_MAP.put("1026", "MUMAYI");
		CHANNEL_MAP.put("1027", "JIFENG");
		CHANNEL_MAP.put("1028", "YONGLONG");
		CHANNEL_MAP.put("1029", "YOUYOU");
		CHANNEL_MAP.put("1030", "SINA");
		CHANNEL_MAP.put("1031", "KUGOU");
		CHANNEL_MAP.put("1032", "XUNLEI");
		CHANNEL_MAP.put("1033", "PPTV");
		CHANNEL_MAP.put("1034", "KUWO");
		CHANNEL_MAP.put("1035", "BAOFENG");
		CHANNEL_MAP.put("1036", "LETV");
		CHANNEL_MAP.put("1037", "UUCUN");
		CHANNEL_MAP.put("1038", "KAOPU");
		CHANNEL_MAP.put("1039", "ZHUOYI");
		CHANNEL_MAP.put("1040", "PAOJIAO");
		CHANNEL_MAP.put("1041", "XXZHUSHOU");
		CHANNEL_MAP.put("1042", "GOOGLE");
		CHANNEL_MAP.put("1043", "TENCENT");
	}
	
	public static ChannelUtils getInstance() {
		if (instance == null) {
			instance = new ChannelUtils();
		}
		return instance;
	}
	
	public String getChannel(String channelID){
		if(channelID == null || "".equals(channelID)){
			return "";
		}
		return CHANNEL_MAP.get(channelID);
	}
}
