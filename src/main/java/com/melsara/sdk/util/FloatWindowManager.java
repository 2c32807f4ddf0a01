/*
 * Owns the single floating widget window. Construction inflates a layout, adds it to the
 * WindowManager and binds click and touch listeners; the static hide, show and remove methods act
 * on that window afterwards. The layout, its window parameters and the WindowManager are static so
 * the touch listener and the static methods can reach them without an instance. Menu actions call
 * back into buildSignedUrl and openWebPage to start a web activity.
 */
package com.melsara.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.ui.ForgetPwdWebActivity;

/**
 * 浮动按钮管理者
 */
public class FloatWindowManager {
	/**
	 * removeFloat clears this, so the next getInstance builds and adds a new window.
	 */
	private static FloatWindowManager instance = null;
	/* 按钮弹出菜单是否可见 */
	private boolean menuVisible = false;
	/* 图标是否能被拖动 */
	private boolean dragging = false;
	private int dragCount = 0;// 拖动次数
	LinearLayout menuLayout;
	static RelativeLayout floatLayout;
	boolean enabled = true;
	private final int layoutVersion = 1;
	private LayoutInflater inflater;
	/** 浮动布局参数 */
	static WindowManager.LayoutParams layoutParams;
	LinearLayout userLayout;
	LinearLayout giftLayout;
	LinearLayout serverLayout;
	LinearLayout bbsLayout;
	ImageView floatIcon;
	ImageView itemIcon;
	/** 窗口管理者 */
	static WindowManager windowManager;
	private Context context;

	/**
	 * @return 获得FloatWindowManager的单例对象
	 */
	public static synchronized FloatWindowManager getInstance(Context context) {
		if (instance == null) {
			instance = new FloatWindowManager(context);
		}
		return instance;
	}
	/**
	 * Does nothing when no window has been created yet.
	 */
	public static void hideFloat() {
		if (floatLayout != null) {
			floatLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs a window created through getInstance, since it uses the static view and manager
	 * directly.
	 */
	public static void removeFloat() {
		windowManager.removeView(floatLayout);
		instance = null;
	}

	public static void showFloat() {
		floatLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the application context, so the window and the activities it starts are not tied to one
	 * activity.
	 */
	private FloatWindowManager(Context context) {
		super();
		init(context.getApplicationContext());
	}

	/**
	 * Field initializers run before the constructor body calls init, so the listener already
	 * exists when bindViews attaches it.
	 */
	private View.OnClickListener clickListener = new FloatClickListener(this);

	/**
	 * 创建浮动视图
	 */
	private void createFloatView() {
		// Each call replaces the static parameters and manager shared with the touch listener and
		// the static methods.
		layoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		Log.i("FloatActivity", "mWindowManager--->" + windowManager);

		// Android 8.0起应用的悬浮窗用TYPE_APPLICATION_OVERLAY
		layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_TOAST;
		// 设置图片格式，效果为背景透明
		layoutParams.format = PixelFormat.RGBA_8888;
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// 调整悬浮窗显示的停靠位置为左侧置顶
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		layoutParams.x = 0;
		layoutParams.y = 0;

		// 设置悬浮窗口长宽数据
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(this.context);
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// 获取浮动窗口视图所在布局
		RelativeLayout layout = (RelativeLayout) inflater.inflate(MResource
				.getIdByName(this.context, "layout", "wancms_float_layout"),
				null);
		// Stored in the static field before addView and bindViews, which read it from there.
		floatLayout = layout;
		// 添加mFloatLayout
		windowManager.addView(layout, layoutParams);
		bindViews();
	}

	/**
	 * 控件绑定
	 */
	private void bindViews() {
		// Resource ids are looked up by name at run time through MResource, so these layout and id
		// names must exist in the host app's resources.
		floatIcon = (ImageView) floatLayout.findViewById(MResource
				.getIdByName(context, "id", "iv_float"));
		menuLayout = (LinearLayout) floatLayout.findViewById(MResource
				.getIdByName(context, "id", "item_lay"));
		itemIcon = (ImageView) floatLayout.findViewById(MResource
				.getIdByName(context, "id", "float_item_id"));
		userLayout = (LinearLayout) floatLayout.findViewById(MResource
				.getIdByName(context, "id", "float_item_user_lay"));
		giftLayout = (LinearLayout) floatLayout.findViewById(MResource
				.getIdByName(context, "id", "float_item_gift_lay"));
		serverLayout = (LinearLayout) floatLayout.findViewById(MResource
				.getIdByName(context, "id", "float_item_server_lay"));
		bbsLayout = (LinearLayout) floatLayout.findViewById(MResource
				.getIdByName(context, "id", "float_item_bbs_lay"));
		// Measuring with UNSPECIFIED specs fills in the icon's measured size before the first
		// layout pass; the touch listener uses that size to centre the icon.
		floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 设置监听浮动窗口的触摸移动
		floatIcon.setOnTouchListener(new FloatTouchListener(this));
		// 设置点击浮动窗口的图标显示菜单

		floatIcon.setOnClickListener(clickListener);
		itemIcon.setOnClickListener(clickListener);
		giftLayout.setOnClickListener(clickListener);
		serverLayout.setOnClickListener(clickListener);
		bbsLayout.setOnClickListener(clickListener);
		userLayout.setOnClickListener(clickListener);
	}

	/**
	 * 生成带用户验证的URL（个人中心/礼包中心）
	 */
	public String buildSignedUrl(String baseUrl) {
		// Drops the last three digits of the millisecond clock to get whole seconds, so 12345678
		// becomes 12345. The sign is the MD5 of username, app key and that time, and only the
		// sign, not the app key, goes into the URL.
		String logintime = String.valueOf(System.currentTimeMillis());
		logintime = logintime.substring(0, logintime.length() - 3);
		String signStr = "username=" + WancmsSDKAppService.userInfo.username
				+ "&appkey=" + WancmsSDKAppService.appKey + "&logintime=" + logintime;
		String sign = Md5Util.md5(signStr);
		return baseUrl + "?gameid=" + WancmsSDKAppService.gameId
				+ "&username=" + WancmsSDKAppService.userInfo.username + "&logintime="
				+ logintime + "&sign=" + sign;
	}

	/**
	 * 打开WebView页面（统一管理）
	 */
	public void openWebPage(String title, String url) {
		// FLAG_ACTIVITY_NEW_TASK is required because the stored context is the application
		// context, not an activity.
		Intent intent = new Intent(context, ForgetPwdWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 初始化浮动视图管理器
	 * 
	 * @param context
	 */
	protected void init(Context context) {

		// The context has to be set before createFloatView, which reads it for system services and
		// resources.
		this.context = context;

		createFloatView();

	}

}
