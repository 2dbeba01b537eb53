/*
 * Component action that lets the user pick a contact and returns that contact's name and phone
 * numbers through the callback as JSON, in the form {"name": ..., "phone": [...]}. It first
 * registers an activity-result listener. It then requests READ_CONTACTS and, once the permission
 * is granted, launches the system contact picker with request code 5001. The listener then queries
 * the picked row, and after that the phone table for all numbers of that contact.
 */
package com.baidu.cyvoto.actionprovider.actions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactPickAction extends Action {

	@Override
	public boolean needStatRunloop() {
		return false;
	}

	@Override
	public void doAction(final HostContext hostContext, final JSONObject params, final ResultCallback callback,
	                     Component component, String functionName) {
		super.doAction(hostContext, params, callback, component, functionName);
		// A null params object, or a missing "isNewStyle" key, both mean the old style.
		Boolean isNewStyle = params != null ? params.optBoolean("isNewStyle") : Boolean.FALSE;
		// The listener is registered before the picker can be launched, so the picker's result
		// always reaches it; replacing it drops any earlier listener on this host.
		hostContext.replaceOnActivityResultListener(new ActivityResultListener() {

			@Override
			public void onActivityResult(int reqCode, int resultCode, Intent data) {
				// 5001 must match the request code passed to startActivityForResult below; results
				// for other codes are ignored.
				if (reqCode == 5001) {
					Context context = hostContext.getActivityContext();
					if (context == null) {
						callback.onResult(ActionResult.createError(50012L, "context is null"));
					} else {
						Cursor cursor = null;
						Cursor phone = null;
						try {
							if (resultCode == Activity.RESULT_OK) {
								JSONArray phoneDataList = new JSONArray();
								Uri uri = data.getData();
								cursor = context.getContentResolver().
										query(uri, null, null, null, null);
								if (cursor == null)
									return;
								else {
									// Only the first row of the picked URI is read, for the
									// display name and _ID.
									cursor.moveToFirst();
									String name = cursor
											.getString(cursor
													.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
									String phoneNumSelection;
									// The two styles differ only in the column the phone query
									// filters on. With a picked _ID of 42, the old style builds
									// "contact_id = 42" and the new style builds "_id=42".
									if( isNewStyle ){
										phoneNumSelection = ContactsContract.Contacts._ID + "=" + cursor.getString(cursor
												.getColumnIndex(ContactsContract.Contacts._ID) );
									}else{
										phoneNumSelection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
												+ cursor.getString(cursor
												.getColumnIndex(ContactsContract.Contacts._ID));
									}

									phone = context
											.getContentResolver()
											.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
													null,
													phoneNumSelection,
													null, null);
									if (phone != null) {
										// Each matching phone row adds one number, so a contact
										// with no numbers yields an empty "phone" array rather
										// than an error.
										while (phone.moveToNext()) {
											phoneDataList.put(phone.getString(phone
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
										}
									}
									JsonUtils.JsonObjectBuilder obj = new JsonUtils.JsonObjectBuilder();
									obj.put("name", name);
									obj.put("phone", phoneDataList);

									String json = obj.build();
									callback.onResult(ActionResult.successWithData(json));
								}
							} else if (resultCode == Activity.RESULT_CANCELED)
								callback.onResult(ActionResult.createError(50017L, "user canceled this action"));
						} catch (Exception e) {
							callback.onResult(ActionResult.createError(20013L, "contract permisson is disable"));
						} finally {
							// Both cursors are closed here on every path, including the early
							// return and the exception path.
							if (cursor != null)
								cursor.close();
							if (phone != null)
								phone.close();
						}
					}
				}
			}
		});
		Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {

			@Override
			public void onPermissionResult(Permiso.ResultSet resultSet) {
				// The picker opens only when all requested permissions are granted; otherwise a
				// short toast is shown.
				if (resultSet.areAllPermissionsGranted()) {
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					if(isNewStyle){
						// In the new style the picker is narrowed to phone entries.
						intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					}
					hostContext.startActivityForResult(intent, 5001);
				} else {
					Toast.makeText(hostContext.getActivityContext(), "获取通讯录权限失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRationaleRequested(Permiso.IOnRationaleProvided token, String... permissions) {
				// The rationale step is confirmed immediately, so the system permission prompt
				// appears without extra explanation.
				token.onRationaleProvided();
			}

		}, Manifest.permission.READ_CONTACTS);
	}

}
