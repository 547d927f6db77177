/*
 * Gathers the SDK's compile-time constants: version strings, merchant values, default hosts and
 * endpoint URLs built from them, message codes, intent and voucher extra keys, and JSON result
 * codes. The URL nested class fixes each endpoint when the class initializes, by joining a path
 * onto one of three hosts. NiuSuperURLControl builds the same paths at call time from hosts that
 * can be replaced.
 */
package weltatra.superniu.android.niusdklib.common;

public class NiuSuperExtra {
	public static final String VERSION = "1.2020.04.12";

	// API 版本
	public static final String VERSION_API = "3";

	/**
	 * The text that stands for a true flag.
	 */
	public static final String BOOLEAN_TRUE = "1";

	public static final String PASSWORD = "Maybe it's a password...";

	public static final int AES_ENCRYPT_BLOCK_SIZE = 8;

	
	
	/**
	 * Endpoints here are fixed when the class loads, so they ignore any host override set later in
	 * NiuSuperURLControl. For example, UPDATEAPI is always ONLINE_HOST followed by
	 * "/s_version.php".
	 */
	public static final class URL {

		//版本检测地址
		public static final String ONLINE_HOST = "https://xxx.xxx.xxx";
		public static final String WELTATRA_HOST_URL = "https://xxx.xxx.xxx";
		public static final String RH_HOST_URL = "https://xxx.xxx.xxx";

		public static final String UPDATEAPI = ONLINE_HOST.concat("/s_version.php");

		public static final String NOTICEURL = ONLINE_HOST.concat("/s_notice.php");

		public static final String ACCOUNTLOGINURL = WELTATRA_HOST_URL.concat("/user/dologin");

		// GameInfoUrl
		public static final String DEVICE_INFO_URL = RH_HOST_URL.concat("/super/device");

		public static final String ROLE_INFO_URL = RH_HOST_URL.concat("/super/role");

		public static final String USER_INFO_URL = RH_HOST_URL.concat("/super/login");

		public static final String LOGOUT_INFO_URL = RH_HOST_URL.concat("/super/logout");

		public static final String SUPER_CHECK_VOUCHER_URL = RH_HOST_URL.concat("/super/is_pay");

		public static final String VOUCHER_API = ONLINE_HOST.concat("/super_pay.php");

		public static final String ORDERINFO_API = ONLINE_HOST.concat("/super_secure_order.php");
		
		public static final String SUPER_REQUEST_ORDER_URL = ONLINE_HOST.concat("/super_pay_order.php");
		
	}

	/**
	 * SELLER holds the same value as PARTNER.
	 */
	public static final class ALIPAYINFO {

		// 合作身份者id，以2088开头的16位纯数字
		public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

		// 商户私钥，pkcs8格式
		public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

		public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";
	}

	public static final class EVENTHANDLEINFO {
		public static final int LENGTH_RANDOM_STRING = 0;
		
		public static final String PREFIX_ENCODE_JSON_STRING = "0";
		
	}

	/**
	 * Message codes; each value is distinct. EVENT_EXCEPTION is negative, apart from the positive
	 * codes running 101 to 115.
	 */
	public static final class MessageKey {
		
		public static final int EVENT_EXCEPTION = -8888;

		public static final int SHOWMESSAGE = 101;

		public static final int SHOWPROCESS = 102;// 显示进度条对话框

		public static final int DISMISSPROCESS = 103;// 取消进度条对话框

		public static final int SHOWPROCESS_CANCANCEL = 104;// 显示进度条对话框并可以取消按钮一起显示

		public static final int REQUEST_SUCCESS = 106;

		public static final int REQUEST_ORDERINFO = 108;

		public static final int SECUREPAY = 109;

		public static final int SHOWPROCESS_FORACTIVITY = 114;// 显示进度条对话框
		public static final int DISMISSPROCESS_FORACTIVITY = 115;// 取消进度条对话框

	}

	public static final class INTENTKEY {

		public static final String GAME_TPYE = "game_type";

		public static final String CODE = "APPAAME_CODE";

		public static final String INTENT_TYPE = "WELTATRA_TYPE";

		public static final String BACKSENDMESSAGE = "APPAAME_BACKSENDMESSAGE";

	}

	public static final class VOUCHERCODE {

		public static final String VOUCHER_GOODID = "voucher_goodid";

		public static final String VOUCHER_ORDERID = "voucher_orderid";

		public static final String VOUCHER_ORDER_DATA = "VOUCHER_ORDER_DATA";

	}

	/**
	 * Not final, unlike the other nested classes, though both of its fields are final.
	 */
	public static class JSONReturnResult {
		public static final int FAIL = 0;
		public static final int SUCCESS = 1;
	}

	public static final String FILE_UA_UUID_UL = "weltatra_ua_uuid_file_ul";

	public static final String NETWORK_KEY_USER_AGENT1 = "User-Agent1";

}
