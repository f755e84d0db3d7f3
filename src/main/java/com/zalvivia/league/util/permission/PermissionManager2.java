/*
 * Runs an Android runtime permission flow: it keeps a fixed list of five permission names, works
 * out which are still missing, and prompts for them one at a time. Preference flags in
 * AppPreferences record which permissions were denied with "don't ask again", so later runs skip
 * them or show PermissitonConfirmTipsDialog instead of the system dialog. startRequestPermission
 * starts the flow. The request*Permission methods call AndPermission; a grant moves on through
 * requestNextPermission, and a denial goes through requestPermissionFailure. Results reach one
 * shared IPermissionListener as requestOtherPerSuccess or discardPermissions, while camera and
 * call requests are separate one-shot flows with their own listeners.
 */
package com.zalvivia.league.util.permission;

import android.content.Context;
import android.os.Build;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.permission.utils.PermissionUtil;
import com.zalvivia.league.view.PermissitonConfirmTipsDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager2 {
	/**
	 * Weak handle to the shared instance; Inner.agent keeps a strong reference to the first object
	 * it returns, so that object is never collected while the class is loaded.
	 */
	private static WeakReference<PermissionManager2> WeakReferenceInstance;

	/**
	 * Permission names checked by every flow, filled in the constructor; their order sets the
	 * order in which missing permissions are prompted.
	 */
	private String[]  perms;
	/**
	 * One listener for every flow on this instance; setListener replaces any earlier one, and each
	 * callback site null-checks it, so with no listener the flow ends silently.
	 */
	private IPermissionListener listener;
	/**
	 * Set by startRequestPermission: true only when some missing permissions can still be asked
	 * and none of them is flagged.
	 */
	public boolean isDynamicRequest()
	{
		return isDynamicRequest;
	}
	public void setDynamicRequest(boolean dynamicRequest)
	{
		isDynamicRequest = dynamicRequest;
	}
	//是否是动态申请权限
	private boolean isDynamicRequest = false;

	/*****************************
	 * 引用单例
	 ************************************/
	public static class Inner {
		/**
		 * Assigned once, when Inner is first initialized by getInstance; JVM class initialization
		 * runs this only once, even across threads, so getInstance always returns this object.
		 */
		public static PermissionManager2 agent = PermissionManager2.getManager();
	}
	public void setListener(IPermissionListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取单例
	 */
	public static PermissionManager2 getInstance() {
		return Inner.agent;
	}

	/**
	 * Returns the referenced object while it is alive, or wraps a new one; in the shown code it
	 * runs only from Inner's initializer.
	 */
	private static  PermissionManager2 getManager() {
		if (WeakReferenceInstance == null || WeakReferenceInstance.get() == null) {
			WeakReferenceInstance = new WeakReference<PermissionManager2>(
							new PermissionManager2());
		}
		return WeakReferenceInstance.get();
	}

	/***************************** 引用单例 ************************************/
	//是否还有未授予的权限
	public boolean hasDeniedPermissions(Context context){
		// getDeniedPermissions may give null; both null and an empty array count as nothing
		// missing.
		String[] deniedPermissions = PermissionUtil.getDeniedPermissions(context, perms);
		return null!=deniedPermissions&&deniedPermissions.length>0;
	}

	/**
	 * Public, so an instance built directly has its own listener and flag, separate from the one
	 * getInstance returns.
	 */
	public PermissionManager2(){
		perms=new String[]{
						StringDecryptor.decrypt(""),
						StringDecryptor.decrypt(""),StringDecryptor.decrypt(""),
						StringDecryptor.decrypt(""),StringDecryptor.decrypt("")
		};
	}

	/**
	 * 开始进行权限申请流程
	 * @param context
	 */
	public void startRequestPermission(Context context){
		//1.淘汰已经允许的权限
		String[] deniedPermissions = PermissionUtil.getDeniedPermissions(context, perms);
		// Null means every permission is granted, so the flow ends in success. An empty, non-null
		// array skips this branch and reaches discardPermissions below, because readySet stays
		// empty.
		if (null==deniedPermissions){
			if (null!=listener){
				listener.requestOtherPerSuccess();
			}
			return;
		}
		List<String> readySet=new ArrayList<>();
		Map<String,Boolean> permissionDiscard=new HashMap<>();
		//2.过滤用户拒绝过，系统弹框不再提示的权限
		for(String per:deniedPermissions){
			// A permission whose own name is set as a flag in AppPreferences is put aside in
			// permissionDiscard rather than asked again.
			if(!AppPreferences.getInstance(context).isFlagSetForKey(per)){
				readySet.add(per);
			}else{
				permissionDiscard.put(per,true);
			}
		}
		//3.统计不再提示的权限
		staticInitDiscard(permissionDiscard);
		//4.如果还有需要申请的权限，设置是否动态申请；否则结束申请流程
		if(readySet.size()>0){
			// Example: three missing, one flagged gives readySet 2 and discard 1, so false; none
			// flagged gives true. This branch makes no request and no listener call; it only sets
			// the flag.
			if(permissionDiscard.size()>0){
				isDynamicRequest=false;
			}else{
				isDynamicRequest=true;
			}
		}else{
			// Every missing permission is flagged, so nothing can be asked and the flow ends as
			// discarded.
			if(null!=listener){
				listener.discardPermissions();
			}
		}
	}

	/**
	 * Ends the flow from outside with the same callback as a full discard.
	 */
	public void closePermissionFlow(){
		if(null!=listener){
			listener.discardPermissions();
		}
	}

	/**
	 * Appends one digit per group: 1 if any key of the group is in the map. The first group has
	 * one key and the other two have two each. Example: a map holding only a second-group key
	 * yields "010"; a null or empty map builds nothing.
	 */
	public void staticInitDiscard(Map<String,Boolean> permissionDiscard){
		if(null!=permissionDiscard&&permissionDiscard.size()>0){
			StringBuffer  buffer=new StringBuffer();
			if(permissionDiscard.containsKey(StringDecryptor.decrypt(""))){
				//拒绝
				buffer.append(1);
			}else {
				//允许
				buffer.append(0);
			}
			if(permissionDiscard.containsKey(StringDecryptor.decrypt(""))||
											permissionDiscard.containsKey(StringDecryptor.decrypt(""))){
				buffer.append(1);
			}else {
				buffer.append(0);
			}
			if(permissionDiscard.containsKey(StringDecryptor.decrypt(""))||
											permissionDiscard.containsKey(StringDecryptor.decrypt(""))){
				buffer.append(1);
			}else {
				buffer.append(0);
			}
		}
	}
	/**
	 * 申请指定权限，并统计申请结果
	 * @param context
	 */
	public void requestPermission(final Context context, final String... permissions) {
		//手机不支持动态申请权限
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		// AndPermission shows the system dialog and answers asynchronously; a full grant records
		// every requested permission as allowed (denied passed as null) before reporting success.
		AndPermission.with(context)
						.runtime()
						.permission(permissions)
						.onGranted(grantedList -> {
							statisPermissions(context,permissions,null);
							if (null!=listener){
								listener.requestOtherPerSuccess();
							}
						})
						.onDenied(deniedList -> {
							// Copies the denied list into an array so statisPermissions can match
							// names by equals.
							String[] deniedPermissions=new String[deniedList.size()];
							deniedList.toArray(deniedPermissions);
							//判断哪些权限被拒绝 / 不再提示或者允许
							statisPermissions(context,permissions,deniedPermissions);
							// Any denial ends the whole batch with discardPermissions; only an
							// empty denied list counts as success.
							if(null!=deniedList&&deniedList.size()>0){
								if (null!=listener){
									listener.discardPermissions();
								}
							}else{
								if(null!=listener){
									listener.requestOtherPerSuccess();
								}
							}
						}).start();
	}

	/**
	 * 电话权限申请
	 * @param context
	 */
	public void requestPhonePermission(final Context context) {
		//手机不支持动态申请权限
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		// Asks for one permission. A grant clears its flag so later runs ask it again, then moves
		// to the next missing one. A denial hands the denied name to requestPermissionFailure.
		AndPermission.with(context)
						.runtime()
						.permission(StringDecryptor.decrypt(""))
						.onGranted(grantedList -> {
							AppPreferences.getInstance(context).removeKey(StringDecryptor.decrypt(""));
							requestNextPermission(context);
						})
						.onDenied(deniedList -> {
							String [] deniedPermissions=new String[deniedList.size()];
							deniedList.toArray(deniedPermissions);
							// Only the first denied name is passed on; with one requested
							// permission it is that one.
							requestPermissionFailure(context,deniedPermissions[0]);
						}).start();
	}

	/**
	 * 存储权限申请
	 * @param context
	 */
	public void requestStoragePermission(final Context context) {
		//手机不支持动态申请权限
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		// Same pattern for a pair: a grant clears both keys, and a denial passes only the first
		// denied name on.
		AndPermission.with(context)
						.runtime()
						.permission(StringDecryptor.decrypt(""),StringDecryptor.decrypt(""))
						.onGranted(grantedList -> {
							AppPreferences.getInstance(context).removeKey(StringDecryptor.decrypt(""));
							AppPreferences.getInstance(context).removeKey(StringDecryptor.decrypt(""));
							requestNextPermission(context);
						})
						.onDenied(deniedList -> {
							String [] deniedPermissions=new String[deniedList.size()];
							deniedList.toArray(deniedPermissions);
							requestPermissionFailure(context,deniedPermissions[0]);
						}).start();
	}
	/**
	 * Same pattern as requestStoragePermission for another pair of permissions, with its own two
	 * keys.
	 */
	public void requestLocationPermission(final Context context) {
		//手机不支持动态申请权限
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		AndPermission.with(context)
						.runtime()
						.permission(StringDecryptor.decrypt(""),StringDecryptor.decrypt(""))
						.onGranted(grantedList -> {
							AppPreferences.getInstance(context).removeKey(StringDecryptor.decrypt(""));
							AppPreferences.getInstance(context).removeKey(StringDecryptor.decrypt(""));
							requestNextPermission(context);
						})
						.onDenied(deniedList -> {
							String [] deniedPermissions=new String[deniedList.size()];
							deniedList.toArray(deniedPermissions);
							requestPermissionFailure(context,deniedPermissions[0]);
						}).start();
	}
 /* *****************************
	 * 统计【申请手机权限】|【申请位置权限】|【申请存储权限】
	 * permissions：参与申请权限集合
	 * denied：拒绝的权限集合
	 ************************************/
	private void statisPermissions(Context context,String[] permissions,String[] denied){
		// Any exception is printed and swallowed; preference writes made before it stay in place.
		try {
			//1.已存在权限集合
			Map<String, Boolean> permissionsTemp = new HashMap<String, Boolean>();
			// Every requested name starts as allowed, so a null denied array leaves all of them
			// true.
			for (String perm : permissions) {
				permissionsTemp.put(perm, true);//权限全允许从这里出来
			}
			//2.筛选被拒绝的权限集合
			if (null!=denied) {
				// Marks as false each requested name that also appears in denied.
				for (int i = 0; i < permissions.length; i++) {
					String perm =permissions[i];
					for (int j = 0; j < denied.length; j++) {
						if (perm.equals(denied[j])){
							permissionsTemp.put(perm, false);
						}
					}
				}
			}
			StringBuffer loadResultBuffer = new StringBuffer();
			StringBuffer requestResultBuffer = new StringBuffer();
			StringBuffer requestFailuredResultBuffer = new StringBuffer();
			//3.1手机权限
			if (permissionsTemp.containsKey(StringDecryptor.decrypt(""))) {
				//权限被允许
				if (permissionsTemp.get(StringDecryptor.decrypt(""))) {
					loadResultBuffer.append(1);
					requestResultBuffer.append(0);
					requestFailuredResultBuffer.append(0);

					// Removing the key restores the "never flagged" state; the two branches below
					// store true or false, so the key holds three possible states.
					AppPreferences.getInstance(context).removeKey(StringDecryptor.decrypt(""));

				//权限被不再提示
				}else if (AndPermission.hasAlwaysDeniedPermission(context, StringDecryptor.decrypt(""))) {
					loadResultBuffer.append(0);
					requestResultBuffer.append(1);
					requestFailuredResultBuffer.append(1);
					// true marks "don't ask again", read back through isFlagSetForKey elsewhere in
					// this class.
					AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
				//权限被拒绝
				}else{
					loadResultBuffer.append(0);
					requestResultBuffer.append(1);
					requestFailuredResultBuffer.append(0);

					AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
				}
			}else{
				//本身已有此权限，上报权限结果
				if (getInstance().hasReadPhonePermission(ApplicationHolder.getApplication().getApplicationContext())) {
					loadResultBuffer.append(1);
					requestResultBuffer.append(0);
					requestFailuredResultBuffer.append(0);
				}else{
					//被不再提示
					if(AndPermission.hasAlwaysDeniedPermission(context, StringDecryptor.decrypt(""))){
						loadResultBuffer.append(0);
						requestResultBuffer.append(1);
						requestFailuredResultBuffer.append(1);
					}else{
						//被拒绝
						loadResultBuffer.append(0);
						requestResultBuffer.append(1);
						requestFailuredResultBuffer.append(0);
					}
				}

			}
			//3.2位置权限
			if (permissionsTemp.containsKey(StringDecryptor.decrypt(""))) {
				// Set as soon as the group was part of a request, before the outcome is read, so a
				// denial also sets it.
				AppPreferences.getInstance(ApplicationHolder.getApplication().getApplicationContext())
								.setLocationRequested(true);
				//权限被允许
				if (permissionsTemp.get(StringDecryptor.decrypt(""))) {
					loadResultBuffer.append(1);
					requestResultBuffer.append(0);
					requestFailuredResultBuffer.append(0);

					AppPreferences.getInstance(context).removeKey(StringDecryptor.decrypt(""));
					AppPreferences.getInstance(context).removeKey(StringDecryptor.decrypt(""));
					//权限被不再提示
				}else if (AndPermission.hasAlwaysDeniedPermission(context, StringDecryptor.decrypt(""))) {
					loadResultBuffer.append(0);
					requestResultBuffer.append(1);
					requestFailuredResultBuffer.append(1);
					//同时设置2个权限的结果
					AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
					AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);

					//权限被拒绝
				}else{
					loadResultBuffer.append(0);
					requestResultBuffer.append(1);
					requestFailuredResultBuffer.append(0);

					AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
					AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
				}
			}else{
				//本身已有此权限，上报权限结果
				if (getInstance().hasLocationPermission(ApplicationHolder.getApplication().getApplicationContext())) {
					loadResultBuffer.append(1);
					requestResultBuffer.append(0);
					requestFailuredResultBuffer.append(0);
				}else{
					//被不再提示
					if(AndPermission.hasAlwaysDeniedPermission(context, StringDecryptor.decrypt(""))){
						loadResultBuffer.append(0);
						requestResultBuffer.append(1);
						requestFailuredResultBuffer.append(1);
					}else{
						//被拒绝
						loadResultBuffer.append(0);
						requestResultBuffer.append(1);
						requestFailuredResultBuffer.append(0);
					}
				}

			}
			//3.3存储权限
			if (permissionsTemp.containsKey(StringDecryptor.decrypt(""))) {
				//权限被允许
				if (permissionsTemp.get(StringDecryptor.decrypt(""))) {
					loadResultBuffer.append(1);
					requestResultBuffer.append(0);
					requestFailuredResultBuffer.append(0);

					AppPreferences.getInstance(context).removeKey(StringDecryptor.decrypt(""));
					AppPreferences.getInstance(context).removeKey(StringDecryptor.decrypt(""));
					//权限被不再提示
				}else if (AndPermission.hasAlwaysDeniedPermission(context, StringDecryptor.decrypt(""))) {
					loadResultBuffer.append(0);
					requestResultBuffer.append(1);
					requestFailuredResultBuffer.append(1);
					//同时设置2个权限的结果
					AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
					AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);

					//权限被拒绝
				}else{
					loadResultBuffer.append(0);
					requestResultBuffer.append(1);
					requestFailuredResultBuffer.append(0);

					AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
					AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
				}
			}else{
				//本身已有此权限，上报权限结果
				if (getInstance().hasStoragePermission(ApplicationHolder.getApplication().getApplicationContext())) {
					loadResultBuffer.append(1);
					requestResultBuffer.append(0);
					requestFailuredResultBuffer.append(0);
				}else{
					//被不再提示
					if(AndPermission.hasAlwaysDeniedPermission(context, StringDecryptor.decrypt(""))){
						loadResultBuffer.append(0);
						requestResultBuffer.append(1);
						requestFailuredResultBuffer.append(1);
					}else{
						//被拒绝
						loadResultBuffer.append(0);
						requestResultBuffer.append(1);
						requestFailuredResultBuffer.append(0);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 当前权限申请成功后，继续申请下一个未授予的权限
	 * @param context
	 */
	private void requestNextPermission(Context context){
		// Re-reads what is still missing. Null means everything is granted, so the flow ends in
		// success; otherwise requestSinglePermission picks what to prompt next.
		String[] deniedPermissions = PermissionUtil.getDeniedPermissions(context, perms);

		if (null!=deniedPermissions){
			requestSinglePermission(context, deniedPermissions);
		}else{
			//已经没有需要申请的权限

			if (null!=listener){
				listener.requestOtherPerSuccess();
			}
		}
	}

	/**
	 * 后续的权限申请、丢弃
	 * @param context
	 * @param discardPermission
	 */
	public void discardCurrentPermission(Context context,String discardPermission){
		// Skips the given permission and looks only at missing permissions after it. Example:
		// missing [A,B,C] and discarding B gives index 1, so only C is checked. Discarding C gives
		// index 2, which is length-1, so the flow ends at once. A name not in the list gives -1,
		// and the scan starts from 0.
		String[] deniedPermissions = PermissionUtil.getDeniedPermissions(context, perms);
		if (null!=deniedPermissions){
			int index=Arrays.asList(deniedPermissions).indexOf(discardPermission);
			//判断是否为数组的最后一个元素
			if(index>=(deniedPermissions.length-1)){
				if (null!=listener){
					listener.requestOtherPerSuccess();
				}
				return;
			}
			boolean tipShown=false;
			//往后遍历、按顺序进行权限申请
			for(index++;index<deniedPermissions.length;index++){
				String perm =deniedPermissions[index];
				//命中第一个未被不再提示的权限，则弹出提示
				if (!AndPermission.hasAlwaysDeniedPermission(context, perm)) {
					tipShown=true;
					//跳转提示
					new PermissitonConfirmTipsDialog(context, 1,perm).show();
					break;
				}

			}
			// Everything after the discarded one is permanently denied; this path still reports
			// success.
			if (!tipShown){
				if (null!=listener){
					listener.requestOtherPerSuccess();
				}
			}

		}else{
			if (null!=listener){
				listener.requestOtherPerSuccess();
			}

		}

	}
	/**
	 * 从未授予的权限中选出下一个需要提示的权限
	 * @param context
	 * @param deniedPermissions
	 */
	public void requestSinglePermission(Context context,String[] deniedPermissions){
		// The first missing permission is prompted directly if it can still be asked. Otherwise
		// the whole array, index 0 included, is scanned for the first askable one.
		String perm=deniedPermissions[0];
		//是否已被拒绝且不再提示
		if(AndPermission.hasAlwaysDeniedPermission(context, perm)){
			boolean tipShown=false;
			for(int index=0;index<deniedPermissions.length;index++){
				String item=deniedPermissions[index];
				//命中第一个未被不再提示的权限，则弹出提示
				if(!AndPermission.hasAlwaysDeniedPermission(context, item)){
					tipShown=true;
					//跳转提示
					new PermissitonConfirmTipsDialog(context, 1,item).show();
					break;
				}
			}
			// No missing permission can be asked any more, so the flow ends as discarded.
			if(!tipShown){
				if(null!=listener){
					listener.discardPermissions();
				}
			}
		}else{
			new PermissitonConfirmTipsDialog(context, 1,perm).show();
		}

	}

	/**
	 * Like requestSinglePermission, but it starts from the permission just denied and first
	 * records its group's flags. It reports success and returns when nothing is missing and a
	 * listener is set.
	 */
	private void requestPermissionFailure(Context context,String perm){
		String[] deniedPermissions = PermissionUtil.getDeniedPermissions(context, perms);
		if (null==deniedPermissions){
			if (null!=listener){
				listener.requestOtherPerSuccess();
				return;
			}
		}
		//是否已被拒绝且不再提示
		if(AndPermission.hasAlwaysDeniedPermission(context, perm)){
			// Stores true on the denied permission's group keys before looking for another
			// permission to prompt.
			statisDiscarePermission(context,perm);
			boolean tipShown=false;
			for(int index=0;index<deniedPermissions.length;index++){
				String item=deniedPermissions[index];
				//命中第一个未被不再提示的权限，则弹出提示
				if(!AndPermission.hasAlwaysDeniedPermission(context, item)){
					tipShown=true;
					//跳转提示
					new PermissitonConfirmTipsDialog(context, 1,item).show();
					break;
				}
			}
			if(!tipShown){
				if(null!=listener){
					listener.discardPermissions();
				}
			}
		}else{
			// Still askable after the denial, so the tip dialog opens for the same permission
			// again.
			new PermissitonConfirmTipsDialog(context, 1,perm).show();
		}
	}
	/**
	 * Maps a permission name to its group's keys: the first match sets one key, the next two set
	 * two keys each, and an unmatched name writes nothing.
	 */
	private void statisDiscarePermission(Context context,String perm){
		if(perm.equals(StringDecryptor.decrypt(""))){
			AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
		}else if(perm.equals(StringDecryptor.decrypt(""))||
										perm.equals(StringDecryptor.decrypt(""))){
			AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
			AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
		}else if(perm.equals(StringDecryptor.decrypt(""))
										||perm.equals(StringDecryptor.decrypt(""))){
			AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
			AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);

		}
	}
	/**
	 * 跳转权限配置页面，返回后重新开始权限申请流程
	 */
	public void setPermission(Context context){
		// Opens the settings page; on return, the callback restarts startRequestPermission, which
		// recomputes the missing list from scratch.
		PermissionPageActivity.permissionSetting(context, () -> comeBackFromSetting(context));
	}
	private void comeBackFromSetting(final Context context){
		startRequestPermission(context);
	}

	/**
	 * 判断是否拥有读取手机权限
	 */
	public boolean hasReadPhonePermission(Context context) {
		return PermissionUtil.hasPermission(context, StringDecryptor.decrypt(""));
	}
	/**
	 * 判断是否存在存储权限
	 */
	public boolean hasStoragePermission(Context context){
		// Either of the two permissions is enough for true.
		return PermissionUtil.hasPermission(context, StringDecryptor.decrypt("")) || PermissionUtil.hasPermission(context, StringDecryptor.decrypt(""));
	}

	/**
	 * 判断是否存在读取存储权限
	 */
	public boolean hasStorageReadPermission(Context context) {
		return PermissionUtil.hasPermission(context, StringDecryptor.decrypt(""));
	}

	/**
	 * 判断是否存在位置权限
	 */
	public boolean hasLocationPermission(Context context){
		return PermissionUtil.hasPermission(context, StringDecryptor.decrypt("")) || PermissionUtil.hasPermission(context, StringDecryptor.decrypt(""));
	}

	/**
	 * Uses the camera-specific helper in PermissionUtil, not hasPermission.
	 */
	public boolean hasCameraPermission(Context context){
		return PermissionUtil.hasCameraPermission(context, StringDecryptor.decrypt(""));
	}

	public boolean hasCallPermission(Context context){
		return PermissionUtil.hasPermission(context, StringDecryptor.decrypt(""));
	}

	/**
	 * Each path through requestCamera ends in exactly one of these two callbacks.
	 */
	public interface ICameraListener{
		public void onCameraSucc();
		public void onCameraFail();
	}

	/**
	 * The parameter shadows the listener field, so this flow never touches the shared
	 * IPermissionListener.
	 */
	public void requestCamera(final Context context,final ICameraListener listener){
		if(hasCameraPermission(context)){
			if(null!=listener){
				listener.onCameraSucc();
			}
			return ;
		}
		// The settings tip (dialog type 3) appears only when the system reports the camera as
		// always denied and the stored flag is also set. Example: on the first call after a "don't
		// ask again" denial the flag is still false, so the request runs, is denied, stores true
		// and fails; the next call shows the dialog.
		if(AndPermission.hasAlwaysDeniedPermission(context, Permission.Group.CAMERA)){
			boolean flag=AppPreferences.getInstance(context).isFlagSetForKey(StringDecryptor.decrypt(""));
			if(flag){
				new PermissitonConfirmTipsDialog(context, 3, StringDecryptor.decrypt("")).setListener(new PermissitonConfirmTipsDialog.ICameraTipsListener(){
					@Override
					public void onConfirm() {
						// After returning from settings, it checks again and stores the flag as a
						// fresh request result would.
						PermissionPageActivity.permissionSetting(context, () -> {
							if(hasCameraPermission(context)){
								AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
								if(null!=listener){
									listener.onCameraSucc();
								}
							}else{
								if(AndPermission.hasAlwaysDeniedPermission(context, Permission.Group.CAMERA)){
									AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
								}else{
									AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
								}
								if(null!=listener){
									listener.onCameraFail();
								}
							}
						});
					}
					@Override
					public void onReject() {
						if(null!=listener){
							listener.onCameraFail();
						}
					}

				}).show();
				return ;
			}
		}
		AndPermission.with(context)
						.runtime()
						.permission(Permission.Group.CAMERA)
						.onGranted(grantedList -> {
							// A grant resets the flag, so a later permanent denial needs one more
							// denied request before the tip shows.
							AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
							if(null!=listener){
								listener.onCameraSucc();
							}
						})
						.onDenied(deniedList -> {
							if(AndPermission.hasAlwaysDeniedPermission(context, Permission.Group.CAMERA)){
								AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
							}else{
								AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
							}
							if(null!=listener){
								listener.onCameraFail();
							}
						}).start();

	}

	/**
	 * Each path through requestCall ends in exactly one of these two callbacks.
	 */
	public interface ICallListener{
		public void onSuccess();
		public void onFail();
	}

	/**
	 * Same structure as requestCamera, using a single permission name, its own preference key and
	 * dialog type 4.
	 */
	public void requestCall(final Context context,final ICallListener listener) {
		if (hasCallPermission(context)) {
			if (null != listener) {
				listener.onSuccess();
			}
			return;
		}
		// The tip dialog needs both a permanent system denial and the stored flag; otherwise the
		// system request runs again.
		if (AndPermission.hasAlwaysDeniedPermission(context, StringDecryptor.decrypt(""))) {
			boolean flag = AppPreferences.getInstance(context).isFlagSetForKey(StringDecryptor.decrypt(""));
			if (flag) {
				new PermissitonConfirmTipsDialog(context, 4, StringDecryptor.decrypt("")).setListener(new PermissitonConfirmTipsDialog.ICameraTipsListener() {
					@Override
					public void onConfirm() {
						// Checks again after settings; it stores the flag as true only if the
						// permission is still always denied.
						PermissionPageActivity.permissionSetting(context, () -> {
							if (hasCallPermission(context)) {
								AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
								if (null != listener) {
									listener.onSuccess();
								}
							} else {
								if (AndPermission.hasAlwaysDeniedPermission(context, StringDecryptor.decrypt(""))) {
									AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
								} else {
									AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
								}
								if (null != listener) {
									listener.onFail();
								}
							}
						});
					}

					@Override
					public void onReject() {
						if (null != listener) {
							listener.onFail();
						}
					}

				}).show();
				return;
			}
		}
		AndPermission.with(context)
						.runtime()
						.permission(StringDecryptor.decrypt(""))
						.onGranted(grantedList -> {
							AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
							if (null != listener) {
								listener.onSuccess();
							}
						})
						.onDenied(deniedList -> {
							// A denial stores true only for "don't ask again", so the next call
							// can go straight to the settings tip.
							if (AndPermission.hasAlwaysDeniedPermission(context, StringDecryptor.decrypt(""))) {
								AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), true);
							} else {
								AppPreferences.getInstance(context).setBooleanForKey(StringDecryptor.decrypt(""), false);
							}
							if (null != listener) {
								listener.onFail();
							}
						}).start();

	}

}
